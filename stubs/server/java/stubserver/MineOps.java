/*
 * The stand-in server's operations for the mine tab: notices, messages, e-wallet entries, recharge, feedback. Each method is named like the request it answers
 * (see StubServer.AREAS) and computes its answer from the request and the server's state.
 */
package stubserver;

import static stubserver.Operations.caller;
import static stubserver.Operations.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

final class MineOps {
	private MineOps() {
	}

	/** The "mine" table of that name (created empty when first written). */
	private static JsonArray table(StubServer s, String name) {
		JsonObject mine = s.state().getAsJsonObject("mine");
		if (!mine.has(name)) {
			mine.add(name, new JsonArray());
		}
		return mine.getAsJsonArray(name);
	}

	/** The page (1-based currentPage, pageSize) of the rows, under the key. */
	private static JsonObject page(JsonObject req, JsonArray rows, String key) {
		int size = Integer.parseInt(str(req, "pageSize"));
		int from = (Integer.parseInt(str(req, "currentPage")) - 1) * size;
		JsonArray out = new JsonArray();
		for (int i = Math.max(from, 0); i < rows.size() && i < from + size; i++) {
			out.add(rows.get(i));
		}
		JsonObject res = new JsonObject();
		res.add(key, out);
		return res;
	}

	static JsonObject AnnouncementListQueryRequest(StubServer s, JsonObject req, JsonObject meta) {
		caller(s, meta);
		return page(req, table(s, "announcements"), "announces");
	}

	/** The caller's notifications (seeded by login user name), newest first as stored. */
	static JsonObject SystemNotifyQueryRequest(StubServer s, JsonObject req, JsonObject meta) {
		String user = str(caller(s, meta), "userName");
		JsonArray mine = new JsonArray();
		for (JsonElement e : table(s, "messages")) {
			if (user.equals(str(e.getAsJsonObject(), "userName"))) {
				mine.add(Operations.copy(e.getAsJsonObject(), "content", "read", "orderId"));
			}
		}
		return page(req, mine, "notifies");
	}

	/** Marks the caller's message of that key (its orderId, each message's own) read. */
	static JsonObject MessageSetReadRequest(StubServer s, JsonObject req, JsonObject meta) {
		String user = str(caller(s, meta), "userName");
		String orderId = str(req, "orderId") == null ? "" : str(req, "orderId");
		int n = 0;
		for (JsonElement e : table(s, "messages")) {
			JsonObject m = e.getAsJsonObject();
			if (user.equals(str(m, "userName")) && orderId.equals(str(m, "orderId"))) {
				m.addProperty("read", true);
				n++;
			}
		}
		if (n == 0) {
			throw new StubServer.Refusal("消息不存在");
		}
		return Operations.result("result", "SUCCESS");
	}

	/** The caller's e-wallet entries of one kind (bill, refund, freeze). */
	private static JsonObject records(StubServer s, JsonObject meta, String kind) {
		String user = str(caller(s, meta), "apiUserName");
		JsonArray out = new JsonArray();
		for (JsonElement e : table(s, "accountEntries")) {
			JsonObject r = e.getAsJsonObject();
			if (user.equals(str(r, "userName")) && kind.equals(str(r, "kind"))) {
				out.add(Operations.copy(r, "time", "type", "amount", "orderId", "remark"));
			}
		}
		JsonObject res = new JsonObject();
		res.add("records", out);
		return res;
	}

	static JsonObject AccountBillQueryRequest(StubServer s, JsonObject req, JsonObject meta) {
		return records(s, meta, "bill");
	}

	static JsonObject AccountRefundQueryRequest(StubServer s, JsonObject req, JsonObject meta) {
		return records(s, meta, "refund");
	}

	static JsonObject AccountFreezeQueryRequest(StubServer s, JsonObject req, JsonObject meta) {
		return records(s, meta, "freeze");
	}

	/** Opens a recharge waiting for payment (orderId "CZ..."): GetPayLinkRequest names it, the Alipay answer confirms it. */
	static JsonObject AccountRechargeRequest(StubServer s, JsonObject req, JsonObject meta) {
		JsonObject user = caller(s, meta);
		BigDecimal amount;
		try {
			amount = new BigDecimal(str(req, "amount"));
		} catch (NumberFormatException | NullPointerException e) {
			amount = BigDecimal.ZERO;
		}
		if (amount.signum() <= 0 || amount.scale() > 2) {
			throw new StubServer.Refusal("充值金额不正确");
		}
		JsonArray recharges = table(s, "recharges");
		JsonObject r = new JsonObject();
		r.addProperty("orderId", String.format("CZ%s%03d", Operations.now().replaceAll("\\D", "").substring(2, 8), recharges.size() + 1));
		r.addProperty("userName", str(user, "apiUserName"));
		r.addProperty("status", "WAIT_PAY");
		r.addProperty("totalPrice", amount.setScale(2));
		r.addProperty("createTime", Operations.now());
		recharges.add(r);
		return Operations.copy(r, "orderId");
	}

	/** The caller's recharge of that id, else the caller's order (for GetPayLinkRequest). */
	static JsonObject rechargeOrOrder(StubServer s, JsonObject meta, String id) {
		String user = str(caller(s, meta), "apiUserName");
		for (JsonElement e : table(s, "recharges")) {
			JsonObject r = e.getAsJsonObject();
			if (r.get("orderId").getAsString().equals(id) && user.equals(str(r, "userName"))) {
				return r;
			}
		}
		return Operations.order(s, meta, id);
	}

	/**
	 * Adds the amount (yuan, below zero when paid out) to the user's balance and writes the entry that 收支明细 lists, the amount with its
	 * sign; a refund ("退款") also writes the entry that 退款 lists.
	 */
	static void account(StubServer s, JsonObject user, BigDecimal amount, String orderId, String type, String remark) {
		user.addProperty("availableAmount", new BigDecimal(str(user, "availableAmount")).add(amount).setScale(2, RoundingMode.HALF_UP).toPlainString());
		for (String kind : "退款".equals(type) ? new String[] { "bill", "refund" } : new String[] { "bill" }) {
			JsonObject entry = new JsonObject();
			entry.addProperty("userName", str(user, "apiUserName"));
			entry.addProperty("kind", kind);
			entry.addProperty("time", Operations.now());
			entry.addProperty("type", "bill".equals(kind) ? type : "已退款");
			entry.addProperty("amount", ("bill".equals(kind) && amount.signum() >= 0 ? "+" : "") + amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
			entry.addProperty("orderId", orderId);
			entry.addProperty("remark", remark);
			table(s, "accountEntries").add(entry);
		}
	}

	/** Alipay's answer for a recharge: only a paid answer for the pay link issued adds the amount to the balance. */
	static JsonObject AccountRechargeConfirmRequest(StubServer s, JsonObject req, JsonObject meta) {
		JsonObject user = caller(s, meta);
		JsonObject r = null;
		for (JsonElement e : table(s, "recharges")) {
			if (e.getAsJsonObject().get("orderId").getAsString().equals(str(req, "orderId"))
					&& str(user, "apiUserName").equals(str(e.getAsJsonObject(), "userName"))) {
				r = e.getAsJsonObject();
			}
		}
		if (r == null || !"WAIT_PAY".equals(str(r, "status"))) {
			throw new StubServer.Refusal("充值单不存在或已处理");
		}
		String link = str(Operations.GetPayLinkRequest(s, Operations.result("orderID", str(r, "orderId")), meta), "payUrl");
		if (!link.equals(str(req, "payResult"))) {
			throw new StubServer.Refusal("支付未完成");
		}
		BigDecimal amount = r.get("totalPrice").getAsBigDecimal();
		r.addProperty("status", "PAID");
		account(s, user, amount, str(r, "orderId"), "充值", "支付宝");
		return Operations.copy(user, "availableAmount");
	}

	/** Stores the advice (a guest may send one too); advice over 500 characters is not taken. */
	static JsonObject AppFeedbackAdviceRequest(StubServer s, JsonObject req, JsonObject meta) {
		String content = str(req, "content");
		if (content == null || content.trim().isEmpty() || content.length() > 500) {
			return Operations.result("feedbackAdviceStatus", "FAIL");
		}
		JsonObject advice = Operations.copy(req, "type", "name", "mail", "phone", "content");
		advice.addProperty("userName", str(meta, "userName"));
		advice.addProperty("time", Operations.now());
		table(s, "feedbacks").add(advice);
		return Operations.result("feedbackAdviceStatus", "SUCCESS");
	}
}
