/*
 * The stand-in server's operations for insurance: products, policy orders, pay, refund. Each method is named like the request it answers
 * (see StubServer.AREAS) and computes its answer from the request and the server's state.
 * A policy order (table insuranceOrders) keeps prodCode, prodName, companyName, flightNo, flightDate and underwritePersons
 * ([{insuredInfo:{name, type, credentialIdType, credentialId, phone, birthday, status, locatorKeyValue}, insuranceInfos:[{id, policyNo, premium}]}]);
 * its status is WAIT_PAY, PAID or ABORTED (every person refunded), shown to the app as create / insure_success / abort_success.
 */
package stubserver;

import static stubserver.Operations.caller;
import static stubserver.Operations.copy;
import static stubserver.Operations.log;
import static stubserver.Operations.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

final class InsuranceOps {
	private InsuranceOps() {
	}

	/** Order statuses of the server and the words the app uses for them (list filter, rows, detail). */
	private static final List<String> STATUSES = Arrays.asList("WAIT_PAY", "PAID", "FAILED", "ABORTED", "CANCELLED");
	private static final List<String> APP_STATUSES = Arrays.asList("create", "insure_success", "insure_fail", "abort_success", "cancel");
	private static final int PAGE_SIZE = 10;

	private static JsonArray orders(StubServer s) {
		return s.state().getAsJsonArray("insuranceOrders");
	}

	private static String yuan(JsonElement amount) {
		return amount.getAsBigDecimal().setScale(2).toPlainString();
	}

	private static String appStatus(JsonObject order) {
		int i = STATUSES.indexOf(str(order, "status"));
		return i < 0 ? str(order, "status") : APP_STATUSES.get(i);
	}

	/** The caller's policy order of that id. */
	private static JsonObject order(StubServer s, JsonObject meta, String orderId) {
		JsonObject o = Operations.order(s, meta, orderId);
		if (!o.has("underwritePersons")) {
			throw new StubServer.Refusal("订单不存在");
		}
		return o;
	}

	/** Products for the scope asked (a product may serve "DOMESTIC|INTERNATIONAL"); guests are answered too. */
	static JsonObject ProdQueryRequest(StubServer s, JsonObject req, JsonObject meta) {
		String scope = str(req, "applicationScope");
		JsonArray prods = new JsonArray();
		for (JsonElement e : s.state().getAsJsonObject("insurance").getAsJsonArray("prods")) {
			if (scope == null || Arrays.asList(str(e.getAsJsonObject(), "applicationScope").split("\\|")).contains(scope)) {
				prods.add(e);
			}
		}
		JsonObject out = new JsonObject();
		out.add("prods", prods);
		return out;
	}

	static JsonObject InsureOrderCreateRequest(StubServer s, JsonObject req, JsonObject meta) {
		JsonObject user = caller(s, meta);
		JsonObject prod = null;
		for (JsonElement e : s.state().getAsJsonObject("insurance").getAsJsonArray("prods")) {
			if (e.getAsJsonObject().get("prodCode").getAsString().equals(str(req, "prodCode"))) {
				prod = e.getAsJsonObject();
			}
		}
		if (prod == null) {
			throw new StubServer.Refusal("保险产品不存在");
		}
		if (str(req, "flightNo") == null || str(req, "flightNo").isEmpty()) {
			throw new StubServer.Refusal("请填写航班号");
		}
		try {
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			day.setLenient(false);
			day.parse(String.valueOf(str(req, "flightDate")));
		} catch (ParseException e) {
			throw new StubServer.Refusal("航班日期格式应为yyyy-MM-dd");
		}
		JsonArray insured = req.has("insuredInfos") && req.get("insuredInfos").isJsonArray() ? req.getAsJsonArray("insuredInfos") : new JsonArray();
		if (insured.size() == 0) {
			throw new StubServer.Refusal("请添加被保险人");
		}
		String orderId = "BX" + new SimpleDateFormat("yyMMdd").format(new Date()) + String.format("%04d", orders(s).size() + 1);
		BigDecimal premium = new BigDecimal(str(prod, "price"));
		JsonArray persons = new JsonArray();
		for (JsonElement e : insured) {
			JsonObject info = copy(e.getAsJsonObject(), "name", "type", "credentialIdType", "credentialId", "phone", "birthday");
			if (str(info, "name") == null || str(info, "name").isEmpty() || str(info, "credentialId") == null || str(info, "credentialId").isEmpty()) {
				throw new StubServer.Refusal("请填写被保险人的姓名和证件号码");
			}
			info.addProperty("status", "VALID");
			info.addProperty("locatorKeyValue", String.valueOf(persons.size() + 1));
			JsonObject policy = new JsonObject();
			policy.addProperty("id", orderId + "0" + (persons.size() + 1));
			policy.addProperty("policyNo", "");
			policy.addProperty("premium", premium.setScale(2).toPlainString());
			JsonArray policies = new JsonArray();
			policies.add(policy);
			JsonObject person = new JsonObject();
			person.add("insuredInfo", info);
			person.add("insuranceInfos", policies);
			persons.add(person);
		}
		JsonObject order = new JsonObject();
		order.addProperty("orderId", orderId);
		order.addProperty("userName", str(user, "apiUserName"));
		order.addProperty("status", "WAIT_PAY");
		order.addProperty("totalPrice", premium.multiply(new BigDecimal(persons.size())));
		order.addProperty("createTime", Operations.now());
		order.add("log", new JsonArray());
		order.add("prodCode", prod.get("prodCode"));
		order.add("prodName", prod.get("prodName"));
		order.add("companyName", prod.get("companyName"));
		order.addProperty("flightNo", str(req, "flightNo"));
		order.addProperty("flightDate", str(req, "flightDate"));
		order.add("underwritePersons", persons);
		log(order, str(user, "userName"), "创建保单订单，被保险人 " + persons.size() + " 人");
		orders(s).add(order);
		return Operations.result("orderId", orderId);
	}

	private static String insuredNames(JsonObject order) {
		List<String> names = new ArrayList<String>();
		for (JsonElement p : order.getAsJsonArray("underwritePersons")) {
			names.add(str(p.getAsJsonObject().getAsJsonObject("insuredInfo"), "name"));
		}
		return String.join(",", names);
	}

	private static boolean matches(String wanted, String value) {
		return wanted == null || wanted.isEmpty() || wanted.equals(value);
	}

	/** The caller's policy orders, newest first, PAGE_SIZE a page; status null or "all" is no filter. */
	static JsonObject OrderListQueryRequest(StubServer s, JsonObject req, JsonObject meta) {
		String owner = str(caller(s, meta), "apiUserName");
		String status = str(req, "status");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : orders(s)) {
			JsonObject o = e.getAsJsonObject();
			boolean person = false;
			for (JsonElement p : o.getAsJsonArray("underwritePersons")) {
				JsonObject info = p.getAsJsonObject().getAsJsonObject("insuredInfo");
				person |= matches(str(req, "insuredName"), str(info, "name")) && matches(str(req, "credentialId"), str(info, "credentialId"));
			}
			if (owner.equals(str(o, "userName")) && (status == null || "all".equals(status) || status.equals(appStatus(o)))
					&& matches(str(req, "orderId"), str(o, "orderId")) && matches(str(req, "flightNo"), str(o, "flightNo")) && person) {
				found.add(o);
			}
		}
		found.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
		int page = str(req, "currentPage") == null ? 1 : Integer.parseInt(str(req, "currentPage"));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(found.size(), page * PAGE_SIZE); i++) {
			JsonObject o = found.get(i);
			JsonObject item = copy(o, "orderId", "prodName", "createTime");
			item.addProperty("insuredNames", insuredNames(o));
			item.addProperty("totalPrice", yuan(o.get("totalPrice")));
			item.addProperty("status", appStatus(o));
			list.add(item);
		}
		JsonObject out = new JsonObject();
		out.addProperty("totalPage", String.valueOf(Math.max(1, (found.size() + PAGE_SIZE - 1) / PAGE_SIZE)));
		out.add("orderList", list);
		return out;
	}

	/** The policy order's detail; availOp holds "1" while it can be paid and "3" while a person's cover can be refunded. */
	static JsonObject QueryRequest(StubServer s, JsonObject req, JsonObject meta) {
		JsonObject o = order(s, meta, str(req, "orderId"));
		JsonObject out = copy(o, "orderId", "prodName", "companyName", "createTime", "flightNo", "flightDate", "underwritePersons");
		out.addProperty("status", appStatus(o));
		out.addProperty("totalPrice", yuan(o.get("totalPrice")));
		out.addProperty("availOp", "WAIT_PAY".equals(str(o, "status")) ? "1" : "PAID".equals(str(o, "status")) ? "3" : "");
		return out;
	}

	/** Pays the policy order from the e-wallet (pay password checked, balance taken); its policies get their numbers. */
	static JsonObject PayRequest(StubServer s, JsonObject req, JsonObject meta) {
		JsonObject payInfo = req.has("payInfo") && req.get("payInfo").isJsonObject() ? req.getAsJsonObject("payInfo") : new JsonObject();
		if (!"ACCOUNTPAY".equals(str(payInfo, "payType"))) {
			throw new StubServer.Refusal("不支持的支付方式");
		}
		JsonObject order = order(s, meta, str(req, "orderId"));
		Operations.payOrder(s, meta, order, str(payInfo, "payPassword"));
		for (JsonElement p : order.getAsJsonArray("underwritePersons")) {
			for (JsonElement i : p.getAsJsonObject().getAsJsonArray("insuranceInfos")) {
				i.getAsJsonObject().addProperty("policyNo", "PL" + str(i.getAsJsonObject(), "id"));
			}
		}
		return Operations.result("orderId", str(order, "orderId"));
	}

	/** Refunds (aborts) the chosen persons' cover of a paid order: their premiums go back to the balance. */
	static JsonObject AbortRequest(StubServer s, JsonObject req, JsonObject meta) {
		JsonObject order = order(s, meta, str(req, "orderId"));
		if (!"PAID".equals(str(order, "status"))) {
			throw new StubServer.Refusal("订单当前状态不能退保");
		}
		JsonArray chosen = req.has("abortPersons") && req.get("abortPersons").isJsonArray() ? req.getAsJsonArray("abortPersons") : new JsonArray();
		if (chosen.size() == 0) {
			throw new StubServer.Refusal("请选择退保的被保险人");
		}
		List<JsonObject> aborted = new ArrayList<JsonObject>();
		for (JsonElement c : chosen) {
			JsonObject person = null;
			for (JsonElement p : order.getAsJsonArray("underwritePersons")) {
				JsonObject info = p.getAsJsonObject().getAsJsonObject("insuredInfo");
				if (str(info, "locatorKeyValue").equals(str(c.getAsJsonObject(), "locatorKeyValue"))) {
					person = p.getAsJsonObject();
				}
			}
			if (person == null) {
				throw new StubServer.Refusal("被保险人不存在");
			}
			if ("ABORTED".equals(str(person.getAsJsonObject("insuredInfo"), "status")) || aborted.contains(person)) {
				throw new StubServer.Refusal(str(person.getAsJsonObject("insuredInfo"), "name") + "已退保");
			}
			aborted.add(person);
		}
		JsonObject user = caller(s, meta);
		BigDecimal refund = BigDecimal.ZERO;
		for (JsonObject person : aborted) {
			person.getAsJsonObject("insuredInfo").addProperty("status", "ABORTED");
			for (JsonElement i : person.getAsJsonArray("insuranceInfos")) {
				refund = refund.add(i.getAsJsonObject().get("premium").getAsBigDecimal());
			}
			log(order, str(user, "userName"), "退保 " + str(person.getAsJsonObject("insuredInfo"), "name"));
		}
		MineOps.account(s, user, refund, str(order, "orderId"), "退款", "保险退保");
		boolean all = true;
		for (JsonElement p : order.getAsJsonArray("underwritePersons")) {
			all &= "ABORTED".equals(str(p.getAsJsonObject().getAsJsonObject("insuredInfo"), "status"));
		}
		if (all) {
			order.addProperty("status", "ABORTED");
		}
		return new JsonObject();
	}
}
