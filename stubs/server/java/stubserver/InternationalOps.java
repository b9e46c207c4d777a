/*
 * The stand-in server's operations for international flights: cities, search, price, order creation. Each method is named like the request it answers
 * (see StubServer.AREAS) and computes its answer from the request and the server's state.
 *
 * Seed ("international"): cities {name, code, hot}; flights by number (daily, times of day, arrival day offset "days");
 * fares {id, rank Y/F/C, out [flight numbers], back [flight numbers, round trips only], cabins (one a flight), private,
 * returnPoint, returnCash, quotes [{ticketPrice, childPrice, infantPrice, tax, fixComm, issueTicketFee, extraFee, ...}]}.
 * A quote's id (the order's policyId) is the fare id, "-" and its number from 1.
 */
package stubserver;

import static stubserver.Operations.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

final class InternationalOps {
	private InternationalOps() {
	}

	private static JsonObject area(StubServer s) {
		return s.state().getAsJsonObject("international");
	}

	static JsonObject AppGetHotInternationalCitiesRequest(StubServer s, JsonObject req, JsonObject meta) {
		JsonArray hot = new JsonArray();
		for (JsonElement e : area(s).getAsJsonArray("cities")) {
			if (e.getAsJsonObject().get("hot").getAsBoolean()) {
				hot.add(Operations.copy(e.getAsJsonObject(), "name", "code"));
			}
		}
		JsonObject out = new JsonObject();
		out.add("hotCities", hot);
		return out;
	}

	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

	private static String plusDays(String day, int days) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(DAY.parse(day));
			c.add(Calendar.DAY_OF_MONTH, days);
			return DAY.format(c.getTime());
		} catch (ParseException e) {
			throw new StubServer.Refusal("日期格式不正确");
		}
	}

	/** A flight's leg on a day: the app's InterFlightScheduled. */
	private static JsonObject scheduled(JsonObject f, String flightNo, String day) {
		JsonObject o = Operations.copy(f, "fromAirport", "fromAirportCN", "fromCity", "fromTower", "toAirport", "toAirportCN",
				"toCity", "toTower", "flightDuration", "planeModel", "remainSeatCount");
		o.addProperty("flightNo", flightNo);
		o.addProperty("flightNoCN", str(f, "carrierCN") + flightNo);
		o.addProperty("fromCityCN", str(f, "fromCity"));
		o.addProperty("toCityCN", str(f, "toCity"));
		o.addProperty("fromDate", day + " " + str(f, "dep") + ":00");
		o.addProperty("toDate", plusDays(day, f.get("days").getAsInt()) + " " + str(f, "arr") + ":00");
		o.addProperty("crossDay", f.get("days").getAsInt() > 0);
		o.addProperty("stopCount", 0);
		o.add("stopOvers", new JsonArray());
		return o;
	}

	/** Adds the legs of one way (range 1 out, 2 back) on the range's date; false if the way doesn't run between its cities. */
	private static boolean addWay(StubServer s, JsonObject fare, String key, int range, JsonObject want, JsonArray segments) {
		JsonArray flights = fare.getAsJsonArray(key);
		JsonObject all = area(s).getAsJsonObject("flights");
		JsonObject first = all.getAsJsonObject(flights.get(0).getAsString());
		JsonObject last = all.getAsJsonObject(flights.get(flights.size() - 1).getAsString());
		if (!str(first, "fromCity").equals(str(want, "fromCity")) || !str(last, "toCity").equals(str(want, "toCity"))) {
			return false;
		}
		String day = str(want, "fromDate");
		for (int i = 0; i < flights.size(); i++) {
			JsonObject f = all.getAsJsonObject(flights.get(i).getAsString());
			JsonObject segment = new JsonObject();
			JsonArray list = new JsonArray();
			list.add(scheduled(f, flights.get(i).getAsString(), day));
			segment.add("scheduledList", list);
			segment.addProperty("cabinCode", fare.getAsJsonArray("cabins").get(segments.size()).getAsString());
			segment.addProperty("cabinCodeCN", RANKS.get(str(fare, "rank")));
			segment.addProperty("correspondRange", range);
			segments.add(segment);
			day = plusDays(day, f.get("days").getAsInt());
		}
		return true;
	}

	private static final Map<String, String> RANKS = new LinkedHashMap<String, String>();
	static {
		RANKS.put("Y", "经济舱");
		RANKS.put("C", "商务舱");
		RANKS.put("F", "头等舱");
	}

	/** A passenger type's ticket price on a quote (adult, child or infant price). */
	static BigDecimal ticket(JsonObject q, String passengerType) {
		return q.get("INF".equals(passengerType) ? "infantPrice" : "CHD".equals(passengerType) ? "childPrice" : "ticketPrice").getAsBigDecimal();
	}

	/** A passenger type's tax on a quote: an infant pays none. */
	static BigDecimal tax(JsonObject q, String passengerType) {
		return "INF".equals(passengerType) ? BigDecimal.ZERO : q.get("tax").getAsBigDecimal();
	}

	static BigDecimal fees(JsonObject q) {
		return q.get("issueTicketFee").getAsBigDecimal().add(q.get("extraFee").getAsBigDecimal());
	}

	/** What a passenger pays for a quote: the type's ticket and tax plus fees; an adult's ticket less the agent's fixed commission. */
	private static BigDecimal settlement(JsonObject q, String passengerType) {
		BigDecimal sum = ticket(q, passengerType).add(tax(q, passengerType)).add(fees(q));
		return "INF".equals(passengerType) || "CHD".equals(passengerType) ? sum : sum.subtract(q.get("fixComm").getAsBigDecimal());
	}

	/** One-way (one range) or round trip (two): the fares on the cities and cabin rank, grouped by their outbound flights. */
	static JsonObject AppFlightSearchRequest(StubServer s, JsonObject req, JsonObject meta) {
		JsonArray ranges = req.getAsJsonArray("flightRanges");
		boolean rt = "RT".equals(str(req, "flightRangeTypeEnum"));
		if (ranges == null || ranges.size() != (rt ? 2 : 1)) {
			throw new StubServer.Refusal("航程不完整");
		}
		String today = DAY.format(new Date());
		for (JsonElement r : ranges) {
			if (str(r.getAsJsonObject(), "fromDate") == null || plusDays(str(r.getAsJsonObject(), "fromDate"), 0).compareTo(today) < 0) {
				throw new StubServer.Refusal("出发日期不能早于今天");
			}
		}
		if (rt && str(ranges.get(1).getAsJsonObject(), "fromDate").compareTo(str(ranges.get(0).getAsJsonObject(), "fromDate")) < 0) {
			throw new StubServer.Refusal("返程日期不能早于去程日期");
		}
		String rank = str(req, "cabinRank");
		Map<String, JsonArray> groups = new LinkedHashMap<String, JsonArray>();
		for (JsonElement e : area(s).getAsJsonArray("fares")) {
			JsonObject fare = e.getAsJsonObject();
			JsonArray segments = new JsonArray();
			if (fare.has("back") != rt || rank != null && !"N".equals(rank) && !rank.equals(str(fare, "rank"))
					|| !addWay(s, fare, "out", 1, ranges.get(0).getAsJsonObject(), segments)
					|| rt && !addWay(s, fare, "back", 2, ranges.get(1).getAsJsonObject(), segments)) {
				continue;
			}
			JsonObject result = new JsonObject();
			result.add("flightSegments", segments);
			result.addProperty("directFlight", fare.getAsJsonArray("out").size() == 1);
			result.addProperty("privatePrice", fare.get("private").getAsBoolean());
			result.addProperty("freightRuleQueryID", str(fare, "id"));
			JsonObject point = new JsonObject();
			point.addProperty("settlement", settlement(fare.getAsJsonArray("quotes").get(0).getAsJsonObject(), "ADU"));
			point.add("returnCash", fare.get("returnCash"));
			point.add("returnPoint", fare.get("returnPoint"));
			JsonArray points = new JsonArray();
			points.add(point);
			result.add("returnPoints", points);
			String itinerary = fare.get("out").toString();
			if (!groups.containsKey(itinerary)) {
				groups.put(itinerary, new JsonArray());
			}
			groups.get(itinerary).add(result);
		}
		JsonArray out = new JsonArray();
		for (JsonArray fares : groups.values()) {
			JsonObject group = new JsonObject();
			group.add("segmentResults", fares);
			out.add(group);
		}
		JsonObject res = new JsonObject();
		res.add("flightSegmentResultses", out);
		return res;
	}

	/** The fare a policyId ("fare id-n") names. */
	static JsonObject bookedFare(StubServer s, String policyId) {
		int dash = policyId == null ? -1 : policyId.lastIndexOf('-');
		return fare(s, dash < 0 ? policyId : policyId.substring(0, dash));
	}

	/** The quote a policyId names: the fare's quote n, counted from 1. */
	static JsonObject quote(StubServer s, String policyId) {
		JsonArray quotes = bookedFare(s, policyId).getAsJsonArray("quotes");
		String n = policyId.substring(policyId.lastIndexOf('-') + 1);
		int index = n.matches("\\d{1,3}") ? Integer.parseInt(n) : 0;
		if (index < 1 || index > quotes.size()) {
			throw new StubServer.Refusal("报价已失效，请重新查询");
		}
		return quotes.get(index - 1).getAsJsonObject();
	}

	private static JsonObject fare(StubServer s, String id) {
		for (JsonElement e : area(s).getAsJsonArray("fares")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		throw new StubServer.Refusal("运价已失效，请重新查询");
	}

	/** The quotes of a fare, each with its parts and the adult settlement they sum to. */
	static JsonObject AppFlightGetPriceRequest(StubServer s, JsonObject req, JsonObject meta) {
		JsonObject fare = fare(s, str(req, "freightRuleQueryID"));
		JsonArray infos = new JsonArray();
		int n = 0;
		for (JsonElement e : fare.getAsJsonArray("quotes")) {
			JsonObject q = e.getAsJsonObject();
			JsonObject info = Operations.copy(q, "ticketPrice", "childPrice", "infantPrice", "tax", "issueTicketFee", "extraFee", "remarkOut", "ticketTime",
					"ticketType", "refundTime");
			info.addProperty("policyId", str(fare, "id") + "-" + ++n);
			info.addProperty("settlement", settlement(q, "ADU"));
			info.add("purchaserPreFixCommAmount", q.get("fixComm"));
			info.add("customerRewardRatio", fare.get("returnPoint"));
			info.add("purchaserPreBaseCommRatio", q.get("baseCommRatio"));
			infos.add(info);
		}
		JsonObject out = new JsonObject();
		out.add("priceInfo", infos);
		return out;
	}

	/** Books the chosen quote (policyId) for the passengers, each priced by type ("prices"); the order waits for payment. */
	static JsonObject CreateOrderCommonRequest(StubServer s, JsonObject req, JsonObject meta) {
		JsonObject user = Operations.caller(s, meta);
		JsonObject quote = quote(s, str(req, "policyId"));
		JsonArray passengers = req.getAsJsonArray("passengers");
		if (passengers == null || passengers.size() == 0) {
			throw new StubServer.Refusal("请添加乘客");
		}
		BigDecimal total = BigDecimal.ZERO;
		JsonObject prices = new JsonObject();
		for (JsonElement p : passengers) {
			BigDecimal price = settlement(quote, str(p.getAsJsonObject(), "passengerType"));
			prices.addProperty(String.valueOf(str(p.getAsJsonObject(), "passengerType")), price);
			total = total.add(price);
		}
		JsonArray orders = s.state().getAsJsonArray("internationalOrders");
		JsonObject order = new JsonObject();
		String id = Operations.newOrderId(orders, "-G");
		order.addProperty("orderId", id);
		order.addProperty("userName", str(user, "apiUserName"));
		order.addProperty("status", "WAIT_PAY");
		order.addProperty("totalPrice", total);
		order.add("prices", prices);
		order.addProperty("createTime", Operations.now());
		order.add("request", req);
		Operations.log(order, str(user, "userName"), "创建订单，" + passengers.size() + "位乘客，待支付 " + total.setScale(2).toPlainString() + " 元");
		orders.add(order);
		JsonObject out = new JsonObject();
		out.addProperty("orderId", str(order, "orderId"));
		out.addProperty("externalOrderId", str(req, "externalOrderNo"));
		out.addProperty("orderSettlePrice", total);
		out.addProperty("orderStatus", "WAIT_PAY");
		return out;
	}
}
