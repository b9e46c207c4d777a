/*
 * Robolectric tests that drive the hotel screens end to end against the fake server of the shared
 * test base. The home tab opens the order form, whose city, calendar and room pickers feed a
 * search, and the hotel list leads on to the guest picker, order creation, the order detail and
 * the orders tab. Helpers chain those hops, either following the child screen or handing its
 * result back, and the search and guest steps wait on server call counts that accumulate over a
 * test. Some tests rewrite the server's JSON state mid-test or move the phone's time zone, which
 * the after-hook puts back.
 */
package com.solvarex.tdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvarex.tdx.ui.ActivityGlobal;
import com.solvarex.tdx.ui.hotel.ActivityAddHotelPassenger;
import com.solvarex.tdx.ui.hotel.ActivityHotelCalendar;
import com.solvarex.tdx.ui.hotel.ActivityHotelChoosePassenger;
import com.solvarex.tdx.ui.hotel.ActivityHotelList;
import com.solvarex.tdx.ui.hotel.ActivityHotelLog;
import com.solvarex.tdx.ui.hotel.ActivityHotelOrder;
import com.solvarex.tdx.ui.hotel.ActivityHotelOrderDetail;
import com.solvarex.tdx.ui.hotel.ActivityHotelOrderList;
import com.solvarex.tdx.ui.hotel.ActivityHotelSelectCity;
import com.solvarex.tdx.util.TimeUtils;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HotelTest extends AppTestBase {
	/**
	 * Default zone at construction, put back after each test because phoneClockAt replaces the
	 * JVM-wide default.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	/**
	 * The app's static date formatter keeps its own zone, so that zone is saved and restored too;
	 * without this a shifted zone would leak into later tests.
	 */
	private final TimeZone appZone = TimeUtils.DATE_FORMAT_DATE.getTimeZone();

	@After
	public void restoreClock() {
		TimeZone.setDefault(zone);
		TimeUtils.DATE_FORMAT_DATE.setTimeZone(appZone);
	}

	/** Sets the phone's zone so that its clock (the local time the app reads) shows that hour now. */
	private static void phoneClockAt(int hour) {
		// The offset is the hour wanted minus the current UTC hour, folded into -12..11. Adding 36
		// keeps the left side positive, so % never yields a negative. Example: wanting 20 at 03
		// UTC gives (20 - 3 + 36) % 24 - 12 = 5 - 12 = -7, and 03 - 7 is 20 on the day before.
		int offset = (hour - LocalTime.now(ZoneOffset.UTC).getHour() + 36) % 24 - 12;
		// %+03d always prints a sign and two digits, as in GMT-07:00 or GMT+05:00.
		TimeZone phone = TimeZone.getTimeZone(String.format("GMT%+03d:00", offset));
		TimeZone.setDefault(phone);
		// Set on the formatter too, so the app's dates and LocalDate.now() in these tests agree on
		// what today is.
		TimeUtils.DATE_FORMAT_DATE.setTimeZone(phone);
	}

	private static void clickRow(AdapterView<?> list, int position) {
		// The row view is built fresh from the adapter with no recycled view, and the id is taken
		// from the adapter as a real click would pass it.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		// Idling the main looper runs whatever the click posted, such as starting the next screen,
		// before the caller goes on.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the first position whose first visible text starts with the prefix, so a prefix that
	 * several rows share picks the topmost.
	 */
	private static int row(AdapterView<?> list, String startingWith) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (visibleTexts(list.getAdapter().getView(i, null, list)).get(0).startsWith(startingWith)) {
				return i;
			}
		}
		throw new AssertionError("no row " + startingWith);
	}

	/** Hands the finished child's result back to the screen that started it. */
	private static void returnTo(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		// The child's own starting intent is passed back so the parent can match the request it
		// made; the code and data are those the child set before finishing.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Home tab first, since the hotel tile lives on that tab.
	 */
	private ActivityHotelOrder openForm(ActivityGlobal main) {
		tap(main.findViewById(R.id.ly_home));
		tap(main.findViewById(R.id.tv_home_hotel));
		return follow(main, ActivityHotelOrder.class);
	}

	private void pickCity(ActivityHotelOrder form, String name) {
		tap(form.findViewById(R.id.tv_location));
		ActivityHotelSelectCity city = follow(form, ActivityHotelSelectCity.class);
		ListView cities = city.findViewById(R.id.lv_city);
		// Selecting a row finishes the city screen, and its choice only reaches the form once
		// returnTo delivers the result.
		clickRow(cities, row(cities, name));
		returnTo(form, city);
	}

	/** Check-in and check-out that many days from today, through the calendar. */
	private void pickDates(ActivityHotelOrder form, int in, int out) {
		tap(form.findViewById(R.id.select_date));
		ActivityHotelCalendar calendar = follow(form, ActivityHotelCalendar.class);
		// Offsets count from the default zone's today, which phoneClockAt moves together with the
		// app's formatter. With in 1 and out 3 the stay is two nights, as the first test asserts.
		LocalDate today = LocalDate.now();
		for (int[] p : new int[][] { { R.id.dp_checkin, in }, { R.id.dp_checkout, out } }) {
			// DatePicker months are zero-based, hence the minus one when the date is set.
			LocalDate d = today.plusDays(p[1]);
			((DatePicker) calendar.findViewById(p[0])).updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		}
		tap(calendar.findViewById(R.id.btn_ok));
		returnTo(form, calendar);
	}

	private void pickRooms(ActivityHotelOrder form, int rooms) {
		tap(form.findViewById(R.id.tv_room));
		// The room grid starts at one room, so position rooms - 1 picks that count.
		clickRow(form.findViewById(R.id.gridView), rooms - 1);
	}

	/**
	 * n is the total number of HotelSearchRequest calls expected by then in the test, so repeated
	 * searches pass 1, 2, 3 in turn.
	 */
	private ActivityHotelList search(ActivityHotelOrder form, int n) {
		tap(form.findViewById(R.id.tv_search));
		ActivityHotelList list = follow(form, ActivityHotelList.class);
		waitForCall("HotelSearchRequest", n);
		return list;
	}

	/**
	 * Shanghai, two nights from tomorrow, two rooms and a keyword: only the matching hotel of that
	 * city shows, and its total is 1280 × 2 nights × 2 rooms = 5120.
	 */
	@Test
	public void searchFromTheHomeTabListsTheCitysHotelsWithTheRoomsFreePricedForTheNights() {
		ActivityGlobal main = signIn("agent01", "tdx2026");
		ActivityHotelOrder form = openForm(main);
		pickCity(form, "上海");
		pickDates(form, 1, 3);
		pickRooms(form, 2);
		type(form, R.id.et_key, "浦东");
		assertEquals("上海", text(form, R.id.tv_location));
		assertEquals("共2晚", text(form, R.id.tv_day));
		assertEquals("2间", text(form, R.id.tv_room));

		ActivityHotelList list = search(form, 1);
		List<String> texts = visibleTexts(list.getWindow().getDecorView());
		assertEquals("上海酒店", text(list, R.id.tv_title));
		assertTrue(text(list, R.id.tv_condition).endsWith("共2晚  2间"));
		assertTrue(texts.contains("上海浦东香格里拉大酒店"));
		assertTrue(texts.contains("￥1280.00/晚  共￥5120.00"));
		assertFalse(texts.contains("上海外滩华尔道夫酒店"));
		assertFalse(texts.contains("北京王府井希尔顿酒店"));
	}

	/**
	 * A guest with the phone at 20:00 cannot search with the form's default stay, which starts
	 * today. A 12-night stay then searches with its full count, priced 299 × 12 = 3588. A fresh
	 * form at 10:00 searches at once with one night and one room.
	 */
	@Test
	public void noBookingForTodayAfterSixAndStaysOfTenNightsOrMoreKeepTheirCount() {
		ActivityGlobal main = Robolectric.buildActivity(ActivityGlobal.class).setup().get();
		phoneClockAt(20);
		ActivityHotelOrder form = openForm(main);
		tap(form.findViewById(R.id.tv_search));
		assertEquals("今天18:00之后不能预订，请重新选择日期！", ShadowToast.getTextOfLatestToast());
		// The refusal comes before any screen starts, so no intent is queued.
		assertNull(shadowOf(form).getNextStartedActivity());

		pickDates(form, 1, 13);
		assertEquals("共12晚", text(form, R.id.tv_day));
		type(form, R.id.et_key, "汉庭");
		ActivityHotelList list = search(form, 1);
		assertTrue(text(list, R.id.tv_condition).endsWith("共12晚  1间"));
		assertTrue(visibleTexts(list.getWindow().getDecorView()).contains("￥299.00/晚  共￥3588.00"));

		phoneClockAt(10);
		form = openForm(main);
		// The second call count shows that the search went through this time.
		list = search(form, 2);
		assertTrue(text(list, R.id.tv_condition).endsWith("共1晚  1间"));
	}

	/**
	 * With three rooms the keyword finds nothing. After an order takes a room for the first night,
	 * two rooms still find nothing and one room finds the hotel. Booking that hotel then stops at
	 * the guest picker because no one is signed in.
	 */
	@Test
	public void onlyHotelsWithTheRoomsFreeAreListedAndAGuestCannotBook() {
		ActivityGlobal main = Robolectric.buildActivity(ActivityGlobal.class).setup().get();
		ActivityHotelOrder form = openForm(main);
		pickCity(form, "上海");
		pickDates(form, 1, 2);
		pickRooms(form, 3);
		type(form, R.id.et_key, "如家");
		ActivityHotelList list = search(form, 1);
		assertEquals("没有符合条件的酒店", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) list.findViewById(R.id.lv_hotel)).getAdapter().getCount());

		// one of the hotel's two rooms is taken that night
		LocalDate in = LocalDate.now().plusDays(1);
		// A paid order for one room of H1002 covering exactly the check-in night picked above; it
		// is added straight to the server state, so the next search sees it.
		server.state().getAsJsonArray("hotelOrders").add(JsonParser.parseString("{\"orderId\":\"HT1-M\",\"userName\":\"api_lili\","
				+ "\"status\":\"PAID\",\"totalPrice\":268,\"hotelId\":\"H1002\",\"rooms\":1,\"checkInDate\":\"" + in
				+ "\",\"checkOutDate\":\"" + in.plusDays(1) + "\"}"));
		pickRooms(form, 2);
		list = search(form, 2);
		assertEquals(0, ((ListView) list.findViewById(R.id.lv_hotel)).getAdapter().getCount());
		pickRooms(form, 1);
		// Third search in the test, hence the count of 3.
		list = search(form, 3);
		ListView hotels = list.findViewById(R.id.lv_hotel);
		assertEquals("上海虹桥如家快捷酒店", visibleTexts(hotels.getAdapter().getView(0, null, hotels)).get(0));

		clickRow(hotels, 0);
		// The picker still asks the server for travellers, and for a guest the answer is the
		// sign-in toast.
		follow(list, ActivityHotelChoosePassenger.class);
		waitForCall("TravellerQueryRequest", 1);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Books one night, one room at 268 for a stored traveller ticked first and a guest added
	 * through the picker. It then checks the stored order, its detail and its place at the top of
	 * the orders tab.
	 */
	@Test
	public void bookForGuestsAddedInThePickerAndFindTheOrderInTheHotelOrders() {
		ActivityGlobal main = signIn("agent01", "tdx2026");
		// a frequent traveller without papers
		for (com.google.gson.JsonElement e : server.state().getAsJsonArray("users")) {
			if ("agent01".equals(e.getAsJsonObject().get("userName").getAsString())) {
				JsonArray travellers = new JsonArray();
				travellers.add(JsonParser.parseString("{\"travellerKey\":90,\"name\":\"钱七\",\"type\":\"ADU\",\"contact\":\"13500135000\"}"));
				e.getAsJsonObject().add("travellers", travellers);
			}
		}
		ActivityHotelOrder form = openForm(main);
		pickCity(form, "上海");
		pickDates(form, 1, 2);
		type(form, R.id.et_key, "如家");
		ActivityHotelList list = search(form, 1);
		clickRow(list.findViewById(R.id.lv_hotel), 0);
		ActivityHotelChoosePassenger choose = follow(list, ActivityHotelChoosePassenger.class);
		waitForCall("TravellerQueryRequest", 1);
		ListView guests = choose.findViewById(R.id.lv_passenger);
		clickRow(guests, row(guests, "钱七"));

		tap(choose.findViewById(R.id.tv_add_passenger));
		ActivityAddHotelPassenger add = follow(choose, ActivityAddHotelPassenger.class);
		type(add, R.id.et_new_passenger_name, "孙八");
		type(add, R.id.et_new_passenger_phone, "13700137001");
		type(add, R.id.et_new_passenger_pai_number, "110101199001011234");
		tap(add.findViewById(R.id.tv_hotel_int_order_OK));
		waitForCall("TravellerAddRequest", 1);
		// The add screen finishes once the server confirms, and the result makes the picker query
		// travellers a second time.
		returnTo(choose, add);
		waitForCall("TravellerQueryRequest", 2);
		// The tick on the earlier guest has to survive the reload of the list.
		assertTrue("ticked before the add", guests.isItemChecked(row(guests, "钱七")));
		// The added guest's row starts with name and ID number, unlike the stored traveller's.
		clickRow(guests, row(guests, "孙八  110101199001011234"));
		tap(choose.findViewById(R.id.btn_submit));
		waitForCall("HotelOrderCreateRequest", 1);

		JsonArray table = server.state().getAsJsonArray("hotelOrders");
		// The new order is the last entry of the server's table.
		JsonObject order = table.get(table.size() - 1).getAsJsonObject();
		String id = order.get("orderId").getAsString();
		assertTrue(id.endsWith("-M"));
		assertEquals("api_agent01", order.get("userName").getAsString());
		assertEquals("WAIT_PAY", order.get("status").getAsString());
		assertEquals("H1002", order.get("hotelId").getAsString());
		assertEquals(268, order.get("totalPrice").getAsInt());
		JsonArray booked = order.getAsJsonArray("guests");
		assertEquals("钱七", booked.get(0).getAsJsonObject().get("name").getAsString());
		// A guest saved without papers is sent with no credential ID, while the one typed with an
		// ID number carries type NI.
		assertFalse(booked.get(0).getAsJsonObject().has("credentialId"));
		assertEquals("孙八", booked.get(1).getAsJsonObject().get("name").getAsString());
		assertEquals("NI", booked.get(1).getAsJsonObject().get("credentialType").getAsString());

		// Once the order is created, the picker opens the detail itself.
		ActivityHotelOrderDetail detail = follow(choose, ActivityHotelOrderDetail.class);
		waitForCall("OrderDetailRequest", 1);
		assertEquals("订单号" + id, text(detail, R.id.tv_order_id));
		String content = text(detail, R.id.tv_content);
		assertTrue(content, content.contains("订单状态：待支付") && content.contains("入住人：钱七") && content.contains("入住人：孙八"));

		// back from a new order goes to the hotel orders (ActivityGlobal's HotelDetailCallback)
		tap(detail.findViewById(R.id.back));
		// Back on a new order's detail starts the main screen. The intent is delivered to the
		// existing main as a new one, which opens the orders list.
		Intent callback = shadowOf(detail).getNextStartedActivity();
		new Instrumentation().callActivityOnNewIntent(main, callback);
		ActivityHotelOrderList orders = follow(main, ActivityHotelOrderList.class);
		waitForCall("HotelOrderListQueryRequest", 1);
		ListView rows = orders.findViewById(R.id.lv_order);
		assertEquals("订单号" + id, visibleTexts(rows.getAdapter().getView(0, null, rows)).get(0));
	}

	/**
	 * The orders tab's hotel tile lists the two orders the server holds for the user, with
	 * 261201120000002-M on top.
	 */
	@Test
	public void theOrdersTabListsTheUsersHotelOrdersWithDetailAndLog() {
		ActivityGlobal main = signIn("agent01", "tdx2026");
		tap(main.findViewById(R.id.ly_more));
		tap(main.findViewById(R.id.action_hotel));
		ActivityHotelOrderList orders = follow(main, ActivityHotelOrderList.class);
		waitForCall("HotelOrderListQueryRequest", 1);
		ListView list = orders.findViewById(R.id.lv_order);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("订单号261201120000002-M", visibleTexts(list.getAdapter().getView(0, null, list)).get(0));

		// Picks the other order by its id prefix rather than its position.
		clickRow(list, row(list, "订单号261105120000001-M"));
		ActivityHotelOrderDetail detail = follow(orders, ActivityHotelOrderDetail.class);
		waitForCall("OrderDetailRequest", 1);
		String content = text(detail, R.id.tv_content);
		assertTrue(content, content.contains("订单状态：已支付") && content.contains("酒店：上海外滩华尔道夫酒店")
				&& content.contains("订单金额：￥3960.00") && content.contains("入住人：王晓明"));

		// The log button carries the order id over to the log screen.
		tap(detail.findViewById(R.id.btn_log));
		ActivityHotelLog log = follow(detail, ActivityHotelLog.class);
		assertEquals("订单号261105120000001-M", text(log, R.id.tv_orderid));
		ListView lines = log.findViewById(R.id.lv_log);
		assertEquals(3, lines.getAdapter().getCount());
		assertEquals("酒店已确认房间", visibleTexts(lines.getAdapter().getView(0, null, lines)).get(0));
	}
}
