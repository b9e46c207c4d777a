/*
 * The stand-in server's operations: each method is named like the request it answers and computes its answer
 * from the request and the server's state (StubServer.state()).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

final class Operations {
	private Operations() {
	}

	static String str(JsonObject o, String key) {
		return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}

	/** Compares versions such as "V2.7.0" part by part. */
	static int compareVersions(String a, String b) {
		String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
		String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	static JsonObject UpdateAndroidVersionRequest(StubServer s, JsonObject req, JsonObject meta) {
		JsonObject version = s.state().getAsJsonObject("androidVersion");
		String app = str(req, "version");
		if (app == null) {
			throw new StubServer.Refusal("缺少版本号");
		}
		JsonObject res = new JsonObject();
		if (compareVersions(app, str(version, "forceBelow")) < 0) {
			res.addProperty("updateVersionStatus", "强制更新");
		} else if (compareVersions(app, str(version, "latest")) < 0) {
			res.addProperty("updateVersionStatus", "建议更新");
		} else {
			res.addProperty("updateVersionStatus", "无须更新");
			return res;
		}
		res.addProperty("downloadUrl", str(version, "downloadUrl"));
		return res;
	}

	private static final SecureRandom RANDOM = new SecureRandom();

	static JsonObject user(StubServer s, String key, String value) {
		for (JsonElement e : s.state().getAsJsonArray("users")) {
			if (value != null && value.equals(str(e.getAsJsonObject(), key))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static JsonObject known(StubServer s, String userName) {
		JsonObject user = user(s, "userName", userName);
		if (user == null) {
			throw new StubServer.Refusal("用户不存在");
		}
		return user;
	}

	/** The signed-in caller, known by requestMetaInfo's userName (the api user name). */
	static JsonObject caller(StubServer s, JsonObject meta) {
		JsonObject user = user(s, "apiUserName", str(meta, "userName"));
		if (user == null) {
			throw new StubServer.Refusal("请先登录");
		}
		return user;
	}

	static JsonObject copy(JsonObject from, String... keys) {
		JsonObject out = new JsonObject();
		for (String key : keys) {
			out.add(key, from.get(key));
		}
		return out;
	}

	static JsonObject result(String key, String value) {
		JsonObject out = new JsonObject();
		out.addProperty(key, value);
		return out;
	}

	static JsonObject login(StubServer s, JsonObject req) {
		JsonObject user = user(s, "userName", str(req, "userName"));
		if (user == null || !str(user, "password").equals(str(req, "password"))) {
			throw new StubServer.Refusal("用户名或密码错误");
		}
		return copy(user, "apiSignCode", "apiUserName", "contactMobile", "contactUserName");
	}

	static JsonObject AppUserInfoRequest(StubServer s, JsonObject req, JsonObject meta) {
		return copy(known(s, str(req, "userName")), "companyName", "contactUserEmail", "contactUserName", "customerType");
	}

	static JsonObject SetAliasRequest(StubServer s, JsonObject req, JsonObject meta) {
		known(s, str(req, "userName")).addProperty("alias", str(req, "alias"));
		return result("setAliasStatus", "SUCCESS");
	}

	static JsonObject JPushAndroidLogOutRequest(StubServer s, JsonObject req, JsonObject meta) {
		known(s, str(req, "userName")).remove("alias");
		return result("result", "SUCCESS");
	}

	static JsonObject AppVerifyMobileNumberRequest(StubServer s, JsonObject req, JsonObject meta) {
		String phone = str(req, "phone");
		if (phone == null || !phone.matches("1\\d{10}")) {
			return result("result", "手机号格式不正确");
		}
		return result("result", user(s, "contactMobile", phone) != null ? "该手机号已注册，请更换手机号" : "该手机号可以注册");
	}

	/** Stands in for the SMS service too: the code is kept (and printed) instead of sent. */
	static JsonObject AppSendVerificationCodeRequest(StubServer s, JsonObject req, JsonObject meta) {
		String phone = str(req, "phone");
		if (phone == null || !phone.matches("1\\d{10}")) {
			return result("result", "手机号格式不正确");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		s.state().getAsJsonObject("smsCodes").addProperty(phone, code);
		System.out.println("[sms] " + phone + ": " + code);
		return result("result", "SUCCESS");
	}

	static JsonObject AppCheckVerificationCodeRequest(StubServer s, JsonObject req, JsonObject meta) {
		String phone = str(req, "phone");
		String code = str(s.state().getAsJsonObject("smsCodes"), phone);
		if (code == null || !code.equals(str(req, "code"))) {
			return result("result", "验证码错误");
		}
		s.state().getAsJsonObject("verifiedPhones").addProperty(phone, true);
		return result("result", "验证成功");
	}

	static void requireVerified(StubServer s, String phone) {
		if (phone == null || !s.state().getAsJsonObject("verifiedPhones").has(phone)) {
			throw new StubServer.Refusal("手机号未验证");
		}
	}

	static JsonObject AppRegisterRequest(StubServer s, JsonObject req, JsonObject meta) {
		String phone = str(req, "phone");
		requireVerified(s, phone);
		if (user(s, "userName", str(req, "userName")) != null) {
			return result("result", "用户名已存在");
		}
		if (user(s, "contactMobile", phone) != null) {
			return result("result", "该手机号已注册，请更换手机号");
		}
		JsonObject user = copy(req, "userName", "password", "contactUserName", "companyName");
		user.addProperty("contactMobile", phone);
		user.addProperty("apiUserName", "api_" + str(req, "userName"));
		user.addProperty("apiSignCode", Long.toHexString(RANDOM.nextLong()));
		user.addProperty("contactUserEmail", "");
		String company = str(req, "companyName");
		user.addProperty("customerType", company == null || company.isEmpty() ? "个人" : "公司");
		user.addProperty("availableAmount", "0.00");
		s.state().getAsJsonArray("users").add(user);
		s.state().getAsJsonObject("verifiedPhones").remove(phone);
		return result("result", "SUCCESS");
	}

	static JsonObject AppResetPasswordRequest(StubServer s, JsonObject req, JsonObject meta) {
		String phone = str(req, "phone");
		requireVerified(s, phone);
		JsonObject user = user(s, "contactMobile", phone);
		if (user == null) {
			return result("result", "该手机号未注册");
		}
		user.addProperty("password", str(req, "password"));
		s.state().getAsJsonObject("verifiedPhones").remove(phone);
		return result("result", "SUCCESS");
	}
}
