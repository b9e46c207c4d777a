/*
 * The stand-in server's operations for domestic flights: cities, search, price, stop-overs, order creation. Each method is named like the request it answers
 * (see StubServer.AREAS) and computes its answer from the request and the server's state.
 */
package stubserver;

import static stubserver.Operations.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

final class DomesticOps {
	private DomesticOps() {
	}

	private static JsonObject data(StubServer s) {
		return s.state().getAsJsonObject("domestic");
	}

	private static JsonObject city(JsonElement c) {
		return Operations.copy(c.getAsJsonObject(), "name", "code");
	}

	static JsonObject AppGetHotDomesticCitiesRequest(StubServer s, JsonObject req, JsonObject meta) {
		JsonArray hot = new JsonArray();
		for (JsonElement c : data(s).getAsJsonArray("cities")) {
			if (c.getAsJsonObject().get("hot").getAsBoolean()) {
				hot.add(city(c));
			}
		}
		JsonObject out = new JsonObject();
		out.add("hotCities", hot);
		return out;
	}

	/** Both city pickers post it to .../flight/basic: domestic cities, then international ones, each once. A code matches its start in any case; a name matches any part. */
	static JsonObject CityInfoQueryRequest(StubServer s, JsonObject req, JsonObject meta) {
		String code = str(req, "code");
		String name = str(req, "name");
		JsonArray found = new JsonArray();
		for (String area : new String[] { "domestic", "international" }) {
			for (JsonElement c : s.state().getAsJsonObject(area).getAsJsonArray("cities")) {
				String cCode = str(c.getAsJsonObject(), "code");
				String cName = str(c.getAsJsonObject(), "name");
				if ((code != null && !code.isEmpty() ? cCode != null && cCode.toUpperCase().startsWith(code.toUpperCase())
						: name != null && !name.trim().isEmpty() && cName != null && cName.contains(name.trim())) && !found.contains(city(c))) {
					found.add(city(c));
				}
			}
		}
		JsonObject out = new JsonObject();
		out.add("cityInfos", found);
		return out;
	}

	// ---- flights ----

	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

	/** The day, or null when it is no date or lies before today (nothing flies then). */
	private static Date day(String text) {
		try {
			DAY.setLenient(false);
			Date d = DAY.parse(text);
			return text.length() == 10 && !d.before(DAY.parse(DAY.format(new Date()))) ? d : null;
		} catch (ParseException | NullPointerException e) {
			return null;
		}
	}

	private static String plusDays(Date d, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.DAY_OF_MONTH, days);
		return DAY.format(c.getTime());
	}

	private static BigDecimal num(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsBigDecimal() : BigDecimal.ZERO;
	}

	private static BigDecimal money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP);
	}

	private static JsonObject flight(StubServer s, String flightNo) {
		for (JsonElement f : data(s).getAsJsonArray("flights")) {
			if (f.getAsJsonObject().get("flightNo").getAsString().equals(flightNo)) {
				return f.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject cabin(JsonObject flight, String code) {
		for (JsonElement c : flight.getAsJsonArray("cabins")) {
			if (c.getAsJsonObject().get("code").getAsString().equals(code)) {
				return c.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject policy(StubServer s, String id) {
		for (JsonElement p : data(s).getAsJsonArray("policies")) {
			if (p.getAsJsonObject().get("id").getAsString().equals(id)) {
				return p.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonArray stops(StubServer s, String flightNo) {
		JsonObject all = data(s).getAsJsonObject("stopovers");
		return all.has(flightNo) ? all.getAsJsonArray(flightNo) : new JsonArray();
	}

	private static JsonObject fee(BigDecimal adult) {
		JsonObject o = new JsonObject();
		o.addProperty("adult", adult);
		return o;
	}

	/** The agent's rebate on a fare: point % of it plus the cash. */
	private static BigDecimal rebate(BigDecimal price, JsonObject policy) {
		return money(price.multiply(num(policy, "returnPoint")).movePointLeft(2).add(num(policy, "returnCash")));
	}

	/** One flight of the schedule on that day, with its cabins (cheapest first) and their policies (cheapest first). */
	private static JsonObject scheduled(StubServer s, JsonObject f, Date d) {
		JsonObject out = new JsonObject();
		String no = str(f, "flightNo");
		String from = str(f, "fromTime");
		String to = str(f, "toTime");
		out.addProperty("flightNo", no);
		out.addProperty("flightNoCN", str(data(s).getAsJsonObject("airlines"), no.substring(0, 2)) + no);
		out.addProperty("shareFlightNo", false);
		out.addProperty("realFlightNo", "");
		out.addProperty("planeModel", str(f, "plane"));
		out.addProperty("fromDate", plusDays(d, 0) + "T" + from + ":00");
		out.addProperty("toDate", plusDays(d, to.compareTo(from) < 0 ? 1 : 0) + "T" + to + ":00");
		for (String side : new String[] { "from", "to" }) {
			out.addProperty(side + "Airport", str(f, side + "Airport"));
			out.addProperty(side + "AirportCN", str(data(s).getAsJsonObject("airports"), str(f, side + "Airport")));
			out.addProperty(side + "Tower", str(f, side + "Tower"));
		}
		out.addProperty("stopCount", stops(s, no).size());
		out.add("airportFee", fee(num(f, "airportFee")));
		out.add("fuelTax", fee(num(f, "fuelTax")));
		List<JsonObject> cabins = new ArrayList<JsonObject>();
		for (JsonElement e : f.getAsJsonArray("cabins")) {
			JsonObject c = e.getAsJsonObject();
			BigDecimal price = num(c, "price");
			JsonObject cabin = new JsonObject();
			cabin.addProperty("cabinCode", str(c, "code"));
			cabin.addProperty("cabinCodeCN", str(c, "rank") + str(c, "code"));
			cabin.addProperty("cabinRank", str(c, "rank"));
			cabin.addProperty("restSeatNumber", c.get("seats").getAsInt());
			List<JsonObject> policies = new ArrayList<JsonObject>();
			for (JsonElement id : c.getAsJsonArray("policies")) {
				JsonObject p = policy(s, id.getAsString());
				JsonObject fs = new JsonObject();
				fs.addProperty("settlement", money(price.subtract(rebate(price, p))));
				fs.addProperty("returnPoint", num(p, "returnPoint"));
				fs.addProperty("returnCash", num(p, "returnCash"));
				policies.add(fs);
			}
			policies.sort((a, b) -> a.get("settlement").getAsBigDecimal().compareTo(b.get("settlement").getAsBigDecimal()));
			cabin.add("policy", array(policies));
			cabins.add(cabin);
		}
		cabins.sort((a, b) -> first(a).compareTo(first(b)));
		out.add("cabinInfo", array(cabins));
		return out;
	}

	private static BigDecimal first(JsonObject cabin) {
		return cabin.getAsJsonArray("policy").get(0).getAsJsonObject().get("settlement").getAsBigDecimal();
	}

	private static JsonArray array(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		for (JsonObject o : list) {
			a.add(o);
		}
		return a;
	}

	/** One segment per range: the schedule's flights between the two cities on that day, in the schedule's order; none at all when a range has none. */
	static JsonObject AppFlightSearchRequest(StubServer s, JsonObject req, JsonObject meta) {
		JsonArray segments = new JsonArray();
		boolean empty = false;
		JsonArray ranges = req.has("flightRange") && req.get("flightRange").isJsonArray() ? req.getAsJsonArray("flightRange") : new JsonArray();
		for (JsonElement e : ranges) {
			JsonObject range = e.getAsJsonObject();
			List<JsonObject> flights = new ArrayList<JsonObject>();
			Date d = day(str(range, "fromDate"));
			for (JsonElement f : data(s).getAsJsonArray("flights")) {
				JsonObject fo = f.getAsJsonObject();
				if (d != null && str(fo, "from").equals(str(range, "fromCityCN")) && str(fo, "to").equals(str(range, "toCityCN"))) {
					flights.add(scheduled(s, fo, d));
				}
			}
			JsonObject segment = Operations.copy(range, "fromCityCN", "toCityCN");
			segment.add("flightObject", array(flights));
			segments.add(segment);
			empty |= flights.isEmpty();
		}
		JsonObject out = new JsonObject();
		out.add("flightSegmentResult", empty ? new JsonArray() : segments);
		return out;
	}

	static JsonObject FlightStopQueryRequest(StubServer s, JsonObject req, JsonObject meta) {
		String date = str(req, "date");
		JsonArray out = new JsonArray();
		if (date != null && date.length() >= 10) {
			for (JsonElement e : stops(s, String.valueOf(str(req, "flightNo")))) {
				JsonObject stop = new JsonObject();
				stop.addProperty("stopCity", str(e.getAsJsonObject(), "city"));
				stop.addProperty("fromTime", date.substring(0, 10) + "T" + str(e.getAsJsonObject(), "arrive") + ":00");
				stop.addProperty("toTime", date.substring(0, 10) + "T" + str(e.getAsJsonObject(), "depart") + ":00");
				out.add(stop);
			}
		}
		JsonObject res = new JsonObject();
		res.add("stop", out);
		return res;
	}

	// ---- prices ----

	/** A leg to price: the flight's schedule row and the chosen cabin. */
	static final class Leg {
		final JsonObject flight;
		final JsonObject cabin;

		Leg(StubServer s, String flightNo, String cabinCode, String date) {
			flight = flightNo == null ? null : flight(s, flightNo);
			cabin = flight == null || cabinCode == null ? null : cabin(flight, cabinCode);
			if (cabin == null || day(date) == null) {
				throw new StubServer.Refusal("航班或舱位不存在");
			}
		}
	}

	/** The price of one passenger type (ADU, CHD, INF) over all legs under one policy; null when the policy doesn't sell that type. */
	private static JsonObject price(StubServer s, List<Leg> legs, JsonObject policy, String type) {
		if (!"ADU".equals(type) && policy.has("adultOnly") && policy.get("adultOnly").getAsBoolean()) {
			return null;
		}
		BigDecimal ticket = BigDecimal.ZERO, tax = BigDecimal.ZERO, extra = BigDecimal.ZERO, rebate = BigDecimal.ZERO;
		for (Leg leg : legs) {
			BigDecimal fare = num(leg.cabin, "price");
			if ("ADU".equals(type)) {
				ticket = ticket.add(fare);
				tax = tax.add(num(leg.flight, "airportFee")).add(num(leg.flight, "fuelTax"));
				extra = extra.add(num(policy, "extraFee"));
				rebate = rebate.add(rebate(fare, policy));
			} else if ("CHD".equals(type)) { // half the fare and half the fuel tax, no airport fee
				ticket = ticket.add(fare.divide(BigDecimal.valueOf(2), 0, RoundingMode.HALF_UP));
				tax = tax.add(num(leg.flight, "fuelTax").divide(BigDecimal.valueOf(2), 2, RoundingMode.HALF_UP));
			} else { // a tenth of the fare, no tax
				ticket = ticket.add(fare.divide(BigDecimal.TEN, 0, RoundingMode.HALF_UP));
			}
		}
		BigDecimal pay = money(ticket.add(tax).add(extra));
		JsonObject p = new JsonObject();
		p.addProperty("passengerType", type);
		p.addProperty("policyId", str(policy, "id"));
		p.addProperty("ticketPrice", money(ticket));
		p.addProperty("departureAndFuelTax", money(tax));
		p.addProperty("extraFee", money(extra));
		p.addProperty("customerReturnAmount", money(rebate));
		p.addProperty("customerPayPrice", pay);
		p.addProperty("settlement", money(pay.subtract(rebate)));
		BigDecimal point = "ADU".equals(type) ? num(policy, "returnPoint") : BigDecimal.ZERO;
		BigDecimal cash = "ADU".equals(type) ? num(policy, "returnCash") : BigDecimal.ZERO;
		p.addProperty("returnPoint", point.stripTrailingZeros().toPlainString() + "%" + (cash.signum() > 0 ? "+" + cash.stripTrailingZeros().toPlainString() : ""));
		for (String key : new String[] { "ticketTime", "issueSpeed", "refundTime", "ticketType" }) {
			p.addProperty(key, str(policy, key));
		}
		p.addProperty("remarkOut", str(policy, "remark"));
		return p;
	}

	/** The change and refund rule of the flight's carrier and cabin ("*" matches any). */
	static JsonObject rule(StubServer s, String flightNo, String cabinCode) {
		String carrier = flightNo.substring(0, 2);
		for (JsonElement e : data(s).getAsJsonArray("rules")) {
			JsonObject r = e.getAsJsonObject();
			if (("*".equals(str(r, "carrier")) || carrier.equals(str(r, "carrier")))
					&& ("*".equals(str(r, "cabin")) || cabinCode.equals(str(r, "cabin")))) {
				return Operations.copy(r, "refundRule", "endorseRule", "transferRule");
			}
		}
		return new JsonObject();
	}

	/** Policies every leg's cabin offers, in the first leg's order. */
	private static List<JsonObject> commonPolicies(StubServer s, List<Leg> legs) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement id : legs.get(0).cabin.getAsJsonArray("policies")) {
			boolean all = true;
			for (Leg leg : legs) {
				all &= leg.cabin.getAsJsonArray("policies").contains(id);
			}
			if (all) {
				out.add(policy(s, id.getAsString()));
			}
		}
		return out;
	}

	/** One price group per policy that all legs share: adult, child and infant prices summed over the legs, and each leg's rule. */
	static JsonObject AppFlightGetPriceRequest(StubServer s, JsonObject req, JsonObject meta) {
		List<Leg> legs = new ArrayList<Leg>();
		if (req.has("flightInfo") && req.get("flightInfo").isJsonArray()) {
			for (JsonElement e : req.getAsJsonArray("flightInfo")) {
				JsonObject fi = e.getAsJsonObject();
				legs.add(new Leg(s, str(fi, "flightNo"), str(fi, "cabinCode"), str(fi, "flightDate")));
			}
		}
		if (legs.isEmpty()) {
			throw new StubServer.Refusal("请选择航班");
		}
		JsonArray groups = new JsonArray();
		for (JsonObject policy : commonPolicies(s, legs)) {
			JsonObject g = new JsonObject();
			g.add("aduPriceInfo", price(s, legs, policy, "ADU"));
			g.add("chdPriceInfo", orNull(price(s, legs, policy, "CHD")));
			g.add("infPriceInfo", orNull(price(s, legs, policy, "INF")));
			JsonArray rules = new JsonArray();
			for (Leg leg : legs) {
				rules.add(rule(s, str(leg.flight, "flightNo"), str(leg.cabin, "code")));
			}
			g.add("appEndorseAndRefundRule", rules);
			groups.add(g);
		}
		JsonObject out = new JsonObject();
		out.add("groupPriceInfo", groups);
		return out;
	}

	private static JsonElement orNull(JsonObject o) {
		return o == null ? JsonNull.INSTANCE : o;
	}

	// ---- orders ----

	/**
	 * Prices the order again from the schedule (the legs, the adult policy, each passenger's type), checks that the app
	 * charges the same, and keeps it as WAIT_PAY with the app's whole request and each passenger type's price.
	 */
	static JsonObject CreateOrderCommonRequest(StubServer s, JsonObject req, JsonObject meta) {
		JsonObject user = Operations.caller(s, meta);
		List<Leg> legs = new ArrayList<Leg>();
		for (JsonElement e : req.has("orderFlights") ? req.getAsJsonArray("orderFlights") : new JsonArray()) {
			JsonObject f = e.getAsJsonObject();
			String from = str(f, "fromDate");
			legs.add(new Leg(s, str(f, "flightNo"), str(f, "cabinCode"), from == null || from.length() < 10 ? null : from.substring(0, 10)));
		}
		JsonArray passengers = req.has("passengers") && req.get("passengers").isJsonArray() ? req.getAsJsonArray("passengers") : new JsonArray();
		if (legs.isEmpty()) {
			throw new StubServer.Refusal("请选择航班");
		}
		if (passengers.size() == 0) {
			throw new StubServer.Refusal("请选择乘机人");
		}
		JsonObject policy = str(req, "policyId") == null ? null : policy(s, str(req, "policyId"));
		if (policy == null || !commonPolicies(s, legs).contains(policy)) {
			throw new StubServer.Refusal("报价已失效，请重新查询");
		}
		BigDecimal total = BigDecimal.ZERO;
		JsonObject prices = new JsonObject();
		for (JsonElement e : passengers) {
			JsonObject p = e.getAsJsonObject();
			if (str(p, "credentialCode") == null || str(p, "credentialCode").isEmpty()) {
				throw new StubServer.Refusal("乘机人" + str(p, "name") + "没有证件");
			}
			JsonObject price = price(s, legs, policy, String.valueOf(str(p, "passengerType")));
			if (price == null) {
				throw new StubServer.Refusal("该报价不能预订" + ("CHD".equals(str(p, "passengerType")) ? "儿童" : "婴儿") + "票");
			}
			prices.add(str(p, "passengerType"), price);
			total = total.add(price.get("settlement").getAsBigDecimal());
		}
		if (!req.has("orderSettlePrice") || money(req.get("orderSettlePrice").getAsBigDecimal()).compareTo(total) != 0) {
			throw new StubServer.Refusal("订单价格有变，请重新查询");
		}
		JsonArray table = s.state().getAsJsonArray("domesticOrders");
		String orderId = Operations.newOrderId(table, "-L");
		JsonObject order = new JsonObject();
		order.addProperty("orderId", orderId);
		order.addProperty("externalOrderId", str(req, "externalOrderNo"));
		order.addProperty("userName", str(user, "apiUserName"));
		order.addProperty("status", "WAIT_PAY");
		order.addProperty("totalPrice", total);
		order.addProperty("createTime", Operations.now());
		order.add("request", req);
		order.add("prices", prices);
		Operations.log(order, str(user, "userName"), "创建订单，待支付 " + total.toPlainString() + " 元");
		table.add(order);
		JsonObject out = new JsonObject();
		out.addProperty("orderId", orderId);
		out.addProperty("externalOrderId", str(req, "externalOrderNo"));
		out.addProperty("orderSettlePrice", total);
		out.addProperty("orderStatus", "WAIT_PAY");
		return out;
	}
}
