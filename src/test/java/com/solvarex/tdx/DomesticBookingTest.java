/*
 * Drives domestic flight booking end to end against the test server: choosing cities and dates on
 * the trip form, searching one-way and round-trip flights, sorting and filtering results, reading
 * a quote's prices, choosing passengers, submitting the order and paying. The helpers wrap follow
 * and tap so that a step waits until the server has answered the request that step triggers. They
 * count that operation's calls before the step, so an earlier answer to the same operation is not
 * taken for the new one. The tests then check the views and the orders, balances and users in the
 * server's state.
 */
package com.solvarex.tdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solvarex.tdx.ui.ActivityAddPassenger;
import com.solvarex.tdx.ui.ActivityBaojia;
import com.solvarex.tdx.ui.ActivityCalendarHot;
import com.solvarex.tdx.ui.ActivityChoosePassenger;
import com.solvarex.tdx.ui.ActivityCreateOrder;
import com.solvarex.tdx.ui.ActivityGlobal;
import com.solvarex.tdx.ui.ActivityGuoneiOrderPay;
import com.solvarex.tdx.ui.ActivityHotCity;
import com.solvarex.tdx.ui.ActivityLocationRoundFirst;
import com.solvarex.tdx.ui.ActivityLocationRoundSecond;
import com.solvarex.tdx.ui.ActivityLocationSelect;
import com.solvarex.tdx.ui.ActivityLocationSingle;
import com.solvarex.tdx.ui.ActivityLogin;
import com.solvarex.tdx.util.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class DomesticBookingTest extends AppTestBase {

	/**
	 * How many times the server has answered the operation so far in this test.
	 */
	private long count(String op) {
		return server.calls().stream().filter(op::equals).count();
	}

	/** Follows to the next screen and waits for the request it makes on opening. */
	private <T extends Activity> T follow(Activity from, Class<T> expected, String op) {
		// The count is read before follow, because the new screen sends its request while follow
		// sets it up. With one search already answered, this waits for a second.
		long before = count(op);
		T next = follow(from, expected);
		waitForCall(op, (int) before + 1);
		return next;
	}

	/**
	 * The same before-and-after count as the three-argument follow, for a request sent by a tap.
	 */
	private void tapAndWait(View view, String op) {
		long before = count(op);
		tap(view);
		waitForCall(op, (int) before + 1);
	}

	/** The screen asks for the next one (which isn't started here, so no request of it is left running). */
	private static Intent startsNext(Activity from, Class<?> expected) {
		// Checks only the intent and never builds the screen, so its opening requests are never
		// sent.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** No answer may still be on its way when the next test starts. */
	/** Hands the finished screen's result back to the screen that asked for it, as the system would. */
	private static void giveBack(Activity caller, Activity callee) {
		// The callee must have finished. Its result code and data reach the caller through
		// receiveResult, with an intent naming the callee's class as the request.
		assertTrue(callee.isFinishing());
		shadowOf(caller).receiveResult(new Intent(caller, callee.getClass()), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	private ActivityLocationSelect openBooking(ActivityGlobal main) {
		// Switches to the home tab first, where the domestic entry sits.
		tap(main.findViewById(R.id.ly_home));
		tap(main.findViewById(R.id.tv_home_guonei));
		return follow(main, ActivityLocationSelect.class);
	}

	private static ListView list(Activity a, int id) {
		// Idling 100 ms lets the list lay out, so getChildCount and getChildAt reflect the rows
		// actually shown.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the list lays out its rows
		return (ListView) a.findViewById(id);
	}

	/** The flights the result list shows, top to bottom. */
	private static List<String> flights(Activity a) {
		ListView list = list(a, R.id.search_list);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only laid-out rows are read, so flights below the visible area would not be listed.
			out.add(text(list.getChildAt(i), R.id.flight_name));
		}
		return out;
	}

	/** Taps the flight row and returns its cabin rows. */
	private static ViewGroup openCabins(Activity a, int position) {
		ListView list = list(a, R.id.search_list);
		View row = list.getChildAt(position);
		// Clicks the row through the list so its item-click handling runs, then idles 500 ms for
		// the cabins to show. The container returned belongs to that row view, whatever flight it
		// now shows.
		list.performItemClick(row, position, position);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		return (ViewGroup) row.findViewById(R.id.flight_cabininfo_container);
	}

	private static String stopOverDialogCity() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView stops = (ListView) dialog.findViewById(R.id.lv_stopover);
		// Builds the dialog's first row straight from the adapter, which needs no layout.
		// Dismissing the dialog lets the next stop-over dialog be the latest one.
		String city = text(stops.getAdapter().getView(0, null, stops), R.id.tv_city);
		dialog.dismiss();
		return city;
	}

	/** Picks the travellers (by shown name) in the passenger picker and returns to the order screen. */
	private void choosePassengers(ActivityCreateOrder order, String... names) {
		tap(order.findViewById(R.id.tv_addpassenger));
		ActivityChoosePassenger picker = follow(order, ActivityChoosePassenger.class, "TravellerQueryRequest");
		ListView list = list(picker, R.id.lv_passenger);
		// Each laid-out row whose name is among the given names is clicked once. Then OK returns
		// the choice to the order screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Arrays.asList(names).contains(text(list.getChildAt(i), R.id.tv_name))) {
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
		tap(picker.findViewById(R.id.tv_ok));
		giveBack(order, picker);
	}

	/** From the main screen: the default trip (北京-上海, one way), the flight row and cabin, to the quote. */
	private ActivityBaojia quote(ActivityGlobal main, int row, int cabin) {
		ActivityLocationSelect select = openBooking(main);
		tap(select.findViewById(R.id.search_action));
		ActivityLocationSingle single = follow(select, ActivityLocationSingle.class, "AppFlightSearchRequest");
		// Opens the chosen row's cabins and taps the chosen cabin, which asks for the quote.
		tap(openCabins(single, row).getChildAt(cabin));
		return follow(single, ActivityBaojia.class, "AppFlightGetPriceRequest");
	}

	/** Chooses the quote's price group and books it. */
	private static ActivityCreateOrder book(ActivityBaojia quote, int group) {
		// Selects the group through its layout_all1 area before tapping yuding, which books it.
		tap(((ViewGroup) quote.findViewById(R.id.baojia_container)).getChildAt(group).findViewById(R.id.layout_all1));
		tap(quote.findViewById(R.id.yuding));
		return follow(quote, ActivityCreateOrder.class);
	}

	/** Picks the day in the calendar the trip form opened and hands it back. */
	private static void pickDay(ActivityLocationSelect select, String day) {
		// The day is read as yyyy-MM-dd. DatePicker months start at zero, so a month of 05 is
		// passed as 4.
		ActivityCalendarHot calendar = follow(select, ActivityCalendarHot.class);
		((DatePicker) calendar.findViewById(R.id.date_picker)).updateDate(Integer.parseInt(day.substring(0, 4)),
				Integer.parseInt(day.substring(5, 7)) - 1, Integer.parseInt(day.substring(8, 10)));
		tap(calendar.findViewById(R.id.btn_ok));
		giveBack(select, calendar);
	}

	@Test
	public void aOneWayFlightIsSearchedPricedBookedAndPaidFromTheHomeTab() {
		// Signs in as the agent, so the results and quote carry that agent's rebates.
		ActivityGlobal main = signIn("agent01", "tdx2026");
		ActivityLocationSelect select = openBooking(main);

		// a name finds each city once (北京 is in both areas' lists), then the destination by its code typed in small letters
		tap(select.findViewById(R.id.location_search_end));
		ActivityHotCity cities = follow(select, ActivityHotCity.class, "AppGetHotDomesticCitiesRequest");
		type(cities, R.id.search_input, "京");
		tapAndWait(cities.findViewById(R.id.begin_search), "CityInfoQueryRequest");
		assertEquals(2, list(cities, R.id.lv_city).getChildCount());
		type(cities, R.id.search_input, "sha");
		tapAndWait(cities.findViewById(R.id.begin_search), "CityInfoQueryRequest");
		ListView found = list(cities, R.id.lv_city);
		assertEquals(1, found.getChildCount());
		// Choosing the single match and handing it back fills in the destination.
		found.performItemClick(found.getChildAt(0), 0, 0);
		giveBack(select, cities);
		assertEquals("上海", text(select, R.id.location_to));

		tap(select.findViewById(R.id.search_action));
		ActivityLocationSingle single = follow(select, ActivityLocationSingle.class, "AppFlightSearchRequest");
		// The default trip finds three flights, listed in the server's order.
		assertEquals("共3条", text(single, R.id.location_total));
		assertEquals(Arrays.asList("国航CA1501", "吉祥HO1252", "东航MU5102"), flights(single));
		ViewGroup cabins = openCabins(single, 0);
		assertEquals("经济舱Y", text(cabins.getChildAt(0), R.id.cabincode_cn));
		// The first cabin row of the first flight, economy Y, opens the quote.
		tap(cabins.getChildAt(0));

		ActivityBaojia quote = follow(single, ActivityBaojia.class, "AppFlightGetPriceRequest");
		ViewGroup groups = (ViewGroup) quote.findViewById(R.id.baojia_container);
		// The quote offers two price groups. The first is the standard one checked here.
		assertEquals(2, groups.getChildCount());
		View standard = groups.getChildAt(0);
		// 1240 fare + 70 taxes - 2 % rebate
		assertEquals("1240.0", text(standard, R.id.tv_piaomianjia_adu));
		assertEquals("70.0", text(standard, R.id.tv_jiran_adu));
		// 1240 × 0.98 = 1215.2, plus 70 gives 1285.2, so the rebate applies to the fare and not to
		// the taxes.
		assertEquals("1285.2", text(standard, R.id.tv_piaokuan_adu));
		assertEquals("620.0", text(standard, R.id.tv_piaomianjia_chd));
		// The child and infant fares, 620 and 124, are a half and a tenth of the adult fare.
		assertEquals("124.0", text(standard, R.id.tv_piaomianjia_inf));
		// Tapping the middle of the flight asks the server for its stops. The dialog's first row
		// names the stop.
		tapAndWait(quote.findViewById(R.id.flight_center_bottom), "FlightStopQueryRequest");
		assertEquals("济南", stopOverDialogCity());
		tap(standard.findViewById(R.id.layout_all1));
		tap(quote.findViewById(R.id.yuding));

		ActivityCreateOrder order = follow(quote, ActivityCreateOrder.class);
		// The booking screen shows the fare rules of the chosen group.
		assertTrue(text(order, R.id.rule_content).contains("免费改期一次"));
		choosePassengers(order, "张伟", "张小雨");
		// adult 1285.20 + child 620 + 10 fuel tax
		assertEquals("1915.20", text(order, R.id.tv_total));
		tapAndWait(order.findViewById(R.id.tv_submit), "CreateOrderCommonRequest");

		JsonObject stored = bookedOrder("domesticOrders");
		// The stored order belongs to the API user name, not the sign-in name, and waits for
		// payment.
		assertTrue(stored.get("orderId").getAsString().endsWith("-L"));
		assertEquals("api_agent01", stored.get("userName").getAsString());
		assertEquals("WAIT_PAY", stored.get("status").getAsString());
		assertEquals(1915.2, stored.get("totalPrice").getAsDouble(), 0.001);
		assertEquals("OW", stored.getAsJsonObject("request").get("flightRangeType").getAsString());
		assertEquals(2, stored.getAsJsonObject("request").getAsJsonArray("passengers").size());
		// Prices are stored per passenger type; the child ticket is 620.
		assertEquals(620, stored.getAsJsonObject("prices").getAsJsonObject("CHD").get("ticketPrice").getAsDouble(), 0.001);

		ActivityGuoneiOrderPay pay = follow(order, ActivityGuoneiOrderPay.class);
		// The pay screen opens with an account query for the balance and a fee query; both answers
		// must arrive before its texts are read.
		waitForCall("AccountInfoQueryRequest", 1);
		waitForCall("AppAccessFeesRequest", 1);
		assertEquals(stored.get("orderId").getAsString(), text(pay, R.id.order_id));
		assertEquals("1915.2", text(pay, R.id.total_pay));
		assertEquals("(可用余额8000.00)", text(pay, R.id.order_money));
		// The Alipay total exceeds the order total by the fee: 1915.20 + 11.50 = 1926.70.
		assertEquals("1926.70", text(pay, R.id.total_alipay));

		type(pay, R.id.et_pay, "111111");
		tapAndWait(pay.findViewById(R.id.pay_submit), "OrderPayRequest");
		// A wrong pay password is refused by the server, and the order stays unpaid.
		assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("WAIT_PAY", bookedOrder("domesticOrders").get("status").getAsString());

		type(pay, R.id.et_pay, "135790");
		tapAndWait(pay.findViewById(R.id.pay_submit), "OrderPayRequest");
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("PAID", bookedOrder("domesticOrders").get("status").getAsString());
		// The balance drops by the total: 8000.00 − 1915.20 = 6084.80.
		assertEquals("6084.80", balance("agent01"));
		// After paying, the screen asks for the main screen with toMoreMenu set.
		assertTrue(startsNext(pay, ActivityGlobal.class).getBooleanExtra("toMoreMenu", false));
	}

	@Test
	public void theTripFormSwapsWholeNamesPutsAPickedCityWhereItReadsAndKeepsTheReturnFromBeforeTheDeparture() {
		// A guest is enough here, since no prices are read.
		ActivityLocationSelect select = openBooking(Robolectric.buildActivity(ActivityGlobal.class).setup().get());
		View from = select.findViewById(R.id.location_from);
		View to = select.findViewById(R.id.location_to);
		// Lays the form out before its positions are read.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		int toLeft = to.getLeft();
		tap(select.findViewById(R.id.location_reverse));
		// The swap moves the names with translationX. The 1000 ms idle lets the movement finish
		// before positions are read.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		// each name now stands whole where the other stood
		for (View name : new View[] { from, to }) {
			float left = name.getLeft() + name.getTranslationX();
			assertTrue(left >= 0 && left + name.getWidth() <= ((View) name.getParent()).getWidth());
		}
		// The departure name now starts within 2 px of where the destination started.
		assertEquals(toLeft, from.getLeft() + from.getTranslationX(), 2);

		// a departure picked after the swap is the departure
		tap(select.findViewById(R.id.location_search_start));
		ActivityHotCity cities = follow(select, ActivityHotCity.class, "AppGetHotDomesticCitiesRequest");
		ListView hot = list(cities, R.id.lv_city);
		// The fourth hot-city row is SZX. Picking it after the swap must set the departure, as the
		// later 深圳-北京 heading shows.
		assertEquals("(SZX)", text(hot.getChildAt(3), R.id.tv_code));
		hot.performItemClick(hot.getChildAt(3), 3, 3);
		giveBack(select, cities);

		// the return date can't be picked before the departure
		tap(select.findViewById(R.id.roundtrip));
		tap(select.findViewById(R.id.end_time));
		// A return two days after today is not kept; the return shows the departure's day instead.
		pickDay(select, TimeUtils.getDefineDate(TimeUtils.getCurrentDay(), 2));
		assertEquals(text(select, R.id.start_time), text(select, R.id.end_time));
		// nor the departure before today
		tap(select.findViewById(R.id.start_time));
		pickDay(select, TimeUtils.getDefineDate(TimeUtils.getCurrentDay(), -1));
		// A departure of yesterday becomes today, shown as MM月dd日: the "MM-dd" part of today's
		// date with its dash turned into 月 and 日 appended.
		assertEquals(TimeUtils.getCurrentDay().substring(5).replace("-", "月") + "日", text(select, R.id.start_time));

		// no flight goes from 深圳 to 北京
		tap(select.findViewById(R.id.oneway));
		tap(select.findViewById(R.id.search_action));
		ActivityLocationSingle single = follow(select, ActivityLocationSingle.class, "AppFlightSearchRequest");
		assertEquals("深圳-北京", text(single, R.id.location_between));
		assertEquals("共0条", text(single, R.id.location_total));
		// An empty result also brings this toast.
		assertEquals("暂无数据，重新尝试", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list(single, R.id.search_list).getChildCount());
	}

	@Test
	public void aGuestSeesFlightsWithoutRebatesAndIsSentToLoginToBook() {
		ActivityLocationSelect select = openBooking(Robolectric.buildActivity(ActivityGlobal.class).setup().get());
		tap(select.findViewById(R.id.search_action));
		ActivityLocationSingle single = follow(select, ActivityLocationSingle.class, "AppFlightSearchRequest");
		// A guest sees the login prompt, and rebates show as "返点--".
		assertEquals(View.VISIBLE, single.findViewById(R.id.layout_login).getVisibility());
		assertEquals("返点--", text(list(single, R.id.search_list).getChildAt(0), R.id.price_percent));
		tap(openCabins(single, 0).getChildAt(0));
		// Choosing a cabin as a guest asks for the login screen instead of a quote.
		startsNext(single, ActivityLogin.class);
	}

	@Test
	public void oneWayResultsSortFilterAndChangeDayOverTheShownFlightsOnly() {
		ActivityLocationSelect select = openBooking(signIn("agent01", "tdx2026"));
		tap(select.findViewById(R.id.search_action));
		ActivityLocationSingle single = follow(select, ActivityLocationSingle.class, "AppFlightSearchRequest");
		assertEquals(Arrays.asList("国航CA1501", "吉祥HO1252", "东航MU5102"), flights(single));
		// A signed-in agent sees the rebate as a percentage plus a fixed amount.
		assertEquals("返点4.0%+10.0", text(list(single, R.id.search_list).getChildAt(0), R.id.price_percent));

		// cabins opened before a sort don't stay with the row's new flight
		openCabins(single, 0);
		// A price sort reverses the order. The row that had its cabins open now shows another
		// flight, and its cabins must be hidden.
		tap(single.findViewById(R.id.price));
		assertEquals(Arrays.asList("东航MU5102", "吉祥HO1252", "国航CA1501"), flights(single));
		assertEquals(View.GONE, list(single, R.id.search_list).getChildAt(0).findViewById(R.id.flight_cabininfo_container).getVisibility());
		tap(openCabins(single, 0).getChildAt(0));
		ActivityBaojia quote = follow(single, ActivityBaojia.class, "AppFlightGetPriceRequest");
		assertEquals("东航MU5102", text(quote, R.id.flight_from_name));
		// The quote is for the flight now on top, in its first cabin.
		assertEquals("经济舱K", text(quote, R.id.flight_to_name));

		tap(single.findViewById(R.id.price));
		// A second tap switches to high to low, and the button's label says so.
		assertEquals("从高到低", text(single, R.id.price));
		assertEquals(Arrays.asList("国航CA1501", "吉祥HO1252", "东航MU5102"), flights(single));
		// director sorts by departure time.
		tap(single.findViewById(R.id.director));
		assertEquals(Arrays.asList("国航CA1501", "东航MU5102", "吉祥HO1252"), flights(single));

		// the next day comes in the server's order; late to early sorts it
		tapAndWait(single.findViewById(R.id.next_time), "AppFlightSearchRequest");
		assertEquals(Arrays.asList("国航CA1501", "吉祥HO1252", "东航MU5102"), flights(single));
		// One tap after the day change gives late to early.
		tap(single.findViewById(R.id.director));
		assertEquals("从晚到早", text(single, R.id.director));
		assertEquals(Arrays.asList("吉祥HO1252", "东航MU5102", "国航CA1501"), flights(single));

		// the filter works on this day's flights only
		tap(single.findViewById(R.id.more));
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Confirming the filter with nothing chosen keeps all three flights.
		tap(pop.getContentView().findViewById(R.id.tv_sure));
		assertEquals("共3条", text(single, R.id.location_total));
		tap(single.findViewById(R.id.more));
		pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// layout_hotel opens the airline list inside the filter popup.
		tap(pop.getContentView().findViewById(R.id.layout_hotel));
		ListView airlines = (ListView) pop.getContentView().findViewById(R.id.lv_detail);
		for (int i = 0; i < airlines.getAdapter().getCount(); i++) {
			if ("国航".equals(text(airlines.getAdapter().getView(i, null, airlines), R.id.tv_detail))) {
				// The rows are built from the adapter rather than laid out, so the click passes no
				// view.
				airlines.performItemClick(null, i, i);
			}
		}
		tap(pop.getContentView().findViewById(R.id.tv_sure));
		assertEquals("共1条", text(single, R.id.location_total));
		assertEquals(Arrays.asList("国航CA1501"), flights(single));

		tapAndWait(single.findViewById(R.id.prev_time), "AppFlightSearchRequest");
		// The previous day's search shows all its flights again, so the airline filter does not
		// carry over.
		assertEquals("共3条", text(single, R.id.location_total));
	}

	@Test
	public void aRoundTripSortsByTimeAndPricesBothSegmentsEachWithItsOwnStopOver() {
		ActivityLocationSelect select = openBooking(signIn("agent01", "tdx2026"));
		tap(select.findViewById(R.id.roundtrip));
		tap(select.findViewById(R.id.search_action));
		ActivityLocationRoundFirst first = follow(select, ActivityLocationRoundFirst.class, "AppFlightSearchRequest");
		// The time sort is applied to the outbound list before a flight is chosen.
		tap(first.findViewById(R.id.director));
		assertEquals(Arrays.asList("国航CA1501", "东航MU5102", "吉祥HO1252"), flights(first));
		tap(openCabins(first, 0).getChildAt(0));

		// No request is awaited here; the return list holds one flight.
		ActivityLocationRoundSecond second = follow(first, ActivityLocationRoundSecond.class);
		assertEquals(Arrays.asList("国航CA1502"), flights(second));
		tap(openCabins(second, 0).getChildAt(0));
		ActivityBaojia quote = follow(second, ActivityBaojia.class, "AppFlightGetPriceRequest");
		View standard = ((ViewGroup) quote.findViewById(R.id.baojia_container)).getChildAt(0);
		assertEquals("2480.0", text(standard, R.id.tv_piaomianjia_adu));
		// The fare covers both legs, 2 × 1240 = 2480. Then 2480 × 0.98 = 2430.4, plus 2 × 70 in
		// taxes, gives 2570.4.
		assertEquals("2570.4", text(standard, R.id.tv_piaokuan_adu));

		ActivityCreateOrder order = book(quote, 0);
		ViewGroup segments = (ViewGroup) order.findViewById(R.id.guonei_container);
		// Each segment asks for its own stops. Tapping the first segment again must show its own
		// stop, not the one fetched last.
		tapAndWait(segments.getChildAt(0).findViewById(R.id.flight_center_bottom), "FlightStopQueryRequest");
		assertEquals("济南", stopOverDialogCity());
		tapAndWait(segments.getChildAt(1).findViewById(R.id.flight_center_bottom), "FlightStopQueryRequest");
		assertEquals("南京", stopOverDialogCity());
		tapAndWait(segments.getChildAt(0).findViewById(R.id.flight_center_bottom), "FlightStopQueryRequest");
		assertEquals("济南", stopOverDialogCity());

		choosePassengers(order, "张伟");
		tapAndWait(order.findViewById(R.id.tv_submit), "CreateOrderCommonRequest");
		JsonObject stored = bookedOrder("domesticOrders");
		assertEquals("RT", stored.getAsJsonObject("request").get("flightRangeType").getAsString());
		assertEquals(2, stored.getAsJsonObject("request").getAsJsonArray("orderFlights").size());
		// One adult on a round trip pays the whole two-leg price, stored with both flights under
		// RT.
		assertEquals(2570.4, stored.get("totalPrice").getAsDouble(), 0.001);
		startsNext(order, ActivityGuoneiOrderPay.class);
	}

	@Test
	public void theOrderNeedsAPassengerWithPapersOfATypeTheQuoteSellsAndANewPassengerCanBeAdded() {
		ActivityCreateOrder order = book(quote(signIn("agent01", "tdx2026"), 0, 0), 1); // 特价: adults only
		// Without passengers the submit bar stays hidden.
		assertEquals(View.GONE, order.findViewById(R.id.submit).getVisibility());
		tap(order.findViewById(R.id.tv_addpassenger));
		ActivityChoosePassenger picker = follow(order, ActivityChoosePassenger.class, "TravellerQueryRequest");
		tap(picker.findViewById(R.id.tv_ok));
		// OK with no one chosen only brings a toast; the picker stays open.
		assertEquals("请选择乘机人", ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
		ListView list = list(picker, R.id.lv_passenger);
		assertEquals("李明", text(list.getChildAt(2), R.id.tv_name));
		// The third traveller has no papers and the second is a child, which this group cannot
		// sell; both clicks are refused with a toast.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals("该乘客没有证件，请先补全证件", ShadowToast.getTextOfLatestToast());
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("该航班没有儿童报价，不能选择儿童", ShadowToast.getTextOfLatestToast());

		tap(picker.findViewById(R.id.tv_add_passenger));
		ActivityAddPassenger add = follow(picker, ActivityAddPassenger.class);
		// Type and paper kind are typed as their shown labels.
		type(add, R.id.et_type, "成人");
		type(add, R.id.et_name, "王芳");
		type(add, R.id.et_date, "1995-05-20");
		type(add, R.id.et_phone, "13712345678");
		type(add, R.id.et_id, "身份证");
		type(add, R.id.et_idnum, "110101199505200023");
		tapAndWait(add.findViewById(R.id.tv_ok), "TravellerAddRequest");
		// The count is read before the result is handed back, because the picker asks for the
		// travellers again when it gets that result.
		long before = count("TravellerQueryRequest");
		giveBack(picker, add);
		waitForCall("TravellerQueryRequest", (int) before + 1);
		list = list(picker, R.id.lv_passenger);
		// The new traveller appears as the fourth row and can be chosen.
		assertEquals("王芳", text(list.getChildAt(3), R.id.tv_name));
		list.performItemClick(list.getChildAt(3), 3, 3);
		tap(picker.findViewById(R.id.tv_ok));
		giveBack(order, picker);

		assertEquals(View.VISIBLE, order.findViewById(R.id.submit).getVisibility());
		tapAndWait(order.findViewById(R.id.tv_submit), "CreateOrderCommonRequest");
		JsonObject passenger = bookedOrder("domesticOrders").getAsJsonObject("request").getAsJsonArray("passengers").get(0).getAsJsonObject();
		assertEquals("王芳", passenger.get("name").getAsString());
		assertEquals("110101199505200023", passenger.get("credentialCode").getAsString());
		startsNext(order, ActivityGuoneiOrderPay.class);
		// No log message may contain the passenger's ID number.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse("papers written to the log", String.valueOf(item.msg).contains("110101199505200023"));
		}

		// a second order soon after has its own external number
		tapAndWait(order.findViewById(R.id.tv_submit), "CreateOrderCommonRequest");
		startsNext(order, ActivityGuoneiOrderPay.class);
		JsonArray orders = server.state().getAsJsonArray("domesticOrders");
		// Two orders placed back to back must carry different externalOrderId values.
		assertNotEquals(orders.get(orders.size() - 2).getAsJsonObject().get("externalOrderId"), orders.get(orders.size() - 1).getAsJsonObject().get("externalOrderId"));
		// once the fare has changed the order is refused, and no pay screen opens for the order before
		server.state().getAsJsonObject("domestic").getAsJsonArray("flights").get(0).getAsJsonObject()
				.getAsJsonArray("cabins").get(0).getAsJsonObject().addProperty("price", 1300);
		// The order screen still holds the old price, while the server now has 1300 for the first
		// flight's first cabin.
		tapAndWait(order.findViewById(R.id.tv_submit), "CreateOrderCommonRequest");
		assertEquals("订单价格有变，请重新查询", ShadowToast.getTextOfLatestToast());
		// The refused order opens no pay screen.
		assertNull(shadowOf(order).getNextStartedActivity());
	}

	@Test
	public void aBalanceTooLowIsRefusedAndAlipayLeavesTheOrderUnpaid() {
		// This user's balance is lower than the fare.
		ActivityCreateOrder order = book(quote(signIn("lili", "lili8888"), 0, 0), 0);
		choosePassengers(order, "李丽");
		tapAndWait(order.findViewById(R.id.tv_submit), "CreateOrderCommonRequest");
		ActivityGuoneiOrderPay pay = follow(order, ActivityGuoneiOrderPay.class);
		waitForCall("AccountInfoQueryRequest", 1);
		waitForCall("AppAccessFeesRequest", 1);
		assertEquals("1285.2", text(pay, R.id.total_pay));
		assertEquals("(可用余额1200.50)", text(pay, R.id.order_money));

		type(pay, R.id.et_pay, "246810");
		// A plain tap with no wait. The balance check happens before any request, as the zero
		// pay-request count shows.
		tap(pay.findViewById(R.id.pay_submit));
		assertEquals("账户余额不足，无法支付", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count("OrderPayRequest"));

		tap(pay.findViewById(R.id.select_alipy));
		// Switching to Alipay adds the fee: 1285.20 + 7.72 = 1292.92.
		assertEquals("(含手续费 7.72)", text(pay, R.id.tv_fee));
		assertEquals("1292.92", text(pay, R.id.total_alipay));
		tapAndWait(pay.findViewById(R.id.pay_submit), "GetPayLinkRequest");
		// The Alipay outcome is awaited through its toast. After a failure, the order stays unpaid
		// and the balance is unchanged.
		waitUntil("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("WAIT_PAY", bookedOrder("domesticOrders").get("status").getAsString());
		assertEquals("1200.50", balance("lili"));
		assertNull(shadowOf(pay).getNextStartedActivity());
	}

	@Test
	public void theTimeFilterKeepsFlightsLeavingAtEitherEndOfTheRange() {
		ActivityLocationSelect select = openBooking(Robolectric.buildActivity(ActivityGlobal.class).setup().get());
		tap(select.findViewById(R.id.search_action));
		ActivityLocationSingle single = follow(select, ActivityLocationSingle.class, "AppFlightSearchRequest");
		tap(single.findViewById(R.id.more));
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		tap(pop.findViewById(R.id.layout_district));
		View bar = pop.findViewById(R.id.seekbar);
		// drags the 00:00 cursor to 08:00 and the 24:00 one to 10:00; the 25 marks run between the cursors' radii
		float r = 10 * bar.getResources().getDisplayMetrics().density;
		// For example, a width of 500 at density 1 gives r = 10 and step = 20, so mark 8 sits at x
		// = 170.
		float step = (bar.getWidth() - 2 * r) / 24;
		for (int[] move : new int[][] { { 0, 8 }, { 24, 10 } }) {
			// DOWN on a cursor's mark selects that cursor, the nearer one, and UP at the target
			// moves it. Mark 0 picks the left cursor, which moves to 8. Then mark 24 picks the
			// right cursor, 0 away against 16, which moves to 10.
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r + step * move[0], 1, 0));
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, r + step * move[1], 1, 0));
		}
		assertEquals("开始 08:00", text(pop, R.id.fromTime));
		assertEquals("抵达 10:00", text(pop, R.id.endTime));
		tap(pop.findViewById(R.id.tv_sure));
		// The two flights kept are the ones inside the 08:00 to 10:00 range.
		assertEquals(Arrays.asList("国航CA1501", "东航MU5102"), flights(single));
	}

	/**
	 * Runs at 420dpi. The shown price must have text and a text size above zero.
	 */
	@Test
	@Config(qualifiers = "420dpi")
	public void pricesShowOnAScreenOfADensityWithoutItsOwnSizes() {
		ActivityLocationSelect select = openBooking(Robolectric.buildActivity(ActivityGlobal.class).setup().get());
		tap(select.findViewById(R.id.search_action));
		ActivityLocationSingle single = follow(select, ActivityLocationSingle.class, "AppFlightSearchRequest");
		TextView price = (TextView) list(single, R.id.search_list).getChildAt(0).findViewById(R.id.big);
		assertTrue(price.getText().length() > 0);
		assertTrue(price.getTextSize() > 0);
	}
}
