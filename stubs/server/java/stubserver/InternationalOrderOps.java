/*
 * The stand-in server's operations for international orders: list and detail (the log is Operations' OrderLogQueryRequest). Each method is named like the request it answers
 * (see StubServer.AREAS) and computes its answer from the request and the server's state.
 * An order keeps the app's whole CreateOrderCommonRequest under "request"; rows and details are built from it, the fare and quote
 * its policyId names and the flight data.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class InternationalOrderOps {
	private InternationalOrderOps() {
	}

	static final int PAGE_SIZE = 10;

	/** The airline's name of a flight in the server's flight data. */
	static String airline(StubServer s, String flightNo) {
		return str(s.state().getAsJsonObject("international").getAsJsonObject("flights").getAsJsonObject(flightNo), "carrierCN");
	}

	static String statusCN(String status) {
		return "WAIT_PAY".equals(status) ? "未支付" : "PAID".equals(status) ? "已支付" : status;
	}

	static String money(JsonElement e) {
		return e == null || e.isJsonNull() ? "0.00" : e.getAsBigDecimal().setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static JsonObject request(JsonObject order) {
		return order.has("request") ? order.getAsJsonObject("request") : new JsonObject();
	}

	static JsonArray array(JsonObject o, String key) {
		return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
	}

	static String part(String date, int from, int to) {
		return date == null || date.length() < to ? date : date.substring(from, to);
	}

	/** The caller's international orders, newest first. */
	static List<JsonObject> mine(StubServer s, JsonObject meta) {
		String owner = str(Operations.caller(s, meta), "apiUserName");
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : s.state().getAsJsonArray("internationalOrders")) {
			if (owner.equals(str(e.getAsJsonObject(), "userName"))) {
				out.add(e.getAsJsonObject());
			}
		}
		out.sort((a, b) -> String.valueOf(str(b, "createTime")).compareTo(String.valueOf(str(a, "createTime"))));
		return out;
	}

	static String str(JsonObject o, String key) {
		return Operations.str(o, key);
	}

	static JsonObject row(StubServer s, JsonObject order) {
		JsonObject req = request(order);
		JsonArray flights = array(req, "orderFlights");
		JsonArray passengers = array(req, "passengers");
		boolean rt = "RT".equals(str(req, "flightRangeType"));
		JsonObject first = flights.size() > 0 ? flights.get(0).getAsJsonObject() : new JsonObject();
		// the outbound legs are the booked fare's outbound flights
		JsonObject last = flights.size() > 0
				? flights.get(InternationalOps.bookedFare(s, str(req, "policyId")).getAsJsonArray("out").size() - 1).getAsJsonObject() : first;
		List<String> names = new ArrayList<String>();
		for (JsonElement p : passengers) {
			names.add(str(p.getAsJsonObject(), "name"));
		}
		JsonObject row = new JsonObject();
		row.addProperty("orderID", str(order, "orderId"));
		row.addProperty("attention", order.has("attention") && order.get("attention").getAsBoolean());
		row.addProperty("tripType", rt ? "RT" : "OW");
		row.addProperty("trip", str(first, "fromAirport") + (rt ? "↔" : "→") + str(last, "toAirport"));
		row.addProperty("airlineCompanyName", airline(s, str(first, "flightNo")));
		row.addProperty("flightNo", str(first, "flightNo"));
		row.addProperty("cabinCode", str(first, "cabinCode"));
		row.addProperty("startDay", part(str(first, "fromDate"), 0, 10));
		row.addProperty("startTime", part(str(first, "fromDate"), 11, 16));
		row.addProperty("passengerName", String.join(",", names));
		row.addProperty("passengerNum", passengers.size());
		row.addProperty("amount", money(order.get("totalPrice")));
		row.addProperty("status", statusCN(str(order, "status")));
		return row;
	}

	static JsonObject OrderListQueryCommonRequest(StubServer s, JsonObject req, JsonObject meta) {
		List<JsonObject> orders = mine(s, meta);
		int size = str(req, "pageSize") == null ? PAGE_SIZE : Math.max(1, Integer.parseInt(str(req, "pageSize")));
		int page = str(req, "currentPage") == null ? 1 : Math.max(1, Integer.parseInt(str(req, "currentPage")));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(orders.size(), page * size); i++) {
			list.add(row(s, orders.get(i)));
		}
		JsonObject out = new JsonObject();
		out.addProperty("totalPage", String.valueOf(Math.max(1, (orders.size() + size - 1) / size)));
		out.add("orderList", list);
		return out;
	}

	static JsonObject AppOrderDetailQueryRequest(StubServer s, JsonObject req, JsonObject meta) {
		JsonObject order = Operations.order(s, meta, str(req, "orderId"));
		JsonObject r = request(order);
		JsonArray flights = array(r, "orderFlights");
		JsonArray passengers = array(r, "passengers");
		JsonObject contactor = r.has("contactor") ? r.getAsJsonObject("contactor") : new JsonObject();
		BigDecimal total = order.get("totalPrice").getAsBigDecimal();
		JsonObject quote = InternationalOps.quote(s, str(r, "policyId"));
		BigDecimal faceTotal = BigDecimal.ZERO;
		BigDecimal taxTotal = BigDecimal.ZERO;
		JsonArray segments = new JsonArray();
		for (JsonElement e : flights) {
			JsonObject f = e.getAsJsonObject();
			JsonObject seg = new JsonObject();
			seg.addProperty("airCompanyName", airline(s, str(f, "flightNo")));
			seg.addProperty("flightNo", str(f, "flightNo"));
			seg.addProperty("fromCity", str(f, "fromAirport"));
			seg.addProperty("toCity", str(f, "toAirport"));
			seg.addProperty("departmentDate", part(str(f, "fromDate"), 0, 10));
			seg.addProperty("departmentTime", part(str(f, "fromDate"), 11, 16));
			seg.addProperty("arrivalDate", part(str(f, "toDate"), 0, 10));
			seg.addProperty("arrivalTime", part(str(f, "toDate"), 11, 16));
			seg.addProperty("classCode", str(f, "cabinCode"));
			segments.add(seg);
		}
		JsonArray tickets = new JsonArray();
		Map<String, Integer> byType = new LinkedHashMap<String, Integer>();
		for (JsonElement e : passengers) {
			JsonObject p = e.getAsJsonObject();
			JsonObject t = new JsonObject();
			t.addProperty("passengerName", str(p, "name"));
			t.addProperty("passengerType", str(p, "passengerType"));
			t.addProperty("documentType", str(p, "credentialType"));
			t.addProperty("documentNo", str(p, "credentialCode"));
			tickets.add(t);
			byType.merge(String.valueOf(str(p, "passengerType")), 1, Integer::sum);
		}
		JsonArray prices = new JsonArray();
		for (Map.Entry<String, Integer> e : byType.entrySet()) {
			JsonObject p = new JsonObject();
			p.addProperty("passengerType", e.getKey());
			p.addProperty("passengerNum", e.getValue());
			p.add("customerPayAmount", order.getAsJsonObject("prices").get(e.getKey()));
			p.addProperty("airFare", InternationalOps.ticket(quote, e.getKey()));
			p.addProperty("tax", InternationalOps.tax(quote, e.getKey()));
			faceTotal = faceTotal.add(InternationalOps.ticket(quote, e.getKey()).multiply(BigDecimal.valueOf(e.getValue())));
			taxTotal = taxTotal.add(InternationalOps.tax(quote, e.getKey()).multiply(BigDecimal.valueOf(e.getValue())));
			prices.add(p);
		}
		JsonObject basic = new JsonObject();
		basic.addProperty("orderId", str(order, "orderId"));
		basic.addProperty("orderStatus", statusCN(str(order, "status")));
		basic.addProperty("createTime", str(order, "createTime"));
		basic.addProperty("contactName", str(contactor, "name"));
		basic.addProperty("contactMobile", str(contactor, "phone"));
		basic.addProperty("customerPayAmount", total);
		basic.addProperty("airFareTotal", faceTotal);
		basic.addProperty("taxTotal", taxTotal);
		basic.addProperty("extraFeeTotal", InternationalOps.fees(quote).multiply(BigDecimal.valueOf(passengers.size())));
		JsonArray operate = new JsonArray();
		if ("WAIT_PAY".equals(str(order, "status"))) {
			operate.add("canPayOrder");
		} else if ("PAID".equals(str(order, "status"))) {
			operate.add("canEndorse");
			operate.add("canRefund");
		}
		JsonObject out = new JsonObject();
		out.add("availOperate", operate);
		out.addProperty("attentionStatus", order.has("attention") && order.get("attention").getAsBoolean());
		out.add("orderBasicInfo", basic);
		out.add("priceInfos", prices);
		JsonObject summary = new JsonObject();
		summary.add("flightSegmentPart", segments);
		out.add("flightSegmentSummary", summary);
		JsonObject ticketSummery = new JsonObject();
		ticketSummery.add("ticketPart", tickets);
		out.add("ticketSummery", ticketSummery);
		out.add("relateOrders", new JsonArray());
		return out;
	}
}
