/*
 * Robolectric tests that drive the domestic order screens against the test server, from the paged
 * list through search, detail, payment, cancelling, ticket changes and refunds. Each test signs in
 * through openList, then acts by tapping and typing and waits on how many times the server has
 * received each operation. Screens started for a result are built by hand with next and start, and
 * their results are handed back with returnResult, in the way the system would. openDetail records
 * the detail's launch in toDetail, which later steps reuse. Assertions check both what the screens
 * show and the server's stored orders and balances.
 */
package com.solvarex.tdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvarex.tdx.entity.guonei.OrderItem;
import com.solvarex.tdx.ui.ActivityGlobal;
import com.solvarex.tdx.ui.ActivityGuoneiChangeTicket;
import com.solvarex.tdx.ui.ActivityGuoneiLog;
import com.solvarex.tdx.ui.ActivityGuoneiOrderDetail;
import com.solvarex.tdx.ui.ActivityGuoneiOrderList;
import com.solvarex.tdx.ui.ActivityGuoneiOrderPay;
import com.solvarex.tdx.ui.ActivityGuoneiOrderSearch;
import com.solvarex.tdx.ui.ActivityGuonei_Cancel_Confirm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class DomesticOrdersTest extends AppTestBase {

	/**
	 * Seeded order ids. The tests depend on each order's state: the issued round trip cannot be
	 * cancelled, the unpaid one can be paid, and the paid one can be cancelled, changed or
	 * refunded.
	 */
	static final String ISSUED_RT = "261210100000006-L";
	static final String UNPAID = "261209100000005-L";
	static final String PAID = "261208100000004-L";
	static final String ENDORSED = "261128100000001-L";

	private static void settle() {
		// Lets posted work and short delays on the main looper run by moving its clock 600 ms, so
		// views reflect the last server reply before anything is asserted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/** Signs in, opens the orders tab and its domestic entry, and waits for the first page. */
	private ActivityGuoneiOrderList openList(String user, String password) {
		// The list is reached from the main screen's more tab and then its domestic entry. The
		// first page counts as server call 1, which later tests build on.
		ActivityGlobal main = signIn(user, password);
		tap(main.findViewById(R.id.ly_more));
		tap(main.findViewById(R.id.action_guonei));
		ActivityGuoneiOrderList list = follow(main, ActivityGuoneiOrderList.class);
		settle();
		waitForCall("OrderListQueryCommonRequest", 1);
		settle();
		return list;
	}

	private static PullToRefreshListView ptr(Activity list) {
		return (PullToRefreshListView) list.findViewById(R.id.pull_refresh_list);
	}

	private static ListView listView(Activity list) {
		return ptr(list).getRefreshableView();
	}

	private static int rows(ListView lv) {
		// Counts only data rows. The header and footer views the list adds would otherwise inflate
		// the count, and the same offset is applied when indexing the adapter elsewhere.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The on-screen row views (recycled as the list changes), in order. */
	private static List<View> rowViews(ListView lv) {
		List<View> out = new ArrayList<View>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			// Only row layouts contain a trip view, so loading and header children are skipped.
			if (lv.getChildAt(i).findViewById(R.id.trip) != null) {
				out.add(lv.getChildAt(i));
			}
		}
		return out;
	}

	/** A finger dragging the list up (to load more) or down (to refresh); more drags while they only scroll it to its end. */
	private static void pull(PullToRefreshListView view, boolean up) {
		// Up to four drags, stopping as soon as one starts a refresh. Pulling up on a long list
		// first scrolls it to the end, so the first drags may not trigger anything.
		for (int k = 0; k < 4 && !view.isRefreshing(); k++) {
			long t = SystemClock.uptimeMillis();
			float x = view.getWidth() / 2f;
			// The drag starts 10 px inside the edge it pulls from: near the bottom for a load-more
			// pull, near the top for a refresh.
			float y = up ? view.getHeight() - 10 : 10;
			float step = up ? -60 : 60;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			// Twelve moves of 60 px spaced 20 ms apart carry the finger 720 px in 240 ms, and it
			// lifts at 300 ms.
			for (int i = 1; i <= 12; i++) {
				view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
			}
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + 12 * step, 0));
		}
		assertTrue("the drag starts a refresh", view.isRefreshing());
		// the list scrolls its loading row into view (timed by the wall clock) before it calls the listener
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private long calls(String op) {
		// Exact matches against the operation names the server has recorded, in any order and
		// including earlier tests' steps within the same run.
		return server.calls().stream().filter(op::equals).count();
	}



	/** Starts what the activity asked for with a request code, as the system would. */
	private static ShadowActivity.IntentForResult next(Activity from) {
		ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull("nothing started for a result", next);
		return next;
	}

	private static <T extends Activity> T start(Activity from, ShadowActivity.IntentForResult next, Class<T> expected) {
		assertEquals(expected.getName(), next.intent.getComponent().getClassName());
		// setup runs the child through create, start and resume with the launching intent. Setting
		// the calling activity gives the child the caller it would have when started for a result.
		T child = Robolectric.buildActivity(expected, next.intent).setup().get();
		shadowOf(child).setCallingActivity(from.getComponentName());
		return child;
	}

	/** Hands the finished child's result back to the activity that started it. */
	private static void returnResult(Activity from, ShadowActivity.IntentForResult next, Activity child) {
		// The child must have finished itself, because its result code and intent are only read
		// once it is done.
		assertTrue(child.isFinishing());
		// The result goes back under the same intent that launched the child, so the parent can
		// match it to its request code.
		shadowOf(from).receiveResult(next.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		settle();
	}

	/** How the last detail was started from the list. */
	private ShadowActivity.IntentForResult toDetail;

	/** Taps the list row of that order and waits for its detail. */
	private ActivityGuoneiOrderDetail openDetail(ActivityGuoneiOrderList list, String orderId) {
		ListView lv = listView(list);
		// The current count of detail queries is taken before the tap, so the wait below expects
		// exactly one more, whatever earlier steps already did.
		int n = (int) calls("AppOrderDetailQueryRequest");
		for (int i = 0; i < rows(lv); i++) {
			// Adapter positions include header views, so the data index is shifted by the header
			// count both here and in the click.
			Object item = lv.getAdapter().getItem(i + lv.getHeaderViewsCount());
			if (orderId.equals(((OrderItem) item).getOrderID())) {
				lv.performItemClick(null, i + lv.getHeaderViewsCount(), 0);
				toDetail = next(list);
				// The list opens a detail with request code 105. The pay screen uses 108 and the
				// change screen uses 104 (see below).
				assertEquals(105, toDetail.requestCode);
				ActivityGuoneiOrderDetail detail = start(list, toDetail, ActivityGuoneiOrderDetail.class);
				waitForCall("AppOrderDetailQueryRequest", n + 1);
				settle();
				return detail;
			}
		}
		throw new AssertionError("no row for " + orderId);
	}

	private static String pageTexts(Activity detail) {
		// Joins the visible texts of the detail pager with a pipe. Split money values such as ￥,
		// 2549 and .0 appear as separate pieces.
		return String.join("|", visibleTexts(detail.findViewById(R.id.pager)));
	}

	@Test
	public void theListPagesRefreshesAndFiltersWithTheRightIconsAndColours() {
		ActivityGuoneiOrderList list = openList("agent01", "tdx2026");
		ListView lv = listView(list);
		// The first page holds 5 of agent01's 6 orders. The first row is a two-passenger round
		// trip and the second is one-way.
		assertEquals(5, rows(lv));
		View first = rowViews(lv).get(0);
		assertEquals("北京 - 上海", text(first, R.id.trip));
		assertEquals(View.VISIBLE, first.findViewById(R.id.wangfan).getVisibility());
		assertEquals("出票成功", text(first, R.id.status_btn));
		assertEquals("张伟 李娜", text(first, R.id.chenke_name));
		assertEquals("共2人", text(first, R.id.chenke_count));
		assertEquals(View.GONE, rowViews(lv).get(1).findViewById(R.id.wangfan).getVisibility());

		// The load-more pull fetches the second page, which adds the sixth order.
		pull(ptr(list), true);
		waitForCall("OrderListQueryCommonRequest", 2);
		settle();
		assertEquals(6, rows(lv));
		pull(ptr(list), true);
		// The drag still puts the list into refreshing, because pull asserts that, but on the last
		// page it ends without asking the server, so the count stays at 2.
		assertEquals("the last page loads nothing more", 2, calls("OrderListQueryCommonRequest"));
		assertEquals(6, rows(lv));
		assertFalse(ptr(list).isRefreshing());
		// A pull down refreshes the list and replaces both pages with the first page alone.
		pull(ptr(list), false);
		waitForCall("OrderListQueryCommonRequest", 3);
		settle();
		assertEquals("a refresh starts again from the first page", 5, rows(lv));
		assertEquals(View.VISIBLE, rowViews(lv).get(0).findViewById(R.id.wangfan).getVisibility());

		// Opens the status filter popup and picks unpaid, which re-queries the list and leaves one
		// order.
		tap(list.findViewById(R.id.layoutAll));
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		tap(pop.getContentView().findViewById(R.id.btn_pay));
		waitForCall("OrderListQueryCommonRequest", 4);
		settle();
		assertEquals("待支付", text(list, R.id.tvAll));
		assertEquals(1, rows(lv));
		View unpaid = rowViews(lv).get(0);
		// The row view was first filled with the round-trip order, so this checks that the icon is
		// reset rather than left over from that order.
		assertEquals("the one-way order on a reused row shows no round-trip icon", View.GONE, unpaid.findViewById(R.id.wangfan).getVisibility());
		assertEquals("未支付", text(unpaid, R.id.status_btn));
		assertEquals(Color.parseColor("#fd583a"), ((TextView) unpaid.findViewById(R.id.status_btn)).getCurrentTextColor());
	}

	@Test
	public void aUserWithoutOrdersSeesAnEmptyList() {
		ActivityGuoneiOrderList list = openList("lili", "lili8888");
		assertEquals(0, rows(listView(list)));
		pull(ptr(list), true);
		assertEquals(1, calls("OrderListQueryCommonRequest"));
	}

	@Test
	public void searchFindsOrdersByPassengerAndItsResultsPage() {
		ActivityGuoneiOrderList list = openList("agent01", "tdx2026");
		tap(list.findViewById(R.id.order_search));
		ActivityGuoneiOrderSearch search = follow(list, ActivityGuoneiOrderSearch.class);
		ListView results = (ListView) search.findViewById(R.id.lv_result);

		// Searching by the passenger name 陈 matches only the paid order. The result list has no
		// header, so adapter position 0 is that order.
		type(search, R.id.et_passenger_name, "陈");
		tap(search.findViewById(R.id.btn_search));
		waitForCall("OrderListQueryCommonRequest", 2);
		settle();
		assertEquals(1, rows(results));
		assertEquals(PAID, ((OrderItem) results.getAdapter().getItem(0)).getOrderID());

		// An empty name searches everything, which again returns a page of 5 with a load-more
		// footer as the adapter's last view.
		type(search, R.id.et_passenger_name, "");
		tap(search.findViewById(R.id.btn_search));
		waitForCall("OrderListQueryCommonRequest", 3);
		settle();
		assertEquals(5, rows(results));
		TextView more = (TextView) results.getAdapter().getView(results.getAdapter().getCount() - 1, null, results);
		assertEquals("加载更多", more.getText().toString());
		assertEquals(View.VISIBLE, more.getVisibility());
		tap(more);
		waitForCall("OrderListQueryCommonRequest", 4);
		settle();
		assertEquals(6, rows(results));
		// The footer view is the one held from before. It hides once the sixth order has arrived.
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void theDetailShowsTheOrderItsPricesAndRelationsAndItsLog() {
		ActivityGuoneiOrderList list = openList("agent01", "tdx2026");
		ActivityGuoneiOrderDetail detail = openDetail(list, PAID);
		String page = pageTexts(detail);
		assertTrue(page, page.contains("订单状态：已支付"));
		// The text has two spaces between the flight and the route, and a newline before the
		// times. These have to match what the detail builds exactly.
		assertTrue(page, page.contains("南方航空 CZ3101  广州 - 北京\n2027-03-22 09:00 至 2027-03-22 12:10  舱位Y"));
		assertTrue(page, page.contains("陈小宇  儿童\n身份证 440101201605055678  票号--"));
		assertTrue(page, page.contains("联系人：王晓明  13800138000"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.operate_ticket_layout).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.pay_ticket_layout).getVisibility());

		tap(detail.findViewById(R.id.detail_price));
		settle();
		page = pageTexts(detail);
		// each type as quoted: the adult's 1700 fare, 50 taxes and 3 % rebate, the child's own 850; totals are their sums
		assertTrue(page, page.contains("订单总额|￥|2549|.0|票款|￥|2550|.0|附加费|￥|0|.0|税费|￥|50|.0|采购价|￥|51|.0"));
		assertTrue(page, page.contains("成人1|小计|￥|1699|.0|票面价|￥|1700|.0|机建燃油|￥|50|.0|返点|￥|3|.0%"));
		assertTrue(page, page.contains("儿童1|小计|￥|850|.0|票面价|￥|850|.0|机建燃油|￥|0|.0|返点|￥|0|.0%"));
		tap(detail.findViewById(R.id.detail_guanlian));
		settle();
		assertTrue(pageTexts(detail), pageTexts(detail).contains("暂无关联订单"));

		tap(detail.findViewById(R.id.detail_order));
		settle();
		tap(detail.findViewById(R.id.tv_log));
		ActivityGuoneiLog log = follow(detail, ActivityGuoneiLog.class);
		// The log screen's lines are read only after its query has been answered. The first line
		// is the payment of the order's 2549.00 total.
		waitForCall("OrderLogQueryRequest", 1);
		List<String> lines = visibleTexts(log.findViewById(R.id.log_container));
		assertEquals("账户支付 2549.00 元", lines.get(0));
		assertTrue(lines.toString(), lines.contains("2026-12-08 11:05") && lines.contains("创建订单"));

		// rebuilt (as when the phone turns) after another order's detail has opened, it keeps its own prices
		ActivityController<ActivityGuoneiOrderDetail> paid = Robolectric.buildActivity(ActivityGuoneiOrderDetail.class, toDetail.intent).setup();
		waitForCall("AppOrderDetailQueryRequest", 2);
		openDetail(list, UNPAID);
		paid.recreate();
		waitForCall("AppOrderDetailQueryRequest", 4);
		settle();
		tap(paid.get().findViewById(R.id.detail_price));
		settle();
		// After the rebuild the prices are still those of the paid order, not of the detail opened
		// most recently.
		assertTrue(pageTexts(paid.get()), pageTexts(paid.get()).contains("订单总额|￥|2549|.0"));
	}

	@Test
	public void payingAnUnpaidOrderFromItsDetailShowsItPaidInTheDetailAndTheList() {
		ActivityGuoneiOrderList list = openList("agent01", "tdx2026");
		ActivityGuoneiOrderDetail detail = openDetail(list, UNPAID);
		ShadowActivity.IntentForResult fromList = toDetail;
		assertEquals(View.VISIBLE, detail.findViewById(R.id.pay_ticket_layout).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.operate_ticket_layout).getVisibility());

		tap(detail.findViewById(R.id.pay_ticket_btn));
		ShadowActivity.IntentForResult toPay = next(detail);
		assertEquals(108, toPay.requestCode);
		ActivityGuoneiOrderPay pay = start(detail, toPay, ActivityGuoneiOrderPay.class);
		waitForCall("AccountInfoQueryRequest", 1);
		// The pay screen asks for the account password before it submits the payment.
		type(pay, R.id.et_pay, "135790");
		tap(pay.findViewById(R.id.pay_submit));
		waitForCall("OrderPayRequest", 1);
		assertEquals("PAID", serverOrder("domesticOrders", UNPAID).get("status").getAsString());
		// 7077.00 is consistent with a seeded 8000.00 balance minus the unpaid order's 923.00. The
		// cancel test's 10549.00, which is 8000.00 + 2549.00, points to the same starting balance.
		assertEquals("7077.00", balance("agent01"));

		// Returning the pay result makes the detail reload its order, which is detail query 2.
		returnResult(detail, toPay, pay);
		waitForCall("AppOrderDetailQueryRequest", 2);
		settle();
		assertTrue(pageTexts(detail), pageTexts(detail).contains("订单状态：已支付"));
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.pay_ticket_layout).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.operate_ticket_layout).getVisibility());

		tap(detail.findViewById(R.id.back));
		// Leaving the detail hands its result back to the list, which re-queries and shows the
		// unpaid order, the second row, as paid.
		returnResult(list, fromList, detail);
		waitForCall("OrderListQueryCommonRequest", 2);
		settle();
		assertEquals("已支付", text(rowViews(listView(list)).get(1), R.id.status_btn));
	}

	@Test
	public void cancellingAPaidOrderPaysItBackButAnIssuedOrderCannotBeCancelled() {
		ActivityGuoneiOrderList list = openList("agent01", "tdx2026");
		ActivityGuoneiOrderDetail detail = openDetail(list, PAID);
		tap(detail.findViewById(R.id.cancel_ticket));
		ShadowActivity.IntentForResult toCancel = next(detail);
		ActivityGuonei_Cancel_Confirm confirm = start(detail, toCancel, ActivityGuonei_Cancel_Confirm.class);
		assertEquals("订单号" + PAID, text(confirm, R.id.tv_order_id));
		tap(confirm.findViewById(R.id.btn_confirm));
		waitForCall("AppCancelOrderRequest", 1);
		assertEquals("CANCELLED", serverOrder("domesticOrders", PAID).get("status").getAsString());
		// Cancelling a paid order refunds its whole 2549.00 total: 8000.00 + 2549.00 = 10549.00.
		assertEquals("10549.00", balance("agent01"));
		returnResult(detail, toCancel, confirm);
		waitForCall("AppOrderDetailQueryRequest", 2);
		settle();
		assertTrue(pageTexts(detail), pageTexts(detail).contains("订单状态：已取消"));
		// A cancelled order hides the whole row of operation buttons.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.operate_rl).getVisibility());

		detail = openDetail(list, ISSUED_RT);
		tap(detail.findViewById(R.id.cancel_ticket));
		confirm = start(detail, next(detail), ActivityGuonei_Cancel_Confirm.class);
		tap(confirm.findViewById(R.id.btn_confirm));
		waitForCall("AppCancelOrderRequest", 2);
		// The server refuses to cancel an issued order. The confirm screen stays open, shows the
		// message, and the order keeps its state.
		assertEquals("订单已出票，不能取消，请办理退票", ShadowToast.getTextOfLatestToast());
		assertFalse(confirm.isFinishing());
		assertEquals("ISSUED", serverOrder("domesticOrders", ISSUED_RT).get("status").getAsString());
	}

	@Test
	public void changingTicketsMovesThePassengersToTheNewFlightUnlessTheOrderWasChangedBefore() {
		ActivityGuoneiOrderList list = openList("agent01", "tdx2026");
		ActivityGuoneiOrderDetail detail = openDetail(list, PAID);
		tap(detail.findViewById(R.id.change_ticket));
		ShadowActivity.IntentForResult toChange = next(detail);
		assertEquals(104, toChange.requestCode);
		ActivityGuoneiChangeTicket change = start(detail, toChange, ActivityGuoneiChangeTicket.class);
		String rule = text(change, R.id.rule_content); // the seeded rule of CZ, cabin Y
		assertTrue(rule, rule.contains("起飞前退票收取票价20%") && rule.contains("改期收取票价10%"));
		tap(change.findViewById(R.id.change_action));
		// With no passenger selected, the change is refused on the screen itself, with no server
		// request.
		assertEquals("请选择乘客", ShadowToast.getTextOfLatestToast());

		// a flight the schedule doesn't have is refused, one it has is taken
		tap(change.findViewById(R.id.change_update1));
		type(change, R.id.et_flight_no, "ZH9506");
		ViewGroup passengers = (ViewGroup) change.findViewById(R.id.passenger_container);
		for (int i = 0; i < passengers.getChildCount(); i++) {
			tap(passengers.getChildAt(i).findViewById(R.id.select_passenger));
		}
		tap(change.findViewById(R.id.change_action));
		// ZH9506 is not on the schedule, so the server answers with an error and the screen stays
		// open for another try.
		waitForCall("AppEndorseFlightOrderRequest", 1);
		assertEquals("航班或舱位不存在", ShadowToast.getTextOfLatestToast());
		assertFalse(change.isFinishing());
		type(change, R.id.et_flight_no, "CZ3105");
		tap(change.findViewById(R.id.change_action));
		waitForCall("AppEndorseFlightOrderRequest", 2);
		assertEquals("订单号" + PAID + "改签成功", ShadowToast.getTextOfLatestToast());
		JsonObject flight = serverOrder("domesticOrders", PAID).getAsJsonObject("request").getAsJsonArray("orderFlights").get(0).getAsJsonObject();
		assertEquals("CZ3105", flight.get("flightNo").getAsString());
		// The passenger's ID number, which appears on the detail page, must not appear in any
		// logged message after the change.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse("papers written to the log", String.valueOf(item.msg).contains("440101201605055678"));
		}
		returnResult(detail, toChange, change);
		waitForCall("AppOrderDetailQueryRequest", 2);
		settle();
		String page = pageTexts(detail);
		// The order now shows the changed status and flight CZ3105, with the same route, times and
		// cabin.
		assertTrue(page, page.contains("订单状态：改签成功") && page.contains("南方航空 CZ3105  广州 - 北京\n2027-03-22 09:00 至 2027-03-22 12:10  舱位Y"));

		// The second page is loaded so that openDetail can find the previously changed order among
		// the list's rows.
		pull(ptr(list), true);
		waitForCall("OrderListQueryCommonRequest", 2);
		detail = openDetail(list, ENDORSED);
		tap(detail.findViewById(R.id.change_ticket));
		change = start(detail, next(detail), ActivityGuoneiChangeTicket.class);
		tap(((ViewGroup) change.findViewById(R.id.passenger_container)).getChildAt(0).findViewById(R.id.select_passenger));
		tap(change.findViewById(R.id.change_action));
		waitForCall("AppEndorseFlightOrderRequest", 3);
		// The server refuses a second change of an order that has already been changed, and the
		// screen stays open.
		assertEquals("订单当前状态不能改签", ShadowToast.getTextOfLatestToast());
		assertFalse(change.isFinishing());
	}

	@Test
	public void refundingOneTicketMovesItToARefundOrderAndPaysBackLessTheFee() {
		ActivityGuoneiOrderList list = openList("agent01", "tdx2026");
		ActivityGuoneiOrderDetail detail = openDetail(list, PAID);
		tap(detail.findViewById(R.id.return_ticket));
		ShadowActivity.IntentForResult toRefund = next(detail);
		ActivityGuoneiChangeTicket refund = start(detail, toRefund, ActivityGuoneiChangeTicket.class);
		// The change screen doubles as the refund screen. Its action button reads submit refund
		// when opened from the refund button.
		assertEquals("提交退票", text(refund, R.id.change_action));
		ViewGroup passengers = (ViewGroup) refund.findViewById(R.id.passenger_container);
		assertEquals("陈小宇", text(passengers.getChildAt(1), R.id.passenger_name));
		tap(passengers.getChildAt(1).findViewById(R.id.select_passenger));
		tap(refund.findViewById(R.id.change_action));
		waitForCall("AppRefundFlightOrderRequest", 1);
		assertEquals("订单号" + PAID + "退票成功", ShadowToast.getTextOfLatestToast());

		// The refunded ticket moves to a new order whose id is the paid order's id with -1
		// inserted before the -L suffix.
		String split = PAID.replace("-L", "-1-L");
		assertEquals("REFUNDED", serverOrder("domesticOrders", split).get("status").getAsString());
		assertEquals("陈小宇", serverOrder("domesticOrders", split).getAsJsonObject("request").getAsJsonArray("passengers").get(0).getAsJsonObject().get("name").getAsString());
		// the child's own 850.00, less the seeded rule's 20 % of his 850 fare (CZ, cabin Y)
		assertEquals(850, serverOrder("domesticOrders", split).get("totalPrice").getAsDouble(), 0.001);
		// The balance gains the 850.00 less the 20 % fee of 170.00: 8000.00 + 680.00 = 8680.00.
		// The original order stays paid with its remaining adult.
		assertEquals("8680.00", balance("agent01"));
		assertEquals("PAID", serverOrder("domesticOrders", PAID).get("status").getAsString());

		returnResult(detail, toRefund, refund);
		waitForCall("AppOrderDetailQueryRequest", 2);
		settle();
		// After reloading, the detail no longer lists the refunded child. Its relations tab links
		// to the new refund order.
		assertFalse(pageTexts(detail), pageTexts(detail).contains("陈小宇"));
		tap(detail.findViewById(R.id.detail_guanlian));
		settle();
		assertTrue(pageTexts(detail), pageTexts(detail).contains("退票单  订单号" + split));
	}
}
