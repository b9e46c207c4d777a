/*
 * Drives the international flight booking flow end to end under Robolectric against the test
 * server. It signs in, opens the search screen from the home tab, picks cities and dates, runs
 * one-way and round-trip searches, and moves on through the price, order form, confirmation and
 * pay screens. Each hop uses AppTestBase helpers: tap acts on a view, follow takes the activity
 * just started, and waitForCall waits for the server to have seen a request name a given number of
 * times. Those counts add up within a test, so the order of steps matters. Pickers hand their
 * results back through answer.
 */
package com.solvarex.tdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lidroid.xutils.HttpUtils;
import com.solvarex.tdx.entity.international.InterFlightSegmentResult;
import com.solvarex.tdx.entity.international.InterPriceInfo;
import com.solvarex.tdx.ui.ActivityGlobal;
import com.solvarex.tdx.ui.ActivityGuijiRoundFirst;
import com.solvarex.tdx.ui.ActivityGuijiRoundSecond;
import com.solvarex.tdx.ui.ActivityGuoJiPrice;
import com.solvarex.tdx.ui.ActivityGuojiCalendar;
import com.solvarex.tdx.ui.ActivityGuojiCheck;
import com.solvarex.tdx.ui.ActivityGuojiCreateOrder;
import com.solvarex.tdx.ui.ActivityGuojiFlights;
import com.solvarex.tdx.ui.ActivityGuojiHotCity;
import com.solvarex.tdx.ui.ActivityGuojiLocationSelect;
import com.solvarex.tdx.ui.ActivityGuojiOrderDetail;
import com.solvarex.tdx.ui.ActivityGuojiOrderList;
import com.solvarex.tdx.ui.ActivityGuojiOrderPay;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InternationalBookingTest extends AppTestBase {

	/**
	 * Returns today's date in TimeUtils.DATE_FORMAT_DATE, shifted by days through getDefineDate.
	 * Tests compare it with intent extras and screen text. They also split it on "-" into year,
	 * month and day; for example, day(20) gives the date twenty days from now.
	 */
	private static String day(int days) {
		return TimeUtils.getDefineDate(TimeUtils.DATE_FORMAT_DATE.format(new Date()), days);
	}

	private static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Set by openSearch. Later steps deliver new intents to this existing main screen, the way the
	 * system reaches a running activity.
	 */
	private ActivityGlobal main;

	/**
	 * Signs in, switches to the home tab and taps the international entry, then returns the
	 * location screen that was started.
	 */
	private ActivityGuojiLocationSelect openSearch() {
		main = signIn("agent01", "tdx2026");
		tap(main.findViewById(R.id.ly_home));
		tap(main.findViewById(R.id.tv_home_guoji));
		return follow(main, ActivityGuojiLocationSelect.class);
	}

	/** The default trip, 北京 to 巴黎 in two days, economy, one way. */
	private ActivityGuojiFlights oneWay() {
		ActivityGuojiLocationSelect select = openSearch();
		tap(select.findViewById(R.id.search_action));
		ActivityGuojiFlights flights = follow(select, ActivityGuojiFlights.class);
		// Count 1 because this is the first flight search in a test that starts here; callers that
		// search again must keep counting from 1.
		waitForCall("AppFlightSearchRequest", 1);
		return flights;
	}

	/** Hands a picker's result back to the screen that asked for it, as the system would. */
	private static void answer(Activity caller, Intent asked, Activity picker) {
		// The picker must already be finishing, so its result code and intent are final.
		// receiveResult sends them to the caller's onActivityResult under the request code of
		// asked. Callers peek asked before follow, so the reply matches the request that actually
		// opened the picker.
		assertTrue(picker.isFinishing());
		shadowOf(caller).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static ExpandableListView list(Activity a, int id) {
		return (ExpandableListView) a.findViewById(id);
	}

	/** The texts a result row shows. */
	private static List<String> group(ExpandableListView lv, int g) {
		// Builds a new group view from the adapter with no convertView. It therefore reflects the
		// adapter's current data, including any sort or filter, and not a stale row on screen.
		return visibleTexts(lv.getExpandableListAdapter().getGroupView(g, false, null, lv));
	}

	private static void tapChild(ExpandableListView lv, int g, int c) {
		// Clicks the group row at most twice until it is expanded. A click on an already expanded
		// group would collapse it, and the bound stops the loop if clicks never expand it. The
		// group must be expanded first because the child's flat position only exists while its
		// group is open.
		for (int i = 0; i < 2 && !lv.isGroupExpanded(g); i++) {
			lv.performItemClick(lv, lv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
		}
		lv.performItemClick(lv, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
		tap(lv);
	}

	private static PopupWindow latestPopup() {
		// Latest pop-up shown anywhere in the application. The filter and layover tests read their
		// content views from it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Filters the results by one airline through the filter pop-up. */
	private static void filterAirline(ActivityGuojiFlights flights, String airline) {
		// Opens the filter pop-up, shows its airline list through layout_hotel, and clicks every
		// row whose item equals airline. tv_sure then applies the choice to the result list.
		tap(flights.findViewById(R.id.more));
		View pop = latestPopup().getContentView();
		tap(pop.findViewById(R.id.layout_hotel));
		ListView airlines = (ListView) pop.findViewById(R.id.lv_detail);
		for (int i = 0; i < airlines.getAdapter().getCount(); i++) {
			if (airline.equals(airlines.getAdapter().getItem(i))) {
				airlines.performItemClick(null, i, i);
			}
		}
		tap(pop.findViewById(R.id.tv_sure));
	}

	private static InterFlightSegmentResult segmentResult(Activity price) {
		// Reads the segment result that the price or order screen was started with. It carries the
		// fare's query id and its flight segments.
		return (InterFlightSegmentResult) price.getIntent().getSerializableExtra("segmentResult");
	}

	@Test
	public void theTripIsChosenWithHotCitiesCitySearchAndTheCalendar() {
		ActivityGuojiLocationSelect select = openSearch();
		assertEquals("国际机票", text(select, R.id.tv_title_guojiLocation));
		// Switches to round trip before picking cities and dates, so a start date chosen later can
		// push the return date.
		tap(select.findViewById(R.id.roundtrip));

		tap(select.findViewById(R.id.location_search_start));
		// Peeked rather than taken, so follow can still take the started picker and answer can
		// reply under this intent's request code.
		Intent asked = shadowOf(select).peekNextStartedActivity();
		ActivityGuojiHotCity hot = follow(select, ActivityGuojiHotCity.class);
		waitForCall("AppGetHotInternationalCitiesRequest", 1);
		ListView cities = (ListView) hot.findViewById(R.id.lv_city);
		// The hot list has four cities. Row 2 is picked here and again in the swap below.
		assertEquals(4, cities.getAdapter().getCount());
		assertEquals("[伦敦, (LON)]", visibleTexts(cities.getAdapter().getView(2, null, cities)).toString());
		cities.performItemClick(null, 2, 2);
		answer(select, asked, hot);
		assertEquals("伦敦", text(select, R.id.location_from));

		tap(select.findViewById(R.id.location_search_start));
		asked = shadowOf(select).peekNextStartedActivity();
		hot = follow(select, ActivityGuojiHotCity.class);
		// Count 2: reopening the picker loads the hot cities again.
		waitForCall("AppGetHotInternationalCitiesRequest", 2);
		type(hot, R.id.search_input, "纽约");
		tap(hot.findViewById(R.id.begin_search));
		waitForCall("CityInfoQueryRequest", 1);
		// A query with no match only shows a toast and keeps the picker open, so the second query
		// runs in the same picker.
		assertEquals("没有匹配城市", latestToast());
		type(hot, R.id.search_input, "bjs");
		tap(hot.findViewById(R.id.begin_search));
		waitForCall("CityInfoQueryRequest", 2);
		cities = (ListView) hot.findViewById(R.id.lv_city);
		assertEquals("[北京, (BJS)]", visibleTexts(cities.getAdapter().getView(0, null, cities)).toString());
		cities.performItemClick(null, 0, 0);
		answer(select, asked, hot);
		assertEquals("北京", text(select, R.id.location_from));

		// round trip: the start may still move earlier than itself, and a start past the return moves the return
		tap(select.findViewById(R.id.start_time));
		asked = shadowOf(select).peekNextStartedActivity();
		// miniDate is today, the earliest day the calendar allows.
		assertEquals(day(0), asked.getStringExtra("miniDate"));
		ActivityGuojiCalendar calendar = follow(select, ActivityGuojiCalendar.class);
		// The date splits into year, month and day. DatePicker months start at 0, hence the minus
		// one on the month.
		String[] start = day(20).split("-");
		((DatePicker) calendar.findViewById(R.id.calendar_date_picker)).updateDate(Integer.parseInt(start[0]),
				Integer.parseInt(start[1]) - 1, Integer.parseInt(start[2]));
		tap(calendar.findViewById(R.id.calendar_sure));
		answer(select, asked, calendar);
		// The label takes the month and day from the date, as in MM-dd turning into "MM月dd日".
		// Because the new start lies past the old return, the return moves to the next day,
		// day(21).
		assertEquals(day(20).substring(5).replace("-", "月") + "日", text(select, R.id.start_time));
		assertEquals(day(21).substring(5).replace("-", "月") + "日", text(select, R.id.end_time));

		tap(select.findViewById(R.id.search_action));
		ActivityGuijiRoundFirst round = follow(select, ActivityGuijiRoundFirst.class);
		assertEquals("北京", round.getIntent().getStringExtra("locationFrom"));
		assertEquals("巴黎", round.getIntent().getStringExtra("locationTo"));
		assertEquals(day(20), round.getIntent().getStringExtra("startTime"));
		assertEquals(day(21), round.getIntent().getStringExtra("endTime"));
		// Y is the default cabin rank, since the test never changes it.
		assertEquals("Y", round.getIntent().getStringExtra("cabinRank"));

		// swapped, each side takes the city picked for it: 伦敦 (row 2) to leave from, 东京 (row 3) to reach
		tap(select.findViewById(R.id.location_reverse));
		// n is both the cumulative hot-city request count (3, then 4) and one more than the row
		// picked (rows 2, then 3). The start therefore gets row 2 and the end gets row 3.
		int n = 3;
		for (int side : new int[] { R.id.location_search_start, R.id.location_search_end }) {
			tap(select.findViewById(side));
			asked = shadowOf(select).peekNextStartedActivity();
			hot = follow(select, ActivityGuojiHotCity.class);
			waitForCall("AppGetHotInternationalCitiesRequest", n);
			((ListView) hot.findViewById(R.id.lv_city)).performItemClick(null, n - 1, n - 1);
			answer(select, asked, hot);
			n++;
		}
		tap(select.findViewById(R.id.search_action));
		round = follow(select, ActivityGuijiRoundFirst.class);
		assertEquals("伦敦-东京", round.getIntent().getStringExtra("locationFrom") + "-" + round.getIntent().getStringExtra("locationTo"));
	}

	@Test
	public void oneWayResultsGroupFaresAndKeepRowsAndFaresTogetherThroughSortsFiltersAndDays() {
		ActivityGuojiFlights flights = oneWay();
		ExpandableListView lv = list(flights, R.id.lv);
		assertEquals("北京-巴黎", text(flights, R.id.location_between));
		// The default trip returns two itineraries: a direct flight at 5470 and a transfer at
		// 4680.
		assertEquals("共2条", text(flights, R.id.location_total));
		assertEquals("[01:50, 11h45m, 06:35, ￥5470, 北京首都国际机场 T3, 巴黎戴高乐机场 T1, 国航CA933, 直飞  余座9]", group(lv, 0).toString());
		assertEquals("[11:40, 15h15m, 19:55, ￥4680, 北京首都国际机场 T2, 巴黎戴高乐机场 2C, 共2个航班, 中转  余座5]", group(lv, 1).toString());

		// two sorts: the rows and the fares they book stay together
		tap(flights.findViewById(R.id.price));
		assertTrue(group(lv, 0).contains("共2个航班"));
		tap(flights.findViewById(R.id.price));
		assertTrue(group(lv, 0).contains("国航CA933"));
		tapChild(lv, 0, 0);
		ActivityGuoJiPrice price = follow(flights, ActivityGuoJiPrice.class);
		// The direct row books fare GJ-OW-1, which shows the fare moved with its row through both
		// sorts.
		assertEquals("GJ-OW-1", segmentResult(price).getFreightRuleQueryID());
		assertEquals("北京-巴黎", price.getIntent().getStringExtra("location"));
		// so they do with a direct-first sort between two price sorts (low to high: the transfer first)
		tap(flights.findViewById(R.id.price));
		tap(flights.findViewById(R.id.director));
		tap(flights.findViewById(R.id.price));
		tapChild(lv, 0, 0);
		assertEquals("GJ-OW-3", segmentResult(follow(flights, ActivityGuoJiPrice.class)).getFreightRuleQueryID());

		filterAirline(flights, "俄航");
		// Only the transfer row involves the chosen airline.
		assertEquals("共1条", text(flights, R.id.location_total));
		assertTrue(group(lv, 0).contains("共2个航班"));

		// the next day: a fresh list, and the filter works on that day only
		tap(flights.findViewById(R.id.next_time_text));
		// The next day triggers a second search. Its fresh list shows both rows again, so the
		// earlier filter did not carry over.
		waitForCall("AppFlightSearchRequest", 2);
		assertEquals("共2条", text(flights, R.id.location_total));
		filterAirline(flights, "俄航");
		assertEquals("共1条", text(flights, R.id.location_total));
		tapChild(lv, 0, 0);
		price = follow(flights, ActivityGuoJiPrice.class);
		// The default trip leaves in two days, so one step forward is day(3). The first scheduled
		// flight's departure time confirms the fare belongs to that day.
		assertEquals(day(3), price.getIntent().getStringExtra("date"));
		assertEquals(day(3) + " 11:40:00", segmentResult(price).getFlightSegments().get(0).getScheduledList().get(0).getFromDate());

		// back to today, then a refused past day leaves the list as it was
		for (int n = 3; n <= 5; n++) {
			tap(flights.findViewById(R.id.prev_time_text));
			waitForCall("AppFlightSearchRequest", n);
		}
		tap(flights.findViewById(R.id.prev_time_text));
		assertEquals("去程日期不可以小于当天日期", latestToast());
		assertEquals("共2条", text(flights, R.id.location_total));
		assertEquals(2, lv.getExpandableListAdapter().getGroupCount());
		assertEquals(5, server.calls().stream().filter("AppFlightSearchRequest"::equals).count());
	}

	@Test
	public void aSearchWithoutFlightsShowsNoRowsAndAFailureClosesTheLoadingDialog() {
		ActivityGuojiLocationSelect select = openSearch();
		tap(select.findViewById(R.id.location_search_end));
		Intent asked = shadowOf(select).peekNextStartedActivity();
		ActivityGuojiHotCity hot = follow(select, ActivityGuojiHotCity.class);
		waitForCall("AppGetHotInternationalCitiesRequest", 1);
		((ListView) hot.findViewById(R.id.lv_city)).performItemClick(null, 3, 3);
		answer(select, asked, hot);
		tap(select.findViewById(R.id.search_action));
		ActivityGuojiFlights flights = follow(select, ActivityGuojiFlights.class);
		waitForCall("AppFlightSearchRequest", 1);
		assertEquals("北京-东京", text(flights, R.id.location_between));
		assertEquals(0, list(flights, R.id.lv).getExpandableListAdapter().getGroupCount());

		// With the server stopped, every later request fails. Each screen shows its own failure
		// toast and must not leave its loading dialog open.
		server.stop();
		tap(flights.findViewById(R.id.next_time_text));
		waitUntil("the search fails", () -> latestToast().equals("网络不给力，请重新尝试"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The location screen stays underneath the flight list, so the test can go on opening
		// pickers and searches from it.
		tap(select.findViewById(R.id.location_search_start));
		follow(select, ActivityGuojiHotCity.class);
		waitUntil("the hot cities fail", () -> latestToast().equals("网络不给力啊，请重试"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		tap(select.findViewById(R.id.roundtrip));
		tap(select.findViewById(R.id.search_action));
		follow(select, ActivityGuijiRoundFirst.class);
		waitUntil("the round trip search fails", () -> latestToast().equals("链接超时,请重新尝试"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// a one-way list whose first search failed still changes the day
		tap(select.findViewById(R.id.oneway));
		tap(select.findViewById(R.id.search_action));
		flights = follow(select, ActivityGuojiFlights.class);
		// This search's failure is awaited as no pending HTTP requests, not as a toast.
		waitUntil("the one-way search fails", () -> HttpUtils.pendingRequests() == 0);
		tap(flights.findViewById(R.id.next_time_text));
		// "正在获取" shows that a new search for the next day has started, even though the list's
		// first search failed.
		assertEquals("正在获取", text(flights, R.id.location_total));
	}

	@Test
	public void aRoundTripShowsItsReturnLegAndPricesTheWholeTrip() {
		ActivityGuojiLocationSelect select = openSearch();
		tap(select.findViewById(R.id.roundtrip));
		tap(select.findViewById(R.id.search_action));
		ActivityGuijiRoundFirst first = follow(select, ActivityGuijiRoundFirst.class);
		waitForCall("AppFlightSearchRequest", 1);
		ExpandableListView lv = list(first, R.id.search_list);
		// The round-trip search returns one outbound itinerary with two fares.
		assertEquals(1, lv.getExpandableListAdapter().getGroupCount());
		assertTrue(group(lv, 0).contains("国航CA933"));
		assertEquals(2, lv.getExpandableListAdapter().getChildrenCount(0));

		// Fare 1 opens the return-leg screen. The test returns later to fare 0 to compare the two.
		tapChild(lv, 0, 1);
		ActivityGuijiRoundSecond second = follow(first, ActivityGuijiRoundSecond.class);
		assertTrue(text(second, R.id.location_return_time).startsWith(day(6) + " "));
		assertEquals("01:50北京-06:35巴黎", text(second, R.id.location_way_time));
		ExpandableListView back = list(second, R.id.search_list);
		assertEquals("[10:10, 14h35m, 07:45, ￥9120, 巴黎戴高乐机场 2C, 北京首都国际机场 T2, 共2个航班, 中转  余座6]", group(back, 0).toString());

		// each tap hands the whole trip, outbound leg included, to the price screen
		for (int n = 1; n <= 2; n++) {
			tapChild(back, 0, 0);
			ActivityGuoJiPrice price = follow(second, ActivityGuoJiPrice.class);
			waitForCall("AppFlightGetPriceRequest", n);
			assertEquals("GJ-RT-2", segmentResult(price).getFreightRuleQueryID());
			// Three segments: the direct outbound flight plus the two legs of the transfer return.
			assertEquals(3, segmentResult(price).getFlightSegments().size());
			ViewGroup legs = (ViewGroup) price.findViewById(R.id.guonei_container);
			assertEquals(2, legs.getChildCount());
			assertEquals("北京 回  巴黎", text(legs.getChildAt(0), R.id.flight_way).trim());
			assertEquals("国航CA933", text(legs.getChildAt(0), R.id.flight_from_name));
			assertEquals("巴黎 - 北京", text(legs.getChildAt(1), R.id.flight_way));
			assertEquals("共2个航班", text(legs.getChildAt(1), R.id.flight_from_name));
			assertEquals("07:45", text(legs.getChildAt(1), R.id.flight_to_time));
			// The CommonUtils singleton's flightScheduled is shared across screens. After pricing
			// it holds a segment departing from the return leg's origin airport.
			assertEquals("巴黎戴高乐机场", CommonUtils.getInstance().flightScheduled.getFromAirportCN());
		}
		// the direct fare's return row: direct, with the return flight's own seats
		tapChild(lv, 0, 0);
		assertTrue(group(list(follow(first, ActivityGuijiRoundSecond.class), R.id.search_list), 0).contains("直飞  余座7"));
	}

	/** One way, the itinerary group g's first fare, on the price screen with its quotes. */
	private ActivityGuoJiPrice priceOf(int g) {
		// Signs in and searches through oneWay, so a test can call this only once.
		ActivityGuojiFlights flights = oneWay();
		tapChild(list(flights, R.id.lv), g, 0);
		ActivityGuoJiPrice price = follow(flights, ActivityGuoJiPrice.class);
		waitForCall("AppFlightGetPriceRequest", 1);
		return price;
	}

	/** Chooses quote q and books it: the order form. */
	private static ActivityGuojiCreateOrder book(ActivityGuoJiPrice price, int q) {
		// Tapping quote q's body selects it. yuding_layout then books the selected quote, and
		// without a selection it only shows a toast.
		tap(((ViewGroup) price.findViewById(R.id.baojia_container)).getChildAt(q).findViewById(R.id.baojia_body));
		tap(price.findViewById(R.id.yuding_layout));
		return follow(price, ActivityGuojiCreateOrder.class);
	}

	private static void passenger(ActivityGuojiCreateOrder form, int row, String name, String birthday, String number) {
		// Fills an existing passenger row directly with setText. Rows beyond the first must first
		// be added through create_add_passenger.
		View r = ((ViewGroup) form.findViewById(R.id.create_passenger_container)).getChildAt(row);
		((android.widget.TextView) r.findViewById(R.id.passenger_name)).setText(name);
		((android.widget.TextView) r.findViewById(R.id.passenger_birthday)).setText(birthday);
		((android.widget.TextView) r.findViewById(R.id.passenger_certificate_no)).setText(number);
	}

	@Test
	public void thePriceScreenShowsQuotesAndTheLayoverAndBooksTheChosenQuote() {
		// Group 1 in the unsorted list is the transfer itinerary.
		ActivityGuoJiPrice price = priceOf(1);
		View quote = ((ViewGroup) price.findViewById(R.id.baojia_container)).getChildAt(0);
		assertEquals("4680", text(quote, R.id.price));
		assertEquals("(税费1560)", text(quote, R.id.tax));
		assertEquals("4680", text(quote, R.id.countPrice));
		assertEquals("出票类型 BSP", text(quote, R.id.ticketType));

		View leg = ((ViewGroup) price.findViewById(R.id.guonei_container)).getChildAt(0);
		assertEquals("中转", text(leg, R.id.flight_center_bottom));
		// Tapping the centre of a transfer leg opens a pop-up that names the layover airport and
		// its duration.
		tap(leg.findViewById(R.id.order_center));
		View transit = latestPopup().getContentView();
		assertEquals("莫斯科谢列梅捷沃机场中转", text(transit, R.id.stransToast));
		assertEquals("2h15m", text(transit, R.id.stransDuration));

		tap(price.findViewById(R.id.yuding_layout));
		assertEquals("请选择报价", latestToast());
		ActivityGuojiCreateOrder form = book(price, 0);
		// Quote 0 of fare GJ-OW-3 carries policy GJ-OW-3-1. The order form receives both the quote
		// and the fare's segments.
		assertEquals("GJ-OW-3-1", ((InterPriceInfo) form.getIntent().getSerializableExtra("priceInfo")).getPolicyId());
		assertEquals("GJ-OW-3", segmentResult(form).getFreightRuleQueryID());
	}

	@Test
	public void anOrderIsPricedPerPassengerTypeAndItsConfirmationLeadsOn() {
		// Group 0 is the direct itinerary; quote 1 of it is booked.
		ActivityGuojiCreateOrder form = book(priceOf(0), 1);
		tap(form.findViewById(R.id.create_add_passenger));
		passenger(form, 0, "张三", "1980-05-01", "E12345678");
		// A birthday two days short of five years ago makes the second passenger a child. Item 1
		// of the certificate dialog then sets that passenger's credential type, which the request
		// shows as ID.
		passenger(form, 1, "LI/XIAOHUA", day(2 - 5 * 365), "E87654321");
		tap(((ViewGroup) form.findViewById(R.id.create_passenger_container)).getChildAt(1).findViewById(R.id.passenger_certificate_type));
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		tap(form.findViewById(R.id.create_add_passenger));
		// Born two days short of a year ago, the third passenger counts as an infant.
		passenger(form, 2, "王小宝", day(2 - 365), "E11223344");
		assertEquals("总价 ￥11060（3人）", text(form, R.id.create_total));
		tap(form.findViewById(R.id.create_submit));
		waitForCall("CreateOrderCommonRequest", 1);
		ActivityGuojiCheck check = follow(form, ActivityGuojiCheck.class);

		JsonObject order = bookedOrder("internationalOrders");
		assertTrue(order.get("orderId").getAsString().endsWith("-G"));
		assertEquals(order.get("orderId").getAsString(), text(check, R.id.tv_order_num));
		assertEquals("api_agent01", order.get("userName").getAsString());
		assertEquals("WAIT_PAY", order.get("status").getAsString());
		// adult 4600 - 300 + 1350 + 50, child 3450 + 1350 + 50, infant 460 + 50; the tickets 4600 + 3450 + 460
		assertEquals(11060, order.get("totalPrice").getAsInt());
		JsonObject request = order.getAsJsonObject("request");
		assertEquals(11060, request.get("orderSettlePrice").getAsInt());
		assertEquals(8510, request.get("totalOrderPrice").getAsInt());
		assertEquals("GJ-OW-1-2", request.get("policyId").getAsString());
		List<String> kinds = new ArrayList<String>();
		for (JsonElement p : request.getAsJsonArray("passengers")) {
			kinds.add(p.getAsJsonObject().get("passengerType").getAsString() + " " + p.getAsJsonObject().get("credentialType").getAsString());
		}
		// Passengers reach the request in form order, each with its own type and credential.
		assertEquals("[ADU PP, CHD ID, INF PP]", kinds.toString());

		// 再次预订: the main screen (singleTask) opens the search again; 订单管理 is the pay test's way on
		tap(check.findViewById(R.id.btn_ticket_guojiCheck));
		// Delivers the intent that the confirmation screen started to the existing main activity
		// through onNewIntent, as the system would for a running single-task activity.
		new Instrumentation().callActivityOnNewIntent(main, shadowOf(check).getNextStartedActivity());
		follow(main, ActivityGuojiLocationSelect.class);
	}

	@Test
	public void passengerFieldsTheHelpersRefuseBookNothing() {
		ActivityGuojiCreateOrder form = book(priceOf(0), 0);
		tap(form.findViewById(R.id.create_submit));
		assertEquals("请填写完整的乘客信息", latestToast());
		passenger(form, 0, "Tom", "1980-05-01", "E12345678");
		tap(form.findViewById(R.id.create_submit));
		assertEquals("乘客姓名请填写中文或 姓/名 格式的英文", latestToast());
		passenger(form, 0, "张三", "1980/05/01", "E12345678");
		tap(form.findViewById(R.id.create_submit));
		assertEquals("出生日期格式为 yyyy-MM-dd", latestToast());
		passenger(form, 0, "张三", "1980-05-01", "E12345678");
		type(form, R.id.create_contact_phone, "12345");
		tap(form.findViewById(R.id.create_submit));
		assertEquals("请填写正确的联系人手机号", latestToast());
		// None of the refused submits reached the server.
		assertFalse(server.calls().contains("CreateOrderCommonRequest"));
		// nor does a form the server never gets, and its loading dialog closes
		server.stop();
		type(form, R.id.create_contact_phone, "13800138000");
		tap(form.findViewById(R.id.create_submit));
		waitUntil("the order fails", () -> latestToast().equals("网络不给力啊，请重试"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The failed submit added no order: the server still holds only its seeded orders.
		assertEquals(seededOrders("internationalOrders"), server.state().getAsJsonArray("internationalOrders").size());
	}

	@Test
	public void anOrderIsPaidFromTheWalletWithThePayPasswordAndAlipayLeavesItUnpaid() {
		ActivityGuojiCreateOrder form = book(priceOf(0), 0);
		passenger(form, 0, "张三", "1980-05-01", "E12345678");
		tap(form.findViewById(R.id.create_submit));
		waitForCall("CreateOrderCommonRequest", 1);
		ActivityGuojiCheck check = follow(form, ActivityGuojiCheck.class);
		JsonObject order = bookedOrder("internationalOrders");
		// 订单管理 -> the main screen opens the international orders -> the new order (张三) -> its detail -> pay
		tap(check.findViewById(R.id.btn_manager_guojiCheck));
		new Instrumentation().callActivityOnNewIntent(main, shadowOf(check).getNextStartedActivity());
		ActivityGuojiOrderList orders = follow(main, ActivityGuojiOrderList.class);
		waitForCall("OrderListQueryCommonRequest", 1);
		ListView rows = (ListView) orders.findViewById(R.id.order_list_view);
		int r = 0;
		// Scans the rows already laid out for the new order's passenger. This assumes the order
		// appears among them, and the loop does not stop at the list's end.
		while (!visibleTexts(rows.getChildAt(r)).contains("张三")) {
			r++;
		}
		rows.performItemClick(rows.getChildAt(r), r, r);
		ActivityGuojiOrderDetail detail = follow(orders, ActivityGuojiOrderDetail.class);
		waitForCall("AppOrderDetailQueryRequest", 1);
		tap(detail.findViewById(R.id.pay_ticket_btn));
		ActivityGuojiOrderPay pay = follow(detail, ActivityGuojiOrderPay.class);
		waitForCall("AccountInfoQueryRequest", 1);
		waitForCall("AppAccessFeesRequest", 1);
		assertEquals(order.get("orderId").getAsString(), text(pay, R.id.order_id));
		assertEquals("5470.0", text(pay, R.id.total_pay));
		assertEquals("(可用余额8000.00)", text(pay, R.id.order_money));
		// The alipay total differs from the order total. It comes from the fee request awaited
		// above.
		assertEquals("5502.82", text(pay, R.id.total_alipay));

		tap(pay.findViewById(R.id.select_alipy));
		tap(pay.findViewById(R.id.pay_submit));
		waitForCall("GetPayLinkRequest", 1);
		waitUntil("Alipay answers", () -> "支付失败".equals(latestToast()));
		// order is the server's own record, read again after each attempt. It stays WAIT_PAY here
		// and turns PAID only after the right password.
		assertEquals("WAIT_PAY", order.get("status").getAsString());

		tap(pay.findViewById(R.id.select_tdx_pay));
		type(pay, R.id.et_pay, "000000");
		tap(pay.findViewById(R.id.pay_submit));
		waitForCall("OrderPayRequest", 1);
		assertEquals("支付密码错误", latestToast());
		assertEquals("WAIT_PAY", order.get("status").getAsString());

		type(pay, R.id.et_pay, "135790");
		tap(pay.findViewById(R.id.pay_submit));
		waitForCall("OrderPayRequest", 2);
		assertEquals("PAID", order.get("status").getAsString());
		// 8000.00 available less the 5470 order leaves 2530.00.
		assertEquals("2530.00", balance("agent01"));
		assertTrue(shadowOf(pay).getNextStartedActivity().getBooleanExtra("toMoreMenu", false));
	}
}
