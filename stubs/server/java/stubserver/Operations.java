/*
 * The stand-in server's operations: each method is named like the request it answers and computes its answer
 * from the request and the server's state (StubServer.state()).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;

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

	// ---- shared by the areas: orders, the e-wallet, pay passwords, travellers ----

	/** The order tables, one per area; every order has orderId, userName (the api user), status, totalPrice and log. */
	static final String[] ORDER_TABLES = { "domesticOrders", "internationalOrders", "insuranceOrders", "hotelOrders" };

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A new order number for the table: 15 digits (the time and a serial), which the message list marks red, and the area's suffix. */
	static String newOrderId(JsonArray table, String suffix) {
		String stamp = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
		for (int n = table.size() + 1;; n++) {
			String id = stamp + String.format("%03d", n % 1000) + suffix;
			if (!table.toString().contains("\"" + id + "\"")) {
				return id;
			}
		}
	}

	/** The caller's order of that id, in any area. */
	static JsonObject order(StubServer s, JsonObject meta, String orderId) {
		String owner = str(caller(s, meta), "apiUserName");
		for (String table : ORDER_TABLES) {
			for (JsonElement e : s.state().getAsJsonArray(table)) {
				JsonObject o = e.getAsJsonObject();
				if (o.get("orderId").getAsString().equals(orderId) && owner.equals(str(o, "userName"))) {
					return o;
				}
			}
		}
		throw new StubServer.Refusal("订单不存在");
	}

	/** Adds a line to the order's history. */
	static void log(JsonObject order, String operator, String content) {
		if (!order.has("log")) {
			order.add("log", new JsonArray());
		}
		JsonObject line = new JsonObject();
		line.addProperty("time", now());
		line.addProperty("operator", operator);
		line.addProperty("content", content);
		order.getAsJsonArray("log").add(line);
	}

	/** Decrypts a pay password that the app encrypted with assets/rsa_public_tdx_key.pem (Base64 of RSA/PKCS1). */
	static String decryptPayPassword(String base64) {
		try (InputStream in = Operations.class.getResourceAsStream("/rsa_private_tdx_key.pem")) {
			String pem = StubServer.readAll(in).replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
		} catch (IOException | GeneralSecurityException | IllegalArgumentException | NullPointerException e) {
			return null;
		}
	}

	/** Takes the order's price from the caller's balance once the pay password checks out; 收支明细 lists it. */
	static void accountPay(StubServer s, JsonObject user, String encryptedPassword, JsonObject order) {
		BigDecimal amount = order.get("totalPrice").getAsBigDecimal();
		if (!str(user, "payPassword").equals(decryptPayPassword(encryptedPassword))) {
			throw new StubServer.Refusal("支付密码错误");
		}
		BigDecimal balance = new BigDecimal(str(user, "availableAmount"));
		if (balance.compareTo(amount) < 0) {
			throw new StubServer.Refusal("账户余额不足");
		}
		String id = str(order, "orderId");
		MineOps.account(s, user, amount.negate(), id, "支出", id.endsWith("-L") ? "国内机票" : id.endsWith("-G") ? "国际机票" : "保险");
	}

	/** Pays a WAIT_PAY order from the e-wallet: it becomes PAID and its history says so. */
	static void payOrder(StubServer s, JsonObject meta, JsonObject order, String encryptedPassword) {
		if (!"WAIT_PAY".equals(str(order, "status"))) {
			throw new StubServer.Refusal("订单当前状态不能支付");
		}
		JsonObject user = caller(s, meta);
		accountPay(s, user, encryptedPassword, order);
		order.addProperty("status", "PAID");
		log(order, str(user, "userName"), "账户支付 " + order.get("totalPrice").getAsBigDecimal().setScale(2).toPlainString() + " 元");
	}

	/** The order's history, newest first: domestic and international orders alike. */
	static JsonObject OrderLogQueryRequest(StubServer s, JsonObject req, JsonObject meta) {
		JsonObject order = order(s, meta, str(req, "orderId"));
		JsonArray infos = new JsonArray();
		for (JsonElement e : order.has("log") ? order.getAsJsonArray("log") : new JsonArray()) {
			JsonObject line = e.getAsJsonObject();
			JsonObject info = new JsonObject();
			info.addProperty("log", str(line, "content"));
			info.addProperty("createDate", str(line, "time"));
			info.addProperty("updateDate", str(line, "time"));
			info.addProperty("operatorName", str(line, "operator"));
			infos.add(info);
		}
		JsonArray newestFirst = new JsonArray();
		for (int i = infos.size() - 1; i >= 0; i--) {
			newestFirst.add(infos.get(i));
		}
		JsonObject out = new JsonObject();
		out.add("orderLogInfos", newestFirst);
		return out;
	}

	static JsonObject OrderPayRequest(StubServer s, JsonObject req, JsonObject meta) {
		if (!"ACCOUNTPAY".equals(str(req, "payType"))) {
			throw new StubServer.Refusal("不支持的支付方式");
		}
		JsonObject order = order(s, meta, str(req, "orderID"));
		payOrder(s, meta, order, str(req, "payPassword"));
		return result("orderID", str(order, "orderId"));
	}

	static JsonObject AccountInfoQueryRequest(StubServer s, JsonObject req, JsonObject meta) {
		return copy(caller(s, meta), "availableAmount");
	}

	/** Alipay's fee, in cents, for an amount in cents: 0.6 %, rounded up. */
	static JsonObject AppAccessFeesRequest(StubServer s, JsonObject req, JsonObject meta) {
		long cents = new BigDecimal(str(req, "amount")).longValue();
		return result("fees", String.valueOf((cents * 6 + 999) / 1000));
	}

	/** An Alipay order string for the caller's unpaid order, which the Alipay SDK is handed. */
	static JsonObject GetPayLinkRequest(StubServer s, JsonObject req, JsonObject meta) {
		JsonObject order = MineOps.rechargeOrOrder(s, meta, str(req, "orderID"));
		if (!"WAIT_PAY".equals(str(order, "status"))) {
			throw new StubServer.Refusal("订单当前状态不能支付");
		}
		return result("payUrl", "partner=\"tdx\"&out_trade_no=\"" + str(order, "orderId") + "\"&total_fee=\""
				+ order.get("totalPrice").getAsBigDecimal().setScale(2).toPlainString() + "\"&subject=\"TDX订单\"");
	}

	/** The caller's frequent travellers ("travellers" of the user). */
	static JsonArray travellers(JsonObject user) {
		if (!user.has("travellers")) {
			user.add("travellers", new JsonArray());
		}
		return user.getAsJsonArray("travellers");
	}

	static JsonObject TravellerQueryRequest(StubServer s, JsonObject req, JsonObject meta) {
		JsonObject out = new JsonObject();
		out.add("travellers", travellers(caller(s, meta)));
		return out;
	}

	static JsonObject TravellerAddRequest(StubServer s, JsonObject req, JsonObject meta) {
		JsonArray list = travellers(caller(s, meta));
		if (str(req, "name") == null || str(req, "name").trim().isEmpty()) {
			throw new StubServer.Refusal("请填写姓名");
		}
		long key = 1;
		for (JsonElement e : list) {
			key = Math.max(key, e.getAsJsonObject().get("travellerKey").getAsLong() + 1);
		}
		JsonObject t = copy(req, "name", "enName", "type", "birthday", "contact");
		t.addProperty("travellerKey", key);
		JsonArray papers = new JsonArray();
		JsonObject id = req.has("identityInfo") && req.get("identityInfo").isJsonObject() ? req.getAsJsonObject("identityInfo") : null;
		if (id != null && str(id, "number") != null && !str(id, "number").isEmpty()) {
			papers.add(copy(id, "type", "number"));
		}
		t.add("papers", papers);
		list.add(t);
		return result("travellerKey", String.valueOf(key));
	}
}
