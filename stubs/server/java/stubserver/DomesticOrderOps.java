/*
 * The stand-in server's operations for domestic orders: list, detail, cancel, change, refund (the log is Operations'
 * OrderLogQueryRequest, which serves any area's order). Each method is named like the request it answers
 * (see StubServer.AREAS) and computes its answer from the request and the server's state.
 *
 * A domestic order (domesticOrders) keeps the app's CreateOrderCommonRequest under "request" (orderFlights, passengers, contactor, prices)
 * and the quoted price of each passenger type under "prices" {ADU: {ticketPrice, departureAndFuelTax, extraFee, customerReturnAmount,
 * settlement, returnPoint}, CHD: …}; besides orderId, userName, status, totalPrice, createTime and log it may hold attention, pnr, tickets {documentNo: ticketNo} and
 * relates [{orderId, orderType, orderStatus, createTime}]. Statuses: WAIT_PAY, PAID, ISSUED, ENDORSED, REFUNDED, CANCELLED.
 * A change or a refund of some of the passengers moves them to a new order of their own, linked to the first both ways.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.Operations.str;

final class DomesticOrderOps {
	private DomesticOrderOps() {
	}

	static final int PAGE_SIZE = 5;

	static final List<String> STATUS = Arrays.asList("WAIT_PAY", "PAID", "ISSUED", "ENDORSED", "REFUNDED", "CANCELLED");
	static final List<String> STATUS_CN = Arrays.asList("未支付", "已支付", "出票成功", "改签成功", "退票成功", "已取消");
	/** The list's filters (OrderListQueryCommonRequest.status), in the order of STATUS. */
	static final List<String> FILTERS = Arrays.asList("pay", "pending", "issue", "endorse", "refund", "invalid");

	static final String[][] AIRLINES = { { "CA", "中国国航" }, { "MU", "东方航空" }, { "CZ", "南方航空" }, { "HU", "海南航空" },
			{ "HO", "吉祥航空" }, { "3U", "四川航空" }, { "ZH", "深圳航空" }, { "MF", "厦门航空" }, { "FM", "上海航空" } };
	static final String[][] AIRPORTS = { { "PEK", "北京" }, { "PKX", "北京" }, { "SHA", "上海" }, { "PVG", "上海" }, { "CAN", "广州" },
			{ "SZX", "深圳" }, { "CTU", "成都" }, { "TFU", "成都" }, { "HGH", "杭州" }, { "XMN", "厦门" }, { "KMG", "昆明" },
			{ "XIY", "西安" }, { "CKG", "重庆" }, { "NKG", "南京" }, { "WUH", "武汉" }, { "SYX", "三亚" } };

	static String lookup(String[][] table, String code) {
		for (String[] row : table) {
			if (code != null && code.startsWith(row[0])) {
				return row[1];
			}
		}
		return code;
	}

	static String statusCn(JsonObject order) {
		int i = STATUS.indexOf(str(order, "status"));
		return i < 0 ? str(order, "status") : STATUS_CN.get(i);
	}

	/** What the order allows now, as the detail's availOperate. */
	static List<String> operations(JsonObject order) {
		switch (String.valueOf(str(order, "status"))) {
		case "WAIT_PAY":
			return Arrays.asList("canPayOrder", "canCancel");
		case "PAID":
			return Arrays.asList("canEndorse", "canRefund", "canCancel");
		case "ISSUED":
			return Arrays.asList("canEndorse", "canRefund");
		case "ENDORSED":
			return Arrays.asList("canRefund");
		default:
			return new ArrayList<String>();
		}
	}

	static JsonObject request(JsonObject order) {
		return order.getAsJsonObject("request");
	}

	static JsonArray flights(JsonObject order) {
		return request(order).getAsJsonArray("orderFlights");
	}

	static JsonArray passengers(JsonObject order) {
		return request(order).getAsJsonArray("passengers");
	}

	static BigDecimal money(double d) {
		return new BigDecimal(d).setScale(2, RoundingMode.HALF_UP);
	}

	/** A figure of the price each of these passengers was booked at (a key of the order's prices), summed. */
	static BigDecimal sum(JsonObject order, Iterable<? extends JsonElement> who, String key) {
		BigDecimal out = BigDecimal.ZERO;
		for (JsonElement p : who) {
			out = out.add(order.getAsJsonObject("prices").getAsJsonObject(str(p.getAsJsonObject(), "passengerType")).get(key).getAsBigDecimal());
		}
		return out.setScale(2, RoundingMode.HALF_UP);
	}

	static int count(JsonObject order, String type) {
		int n = 0;
		for (JsonElement p : passengers(order)) {
			n += type.equals(str(p.getAsJsonObject(), "passengerType")) ? 1 : 0;
		}
		return n;
	}

	static String segmentText(JsonObject f) {
		return lookup(AIRPORTS, str(f, "fromAirport")) + "-" + lookup(AIRPORTS, str(f, "toAirport")) + " " + str(f, "flightNo");
	}

	/** The caller's domestic orders, newest first. */
	static List<JsonObject> mine(StubServer s, JsonObject meta) {
		String owner = str(Operations.caller(s, meta), "apiUserName");
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : s.state().getAsJsonArray("domesticOrders")) {
			if (owner.equals(str(e.getAsJsonObject(), "userName"))) {
				out.add(e.getAsJsonObject());
			}
		}
		out.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
		return out;
	}

	static boolean matches(JsonObject order, JsonObject req) {
		String status = str(req, "status");
		if ("attention".equals(status) ? !(order.has("attention") && order.get("attention").getAsBoolean())
				: FILTERS.contains(status) && STATUS.indexOf(str(order, "status")) != FILTERS.indexOf(status)) {
			return false;
		}
		String id = str(req, "orderId");
		if (id != null && !str(order, "orderId").toUpperCase(Locale.ROOT).contains(id.trim().toUpperCase(Locale.ROOT))) {
			return false;
		}
		String name = str(req, "passengerName");
		String flightNo = str(req, "flightNo");
		boolean nameFound = name == null;
		for (JsonElement p : passengers(order)) {
			nameFound = nameFound || str(p.getAsJsonObject(), "name").contains(name.trim());
		}
		boolean flightFound = flightNo == null;
		for (JsonElement f : flights(order)) {
			flightFound = flightFound || str(f.getAsJsonObject(), "flightNo").equalsIgnoreCase(flightNo.trim());
		}
		String date = str(flights(order).get(0).getAsJsonObject(), "fromDate").substring(0, 10);
		return nameFound && flightFound && (str(req, "startDate") == null || date.compareTo(str(req, "startDate")) >= 0)
				&& (str(req, "endDate") == null || date.compareTo(str(req, "endDate")) <= 0);
	}

	static JsonObject row(JsonObject order) {
		JsonObject first = flights(order).get(0).getAsJsonObject();
		String rt = "RT".equals(str(request(order), "flightRangeType")) ? "RT" : "OW";
		List<String> names = new ArrayList<String>();
		for (JsonElement p : passengers(order)) {
			names.add(str(p.getAsJsonObject(), "name"));
		}
		JsonObject r = new JsonObject();
		r.addProperty("orderID", str(order, "orderId"));
		r.addProperty("attention", order.has("attention") && order.get("attention").getAsBoolean());
		r.addProperty("tripType", rt);
		r.addProperty("trip", lookup(AIRPORTS, str(first, "fromAirport")) + ("RT".equals(rt) ? "↔" : "→") + lookup(AIRPORTS, str(first, "toAirport")));
		r.addProperty("airlineCompanyName", lookup(AIRLINES, str(first, "flightNo")));
		r.addProperty("flightNo", str(first, "flightNo"));
		r.addProperty("cabinCode", str(first, "cabinCode"));
		r.addProperty("startDay", str(first, "fromDate").substring(0, 10));
		r.addProperty("startTime", str(first, "fromDate").substring(11, 16));
		r.addProperty("passengerName", String.join(",", names));
		r.addProperty("passengerNum", names.size());
		r.addProperty("amount", order.get("totalPrice").getAsBigDecimal().setScale(2, RoundingMode.HALF_UP).toPlainString());
		r.addProperty("status", statusCn(order));
		return r;
	}

	/** One page of the caller's orders that match the filter and the search fields (page size PAGE_SIZE unless asked). */
	static JsonObject OrderListQueryCommonRequest(StubServer s, JsonObject req, JsonObject meta) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject o : mine(s, meta)) {
			if (matches(o, req)) {
				found.add(o);
			}
		}
		int size = str(req, "pageSize") == null ? PAGE_SIZE : Integer.parseInt(str(req, "pageSize"));
		int page = str(req, "currentPage") == null ? 1 : Math.max(1, Integer.parseInt(str(req, "currentPage")));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
			list.add(row(found.get(i)));
		}
		JsonObject out = new JsonObject();
		out.addProperty("totalPage", String.valueOf((found.size() + size - 1) / size));
		out.add("orderList", list);
		return out;
	}

	static JsonObject AppOrderDetailQueryRequest(StubServer s, JsonObject req, JsonObject meta) {
		JsonObject order = Operations.order(s, meta, str(req, "orderId"));
		JsonObject req0 = request(order);
		JsonObject out = new JsonObject();
		JsonArray ops = new JsonArray();
		operations(order).forEach(ops::add);
		out.add("availOperate", ops);

		double total = order.get("totalPrice").getAsDouble();
		JsonObject basic = new JsonObject();
		basic.addProperty("orderId", str(order, "orderId"));
		basic.addProperty("orderStatus", statusCn(order));
		basic.addProperty("createTime", str(order, "createTime"));
		JsonObject contactor = req0.has("contactor") && req0.get("contactor").isJsonObject() ? req0.getAsJsonObject("contactor") : new JsonObject();
		basic.addProperty("contactName", str(contactor, "name"));
		basic.addProperty("contactMobile", str(contactor, "phone"));
		basic.addProperty("customerPayAmount", money(total));
		basic.addProperty("airFareTotal", sum(order, passengers(order), "ticketPrice"));
		basic.addProperty("extraFeeTotal", sum(order, passengers(order), "extraFee"));
		basic.addProperty("taxTotal", sum(order, passengers(order), "departureAndFuelTax"));
		basic.addProperty("purchaserPreAmountTotal", sum(order, passengers(order), "customerReturnAmount"));
		out.add("orderBasicInfo", basic);

		JsonArray prices = new JsonArray();
		for (String type : new String[] { "ADU", "CHD", "INF" }) {
			int n = count(order, type);
			if (n == 0) {
				continue;
			}
			JsonObject quote = order.getAsJsonObject("prices").getAsJsonObject(type);
			String[] point = str(quote, "returnPoint").split("%\\+?"); // "4%+10": 4 % of the fare and 10 yuan
			JsonObject p = new JsonObject();
			p.addProperty("passengerType", type);
			p.addProperty("passengerNum", n);
			p.addProperty("customerPayAmount", quote.get("settlement").getAsBigDecimal());
			p.addProperty("airFare", quote.get("ticketPrice").getAsBigDecimal());
			p.addProperty("airConstructionFee", quote.get("departureAndFuelTax").getAsBigDecimal());
			p.addProperty("fuelSurcharge", 0);
			p.addProperty("purchaserPreCommRatio", new BigDecimal(point[0]));
			p.addProperty("purchaserPreFixCommAmount", point.length > 1 ? new BigDecimal(point[1]) : BigDecimal.ZERO);
			p.addProperty("extraFee", quote.get("extraFee").getAsBigDecimal());
			prices.add(p);
		}
		out.add("priceInfos", prices);

		JsonArray rules = new JsonArray();
		JsonArray segments = new JsonArray();
		for (JsonElement e : flights(order)) {
			JsonObject f = e.getAsJsonObject();
			rules.add(DomesticOps.rule(s, str(f, "flightNo"), str(f, "cabinCode")));
			JsonObject seg = new JsonObject();
			seg.addProperty("airCompanyName", lookup(AIRLINES, str(f, "flightNo")));
			seg.addProperty("flightNo", str(f, "flightNo"));
			seg.addProperty("fromCity", lookup(AIRPORTS, str(f, "fromAirport")));
			seg.addProperty("toCity", lookup(AIRPORTS, str(f, "toAirport")));
			seg.addProperty("departmentDate", str(f, "fromDate").substring(0, 10));
			seg.addProperty("departmentTime", str(f, "fromDate").substring(11, 16));
			seg.addProperty("arrivalDate", str(f, "toDate").substring(0, 10));
			seg.addProperty("arrivalTime", str(f, "toDate").substring(11, 16));
			seg.addProperty("classCode", str(f, "cabinCode"));
			segments.add(seg);
		}
		JsonObject ruleBox = new JsonObject();
		ruleBox.add("domesticRule", rules);
		out.add("refundAndEndorseRule", ruleBox);
		JsonObject segBox = new JsonObject();
		segBox.add("flightSegmentPart", segments);
		out.add("flightSegmentSummary", segBox);

		JsonArray tickets = new JsonArray();
		int seq = 1;
		for (JsonElement e : passengers(order)) {
			JsonObject p = e.getAsJsonObject();
			JsonObject t = new JsonObject();
			t.addProperty("passengerName", str(p, "name"));
			t.addProperty("passengerType", str(p, "passengerType"));
			t.addProperty("documentType", str(p, "credentialType"));
			t.addProperty("documentNo", str(p, "credentialCode"));
			t.addProperty("ticketNo", order.has("tickets") ? str(order.getAsJsonObject("tickets"), str(p, "credentialCode")) : null);
			t.addProperty("consecutiveSeqNo", String.valueOf(seq++));
			t.addProperty("pnr", str(order, "pnr"));
			tickets.add(t);
		}
		JsonObject ticketBox = new JsonObject();
		ticketBox.add("ticketPart", tickets);
		out.add("ticketSummery", ticketBox);
		JsonArray relates = new JsonArray();
		if (order.has("relates")) {
			for (JsonElement e : order.getAsJsonArray("relates")) {
				JsonObject r = e.getAsJsonObject().deepCopy();
				JsonObject other = find(s, str(r, "orderId"));
				r.addProperty("orderStatus", other == null ? null : statusCn(other));
				relates.add(r);
			}
		}
		out.add("relateOrders", relates);
		return out;
	}

	static JsonObject find(StubServer s, String orderId) {
		for (JsonElement e : s.state().getAsJsonArray("domesticOrders")) {
			if (orderId.equals(str(e.getAsJsonObject(), "orderId"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Cancels an unpaid or paid (not yet ticketed) order; a paid one is paid back to the e-wallet. */
	static JsonObject AppCancelOrderRequest(StubServer s, JsonObject req, JsonObject meta) {
		JsonObject order = Operations.order(s, meta, str(req, "orderId"));
		if ("ISSUED".equals(str(order, "status"))) {
			throw new StubServer.Refusal("订单已出票，不能取消，请办理退票");
		}
		if (!operations(order).contains("canCancel")) {
			throw new StubServer.Refusal("订单当前状态不能取消");
		}
		JsonObject user = Operations.caller(s, meta);
		String content = "取消订单";
		if ("PAID".equals(str(order, "status"))) {
			BigDecimal back = order.get("totalPrice").getAsBigDecimal().setScale(2, RoundingMode.HALF_UP);
			MineOps.account(s, user, back, str(order, "orderId"), "退款", "国内机票取消");
			content += "，退回账户 " + back.toPlainString() + " 元";
		}
		order.addProperty("status", "CANCELLED");
		Operations.log(order, str(user, "userName"), content);
		JsonObject out = Operations.result("orderId", str(order, "orderId"));
		out.addProperty("orderStatus", statusCn(order));
		return out;
	}

	/** The passengers of the order named by the request's endorseInfos' tickets (by document number). */
	static List<JsonObject> chosen(JsonObject order, JsonObject req) {
		Set<String> docs = new HashSet<String>();
		if (req.has("endorseInfos") && req.get("endorseInfos").isJsonArray()) {
			for (JsonElement info : req.getAsJsonArray("endorseInfos")) {
				for (JsonElement t : info.getAsJsonObject().getAsJsonArray("endorseTicketInfos")) {
					docs.add(str(t.getAsJsonObject(), "documentNo"));
				}
			}
		}
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement p : passengers(order)) {
			if (docs.remove(str(p.getAsJsonObject(), "credentialCode"))) {
				out.add(p.getAsJsonObject());
			}
		}
		if (out.isEmpty() || !docs.isEmpty()) {
			throw new StubServer.Refusal(out.isEmpty() ? "请选择乘客" : "乘客不在该订单中");
		}
		return out;
	}

	/**
	 * The order that the chosen passengers travel on after a change or refund: the order itself when they are all of its passengers, else a
	 * new order that takes them and the price they were booked at, linked to the first as kind ("改签单", "退票单").
	 */
	static JsonObject split(StubServer s, JsonObject order, List<JsonObject> chosen, String kind, String operator) {
		if (chosen.size() == passengers(order).size()) {
			return order;
		}
		JsonObject moved = order.deepCopy();
		String id = str(order, "orderId");
		int n = 1;
		while (find(s, id.replaceAll("-L$", "-" + n + "-L")) != null) {
			n++;
		}
		moved.addProperty("orderId", id.replaceAll("-L$", "-" + n + "-L"));
		moved.addProperty("createTime", Operations.now());
		moved.add("log", new JsonArray());
		moved.add("relates", new JsonArray());
		JsonArray stay = new JsonArray();
		JsonArray go = new JsonArray();
		for (JsonElement p : passengers(order)) {
			(chosen.contains(p.getAsJsonObject()) ? go : stay).add(p);
		}
		BigDecimal price = sum(order, chosen, "settlement");
		moved.addProperty("totalPrice", price);
		order.addProperty("totalPrice", order.get("totalPrice").getAsBigDecimal().subtract(price));
		request(moved).add("passengers", go);
		request(order).add("passengers", stay);
		s.state().getAsJsonArray("domesticOrders").add(moved);
		relate(order, moved, kind);
		relate(moved, order, "原订单");
		Operations.log(moved, operator, "由订单 " + id + " 分出（" + kind + "）");
		return moved;
	}

	static void relate(JsonObject order, JsonObject other, String kind) {
		if (!order.has("relates")) {
			order.add("relates", new JsonArray());
		}
		JsonObject r = new JsonObject();
		r.addProperty("orderId", str(other, "orderId"));
		r.addProperty("orderType", kind);
		r.addProperty("createTime", str(other, "createTime"));
		order.getAsJsonArray("relates").add(r);
	}

	static String names(List<JsonObject> chosen) {
		List<String> names = new ArrayList<String>();
		for (JsonObject p : chosen) {
			names.add(str(p, "name"));
		}
		return String.join("、", names);
	}

	/** Moves the chosen passengers to the new flights (one per segment, in order, each naming the booked flight as origFlightNo). */
	static JsonObject AppEndorseFlightOrderRequest(StubServer s, JsonObject req, JsonObject meta) {
		JsonObject order = Operations.order(s, meta, str(req, "orderId"));
		if (!operations(order).contains("canEndorse")) {
			throw new StubServer.Refusal("订单当前状态不能改签");
		}
		List<JsonObject> chosen = chosen(order, req);
		JsonArray segments = req.getAsJsonArray("endorseInfos").get(0).getAsJsonObject().getAsJsonArray("endorseFlightSegmentInfos");
		JsonArray flights = flights(order);
		if (segments == null || segments.size() != flights.size()) {
			throw new StubServer.Refusal("航段与订单不符");
		}
		List<String> changes = new ArrayList<String>();
		for (int i = 0; i < flights.size(); i++) {
			JsonObject seg = segments.get(i).getAsJsonObject();
			JsonObject f = flights.get(i).getAsJsonObject();
			if (!str(f, "flightNo").equals(str(seg, "origFlightNo"))) {
				throw new StubServer.Refusal("原航班号" + str(seg, "origFlightNo") + "与订单不符");
			}
			String flightNo = String.valueOf(str(seg, "flightNo")).trim().toUpperCase(Locale.ROOT);
			String from = String.valueOf(str(seg, "departmentDate"));
			String to = String.valueOf(str(seg, "arrivalDate"));
			if (!flightNo.matches("[A-Z0-9]{2}\\d{3,4}") || str(seg, "classCode") == null || str(seg, "classCode").trim().isEmpty()
					|| !from.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d") || !to.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d") || from.compareTo(to) >= 0) {
				throw new StubServer.Refusal("第" + (i + 1) + "航段的改签航班、舱位或时间有误");
			}
			new DomesticOps.Leg(s, flightNo, str(seg, "classCode").trim().toUpperCase(Locale.ROOT), from.substring(0, 10)); // on the schedule that day
		}
		String operator = str(Operations.caller(s, meta), "userName");
		JsonObject target = split(s, order, chosen, "改签单", operator);
		for (int i = 0; i < flights.size(); i++) {
			JsonObject seg = segments.get(i).getAsJsonObject();
			JsonObject f = flights(target).get(i).getAsJsonObject();
			String before = segmentText(f) + " " + str(f, "fromDate").substring(0, 16).replace('T', ' ');
			f.addProperty("flightNo", str(seg, "flightNo").trim().toUpperCase(Locale.ROOT));
			f.addProperty("cabinCode", str(seg, "classCode").trim().toUpperCase(Locale.ROOT));
			f.addProperty("fromDate", str(seg, "departmentDate").replace(' ', 'T') + ":00");
			f.addProperty("toDate", str(seg, "arrivalDate").replace(' ', 'T') + ":00");
			changes.add(before + " 改为 " + str(f, "flightNo") + " " + str(seg, "departmentDate") + " " + str(f, "cabinCode") + "舱");
		}
		target.addProperty("status", "ENDORSED");
		String memo = str(req, "memo") == null || str(req, "memo").isEmpty() ? "" : "（" + str(req, "memo") + "）";
		Operations.log(target, operator, "改签 " + names(chosen) + "：" + String.join("；", changes) + memo);
		if (target != order) {
			Operations.log(order, operator, "乘客 " + names(chosen) + " 改签至订单 " + str(target, "orderId"));
		}
		return answer(order, target);
	}

	/** The change screen's answer: the order asked about and one successful result on the order the passengers now travel on. */
	static JsonObject answer(JsonObject order, JsonObject target) {
		JsonObject out = new JsonObject();
		out.addProperty("origOrderId", str(order, "orderId"));
		JsonArray results = new JsonArray();
		JsonObject r = new JsonObject();
		r.addProperty("orderId", str(target, "orderId"));
		r.addProperty("endorseStatus", "SUCCESS");
		results.add(r);
		out.add("endorseResult", results);
		return out;
	}

	/**
	 * Refunds the chosen passengers' tickets (the change screen's request in its refund form): their part of the price, less the refund fee of
	 * each segment's seeded rule (the share of the fare that its refundRule names, as in 起飞前退票收取票价20%), goes back to the e-wallet.
	 */
	static final Pattern PERCENT = Pattern.compile("(\\d+(\\.\\d+)?)%");

	static JsonObject AppRefundFlightOrderRequest(StubServer s, JsonObject req, JsonObject meta) {
		JsonObject order = Operations.order(s, meta, str(req, "orderId"));
		if (!operations(order).contains("canRefund")) {
			throw new StubServer.Refusal("订单当前状态不能退票");
		}
		List<JsonObject> chosen = chosen(order, req);
		JsonObject user = Operations.caller(s, meta);
		JsonObject target = split(s, order, chosen, "退票单", str(user, "userName"));
		double rate = 0;
		for (JsonElement f : flights(target)) {
			Matcher m = PERCENT.matcher(str(DomesticOps.rule(s, str(f.getAsJsonObject(), "flightNo"), str(f.getAsJsonObject(), "cabinCode")), "refundRule"));
			rate += m.find() ? Double.parseDouble(m.group(1)) / 100 : 0;
		}
		BigDecimal paid = target.get("totalPrice").getAsBigDecimal();
		BigDecimal fee = money(sum(target, passengers(target), "ticketPrice").doubleValue() * rate / flights(target).size());
		BigDecimal back = paid.subtract(fee).max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP);
		MineOps.account(s, user, back, str(target, "orderId"), "退款", "国内机票退票");
		target.addProperty("status", "REFUNDED");
		Operations.log(target, str(user, "userName"), "退票 " + names(chosen) + "，退票费 " + fee.toPlainString() + " 元，退回账户 " + back.toPlainString() + " 元");
		if (target != order) {
			Operations.log(order, str(user, "userName"), "乘客 " + names(chosen) + " 退票，见订单 " + str(target, "orderId"));
		}
		return answer(order, target);
	}
}
