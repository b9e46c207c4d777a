/*
 * The stand-in server's operations for hotels: search, booking, hotel orders. Each method is named like the request it answers
 * (see StubServer.AREAS) and computes its answer from the request and the server's state.
 */
package stubserver;

import static stubserver.Operations.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;

final class HotelOps {
	private HotelOps() {
	}

	static JsonArray hotels(StubServer s) {
		return s.state().getAsJsonObject("hotel").getAsJsonArray("hotels");
	}

	static LocalDate date(JsonObject req, String key) {
		try {
			return LocalDate.parse(str(req, key));
		} catch (DateTimeParseException | NullPointerException e) {
			throw new StubServer.Refusal("日期格式不正确");
		}
	}

	/** The stay's price for that many rooms: each night at the hotel's price, Friday and Saturday nights at its weekend price. */
	static BigDecimal stayPrice(JsonObject hotel, LocalDate in, LocalDate out, int rooms) {
		BigDecimal sum = BigDecimal.ZERO;
		for (LocalDate d = in; d.isBefore(out); d = d.plusDays(1)) {
			boolean weekend = d.getDayOfWeek() == DayOfWeek.FRIDAY || d.getDayOfWeek() == DayOfWeek.SATURDAY;
			sum = sum.add(hotel.get(weekend && hotel.has("weekendPrice") ? "weekendPrice" : "price").getAsBigDecimal());
		}
		return sum.multiply(BigDecimal.valueOf(rooms)).setScale(2);
	}

	/** Rooms of the hotel free on every night of the stay: its rooms less those of orders (not cancelled) that share a night. */
	static int freeRooms(StubServer s, JsonObject hotel, LocalDate in, LocalDate out) {
		int taken = 0;
		for (JsonElement e : s.state().getAsJsonArray("hotelOrders")) {
			JsonObject o = e.getAsJsonObject();
			if (str(hotel, "hotelId").equals(str(o, "hotelId")) && !"CANCELLED".equals(str(o, "status"))
					&& date(o, "checkInDate").isBefore(out) && in.isBefore(date(o, "checkOutDate"))) {
				taken += o.get("rooms").getAsInt();
			}
		}
		return hotel.get("rooms").getAsInt() - taken;
	}

	static void checkStay(LocalDate in, LocalDate out, int rooms) {
		if (!in.isBefore(out)) {
			throw new StubServer.Refusal("离店日期须晚于入住日期");
		}
		if (in.isBefore(LocalDate.now())) {
			throw new StubServer.Refusal("入住日期不能早于今天");
		}
		if (rooms < 1) {
			throw new StubServer.Refusal("请选择房间数");
		}
	}

	/** Hotels of the city whose name or address holds the keyword and that have the rooms free, priced for the stay. */
	static JsonObject HotelSearchRequest(StubServer s, JsonObject req, JsonObject meta) {
		LocalDate in = date(req, "checkInDate");
		LocalDate out = date(req, "checkOutDate");
		int rooms = req.get("rooms").getAsInt();
		checkStay(in, out, rooms);
		String key = str(req, "keyword") == null ? "" : str(req, "keyword").trim();
		JsonArray found = new JsonArray();
		for (JsonElement e : hotels(s)) {
			JsonObject h = e.getAsJsonObject();
			if (str(h, "cityCode").equals(str(req, "cityCode"))
					&& (str(h, "hotelName").contains(key) || str(h, "address").contains(key))
					&& freeRooms(s, h, in, out) >= rooms) {
				JsonObject row = copy(h, "hotelId", "hotelName", "address", "star");
				row.addProperty("price", h.get("price").getAsBigDecimal().setScale(2).toPlainString());
				row.addProperty("totalPrice", stayPrice(h, in, out, rooms).toPlainString());
				found.add(row);
			}
		}
		JsonObject res = new JsonObject();
		res.add("hotels", found);
		return res;
	}

	/** Books the rooms for the guests: a WAIT_PAY order (-M) of the caller, priced by the server. */
	static JsonObject HotelOrderCreateRequest(StubServer s, JsonObject req, JsonObject meta) {
		JsonObject user = caller(s, meta);
		JsonObject hotel = null;
		for (JsonElement e : hotels(s)) {
			hotel = str(e.getAsJsonObject(), "hotelId").equals(str(req, "hotelId")) ? e.getAsJsonObject() : hotel;
		}
		if (hotel == null) {
			throw new StubServer.Refusal("酒店不存在");
		}
		LocalDate in = date(req, "checkInDate");
		LocalDate out = date(req, "checkOutDate");
		int rooms = req.get("rooms").getAsInt();
		checkStay(in, out, rooms);
		JsonArray guests = req.has("guests") ? req.getAsJsonArray("guests") : new JsonArray();
		if (guests.size() == 0) {
			throw new StubServer.Refusal("请选择入住人");
		}
		if (freeRooms(s, hotel, in, out) < rooms) {
			throw new StubServer.Refusal("该酒店所选日期房间已满");
		}
		JsonArray table = s.state().getAsJsonArray("hotelOrders");
		JsonObject order = copy(hotel, "hotelId", "hotelName", "address");
		order.addProperty("orderId", newOrderId(table, "-M"));
		order.addProperty("userName", str(user, "apiUserName"));
		order.addProperty("status", "WAIT_PAY");
		order.addProperty("totalPrice", stayPrice(hotel, in, out, rooms));
		order.addProperty("createTime", now());
		order.addProperty("checkInDate", in.toString());
		order.addProperty("checkOutDate", out.toString());
		order.addProperty("rooms", rooms);
		order.add("guests", guests);
		log(order, str(user, "userName"), "提交订单，" + rooms + "间" + (int) (out.toEpochDay() - in.toEpochDay()) + "晚");
		table.add(order);
		return result("orderId", str(order, "orderId"));
	}


	static String statusText(JsonObject order) {
		String status = str(order, "status");
		return "WAIT_PAY".equals(status) ? "待支付" : "PAID".equals(status) ? "已支付" : "CANCELLED".equals(status) ? "已取消" : status;
	}

	static JsonObject row(JsonObject order) {
		JsonObject row = copy(order, "orderId", "hotelName", "checkInDate", "checkOutDate");
		row.addProperty("totalPrice", order.get("totalPrice").getAsBigDecimal().setScale(2).toPlainString());
		row.addProperty("status", statusText(order));
		return row;
	}

	/** The caller's hotel orders, newest first. */
	static JsonObject HotelOrderListQueryRequest(StubServer s, JsonObject req, JsonObject meta) {
		String owner = str(caller(s, meta), "apiUserName");
		JsonArray list = new JsonArray();
		for (JsonElement e : s.state().getAsJsonArray("hotelOrders")) {
			if (owner.equals(str(e.getAsJsonObject(), "userName"))) {
				list.add(row(e.getAsJsonObject()));
			}
		}
		JsonArray newest = new JsonArray();
		for (int i = list.size() - 1; i >= 0; i--) {
			newest.add(list.get(i));
		}
		JsonObject res = new JsonObject();
		res.add("orderList", newest);
		return res;
	}

	/** One of the caller's hotel orders with its history, newest line first. */
	static JsonObject OrderDetailRequest(StubServer s, JsonObject req, JsonObject meta) {
		JsonObject order = order(s, meta, str(req, "orderId"));
		if (!str(order, "orderId").endsWith("-M")) {
			throw new StubServer.Refusal("订单不存在");
		}
		JsonObject detail = row(order);
		detail.add("address", order.get("address"));
		detail.add("rooms", order.get("rooms"));
		detail.add("createTime", order.get("createTime"));
		detail.add("guests", order.get("guests"));
		JsonArray logs = new JsonArray();
		JsonArray log = order.has("log") ? order.getAsJsonArray("log") : new JsonArray();
		for (int i = log.size() - 1; i >= 0; i--) {
			JsonObject line = copy(log.get(i).getAsJsonObject(), "operator", "content");
			line.add("timestamp", log.get(i).getAsJsonObject().get("time"));
			logs.add(line);
		}
		JsonObject res = new JsonObject();
		res.add("orderDetail", detail);
		res.add("orderLog", logs);
		return res;
	}
}
