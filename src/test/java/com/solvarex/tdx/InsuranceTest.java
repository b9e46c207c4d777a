/*
 * Robolectric tests that drive the insurance screens against the shared fake server. They cover
 * the product list for guests and agents, ordering a policy for one or more insured persons,
 * paying it from the wallet balance, the paged and filtered policy list, the search, and refunding
 * persons, with the wallet's bill and refund lists checked afterward. Helpers unwrap
 * pull-to-refresh lists, read rows without header and footer views, draw touch gestures to page,
 * and deliver main-screen intents through onNewIntent. Tests read and change the server's JSON
 * state, and each wait names the cumulative count of a request kind that the server should have
 * logged.
 */
package com.solvarex.tdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lidroid.xutils.HttpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvarex.tdx.ui.ActivityAccount;
import com.solvarex.tdx.ui.ActivityBaoxianChooseList;
import com.solvarex.tdx.ui.ActivityBaoxianDetail;
import com.solvarex.tdx.ui.ActivityBaoxianList;
import com.solvarex.tdx.ui.ActivityBaoxianOrder;
import com.solvarex.tdx.ui.ActivityBaoxianOrderSearch;
import com.solvarex.tdx.ui.ActivityBaoxianPay;
import com.solvarex.tdx.ui.ActivityBills;
import com.solvarex.tdx.ui.ActivityGlobal;
import com.solvarex.tdx.ui.ActivityLogin;
import com.solvarex.tdx.ui.ActivityRefund;
import com.solvarex.tdx.ui.ActivityTuibao;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class InsuranceTest extends AppTestBase {



	/**
	 * Pull-to-refresh layouts wrap the real ListView, so that inner view is returned; any other
	 * view with the id must already be a ListView.
	 */
	private static ListView list(Activity activity, int id) {
		View view = activity.findViewById(id);
		return view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
	}

	/** The texts of each row the list holds (headers left out). */
	private static List<String> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> out = new ArrayList<String>();
		// The adapter count includes header and footer views, so the loop starts after the headers
		// and stops before the footers; index 0 of the result is the first data row.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			// A row's texts are joined with single spaces, so a check like contains("- -") can
			// span two texts.
			out.add(String.join(" ", visibleTexts(adapter.getView(i, null, list))));
		}
		return out;
	}

	/** Taps the list's row that shows the text. */
	private static void tapRow(ListView list, String shown) {
		List<String> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			// The first row containing the text wins, and its index is shifted by the header count
			// to give the adapter position.
			if (rows.get(i).contains(shown)) {
				int position = i + list.getHeaderViewsCount();
				list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// The message lists every row, so a miss shows what was there.
		throw new AssertionError("no row shows " + shown + ": " + rows);
	}

	/** Whatever the screen shows, the pager's tabs included. */
	private static String screen(Activity activity) {
		return String.join(" ", visibleTexts(activity.getWindow().getDecorView()));
	}

	/** The screen asked for the main screen (singleTask): it gets the intent as a new one. */
	private static void backToMain(Activity from, ActivityGlobal main) {
		// Fails if the screen started something other than the main screen.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(ActivityGlobal.class.getName(), next.getComponent().getClassName());
		// The existing main receives the intent rather than a new instance being built, as a
		// singleTask launch would do.
		new Instrumentation().callActivityOnNewIntent(main, next);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The policy list asks for its first page half a second after it opens. */
	private static void firstLoad() {
		// Advances the looper clock by exactly that delay, so the delayed request is sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** A finger drawn down the list from its top (pull down to reload). */
	private static void pullDown(Activity activity) {
		// Starting at y 100 and ending at 700 moves the finger 600 pixels downward.
		drag(activity.findViewById(R.id.pull_refresh_list), 100, 700);
	}

	/** A finger drawn up the list until it is at its end and pulled up for the next page. */
	private void pullUp(Activity activity) {
		// Calls logged so far; the loop stops as soon as that count grows.
		long asked = server.calls().stream().filter("OrderListQueryRequest"::equals).count();
		// Each pass drags once and waits half a second. It stops after ten passes, or earlier when
		// a request is in flight or a new list query was logged, so no extra drag follows once the
		// page was asked for.
		for (int i = 0; i < 10 && HttpUtils.pendingRequests() == 0
				&& server.calls().stream().filter("OrderListQueryRequest"::equals).count() == asked; i++) {
			drag(activity.findViewById(R.id.pull_refresh_list), 400, 50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
	}

	private static void drag(View view, int fromY, int toY) {
		// All events share one down time and are spaced 20 ms apart, ending with the up event at
		// 220 ms.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves interpolate linearly with integer division: from 400 to 50 each step moves
			// 35 pixels, reaching 365, 330 and so on down to 50.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, toY, 0));
		// Runs whatever the release posted, such as a refresh.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Orders tab -> insurance tile -> the policy list, loaded. */
	private ActivityBaoxianList policyList(ActivityGlobal main) {
		tap(main.findViewById(R.id.ly_more));
		tap(main.findViewById(R.id.action_baoxian));
		ActivityBaoxianList list = follow(main, ActivityBaoxianList.class);
		// The delay must pass after the screen opens so the first page request fires; only then
		// can the query be waited for.
		firstLoad();
		waitForCall("OrderListQueryRequest", 1);
		return list;
	}

	/** Mine tab -> e-wallet -> the entry's list (收支明细, 退款), once the server answered it: its rows' texts. */
	private List<String> walletRows(ActivityGlobal main, int entry, Class<? extends Activity> screen, String request) {
		tap(main.findViewById(R.id.ly_mine));
		tap(main.findViewById(R.id.layout_wallet));
		ActivityAccount account = follow(main, ActivityAccount.class);
		tap(account.findViewById(entry));
		Activity shown = follow(account, screen);
		waitForCall(request, 1);
		return visibleTexts(shown.findViewById(R.id.list));
	}

	/**
	 * queries is how many QueryRequest calls the test should have logged by this detail, so a
	 * second detail in the same test passes 2.
	 */
	private ActivityBaoxianDetail detail(ActivityBaoxianList list, String orderId, int queries) {
		tapRow(list(list, R.id.pull_refresh_list), orderId);
		ActivityBaoxianDetail detail = follow(list, ActivityBaoxianDetail.class);
		waitForCall("QueryRequest", queries);
		return detail;
	}

	private ActivityBaoxianChooseList products(ActivityGlobal main) {
		tap(main.findViewById(R.id.ly_home));
		tap(main.findViewById(R.id.tv_home_baoxian));
		ActivityBaoxianChooseList products = follow(main, ActivityBaoxianChooseList.class);
		waitForCall("ProdQueryRequest", 1);
		return products;
	}

	/**
	 * Two domestic products are listed, the fee shows "- -" in place of a price, and the sign-in
	 * bar is visible; tapping a product opens the login screen.
	 */
	@Test
	public void aGuestSeesTheDomesticProductsWithoutFeesAndATapAsksToSignIn() {
		ActivityGlobal main = Robolectric.buildActivity(ActivityGlobal.class).setup().get();
		ActivityBaoxianChooseList products = products(main);
		List<String> rows = rows(list(products, R.id.pull_refresh_list));
		assertEquals(2, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("泰康航空意外险") && rows.get(0).contains("- -") && rows.get(0).contains("航空意外险"));
		assertTrue(rows.get(1), rows.get(1).contains("平安航班延误险") && rows.get(1).contains("国内机票 国际机票"));
		assertEquals(View.VISIBLE, products.findViewById(R.id.layout_login).getVisibility());
		tapRow(list(products, R.id.pull_refresh_list), "平安航班延误险");
		follow(products, ActivityLogin.class);
	}

	/**
	 * Once signed in, the fee shows. The first person is added with the add button and the second
	 * is still in the fields at submit, yet both are insured, so the price is 2 × 20 = 40.
	 */
	@Test
	public void anAgentOrdersAPolicyForEveryPersonTypedAndSeesItsDetail() {
		ActivityGlobal main = signIn("agent01", "tdx2026");
		ActivityBaoxianChooseList products = products(main);
		assertEquals(View.GONE, products.findViewById(R.id.layout_login).getVisibility());
		assertTrue(rows(list(products, R.id.pull_refresh_list)).get(0).contains("20"));
		tapRow(list(products, R.id.pull_refresh_list), "泰康航空意外险");
		ActivityBaoxianOrder order = follow(products, ActivityBaoxianOrder.class);
		type(order, R.id.et_flight_no, "CA1501");
		type(order, R.id.et_name, "张三");
		type(order, R.id.et_id_number, "110101199001011111");
		type(order, R.id.et_phone, "13600136001");
		tap(order.findViewById(R.id.btn_add_insured));
		type(order, R.id.et_name, "李四");
		type(order, R.id.et_id_number, "110101199202022222");
		tap(order.findViewById(R.id.btn_submit));
		waitForCall("InsureOrderCreateRequest", 1);

		ActivityBaoxianDetail detail = follow(order, ActivityBaoxianDetail.class);
		waitForCall("QueryRequest", 1);
		// The server holds four policies before this test, so the new one is at index 4.
		JsonObject created = server.state().getAsJsonArray("insuranceOrders").get(4).getAsJsonObject();
		assertEquals("WAIT_PAY", created.get("status").getAsString());
		assertEquals(40, created.get("totalPrice").getAsInt());
		assertEquals(2, created.getAsJsonArray("underwritePersons").size());
		assertEquals("CA1501", created.get("flightNo").getAsString());
		String shown = screen(detail);
		assertTrue(shown, shown.contains(created.get("orderId").getAsString()) && shown.contains("待支付")
				&& shown.contains("被保险人：张三") && shown.contains("被保险人：李四") && shown.contains("￥40.00"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_zhifu).getVisibility());
		// back from a new policy goes to the policy list
		detail.onBackPressed();
		// Back on a new policy's detail asks for the main screen, which then opens the policy
		// list.
		backToMain(detail, main);
		follow(main, ActivityBaoxianList.class);
	}

	/**
	 * An add with blank fields adds no one, and submits the server refuses leave the typed person
	 * in place; the third submit stores one person at 15.
	 */
	@Test
	public void noBlankPersonIsAddedAndARefusedSubmitKeepsThePersons() {
		ActivityGlobal main = signIn("agent01", "tdx2026");
		ActivityBaoxianChooseList products = products(main);
		tapRow(list(products, R.id.pull_refresh_list), "平安航班延误险");
		ActivityBaoxianOrder order = follow(products, ActivityBaoxianOrder.class);
		type(order, R.id.et_flight_no, "MU5101");
		tap(order.findViewById(R.id.btn_add_insured));
		tap(order.findViewById(R.id.btn_submit));
		// The submit is still sent, so the call count moves to 1 before the toast is read.
		waitForCall("InsureOrderCreateRequest", 1);
		assertEquals("请添加被保险人", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(order, R.id.tv_insured_list));

		type(order, R.id.et_flight_no, "");
		type(order, R.id.et_name, "王五");
		type(order, R.id.et_id_number, "110101198303033333");
		tap(order.findViewById(R.id.btn_submit));
		waitForCall("InsureOrderCreateRequest", 2);
		assertEquals("请填写航班号", ShadowToast.getTextOfLatestToast());
		// The person typed before the refused submit stays listed, and no order was stored because
		// the table still has four.
		assertEquals("被保险人：王五 ", text(order, R.id.tv_insured_list));
		assertEquals(4, server.state().getAsJsonArray("insuranceOrders").size());

		type(order, R.id.et_flight_no, "MU5101");
		tap(order.findViewById(R.id.btn_submit));
		waitForCall("InsureOrderCreateRequest", 3);
		follow(order, ActivityBaoxianDetail.class);
		JsonObject created = server.state().getAsJsonArray("insuranceOrders").get(4).getAsJsonObject();
		assertEquals(1, created.getAsJsonArray("underwritePersons").size());
		assertEquals(15, created.get("totalPrice").getAsInt());
	}

	/**
	 * The unpaid 30.00 policy is paid from the detail with the wallet. A wrong pay password leaves
	 * status and balance alone, and the right one marks the policy PAID and takes 8000.00 - 30.00
	 * = 7970.00.
	 */
	@Test
	public void payingFromTheDetailTakesTheBalanceAndTheDetailThenOffersRefund() {
		ActivityGlobal main = signIn("agent01", "tdx2026");
		ActivityBaoxianDetail detail = detail(policyList(main), "BX2511280001", 1);
		tap(detail.findViewById(R.id.btn_zhifu));
		ActivityBaoxianPay pay = follow(detail, ActivityBaoxianPay.class);
		waitForCall("AccountInfoQueryRequest", 1);
		assertEquals("BX2511280001", text(pay, R.id.order_id));
		assertEquals("30.00", text(pay, R.id.total_pay));
		assertEquals("(可用余额8000.00)", text(pay, R.id.tv_amount));
		// a wrong pay password is refused and nothing is taken
		type(pay, R.id.et_pay, "111111");
		tap(pay.findViewById(R.id.pay_submit));
		waitForCall("PayRequest", 1);
		assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("WAIT_PAY", serverOrder("insuranceOrders", "BX2511280001").get("status").getAsString());
		assertEquals("8000.00", balance("agent01"));
		// A refused payment starts no screen.
		assertEquals(null, shadowOf(pay).getNextStartedActivity());

		type(pay, R.id.et_pay, "135790");
		tap(pay.findViewById(R.id.pay_submit));
		waitForCall("PayRequest", 2);
		assertEquals("PAID", serverOrder("insuranceOrders", "BX2511280001").get("status").getAsString());
		assertEquals("7970.00", balance("agent01"));

		backToMain(pay, main);
		// The main screen is left on the orders tab, where the insurance tile is visible.
		assertTrue(main.findViewById(R.id.action_baoxian).isShown());
		ActivityBaoxianList list = policyList(main);
		assertTrue(rows(list(list, R.id.pull_refresh_list)).toString(), rows(list(list, R.id.pull_refresh_list)).get(0).contains("投保成功"));
		// Second detail of the test, so the second QueryRequest.
		ActivityBaoxianDetail paid = detail(list, "BX2511280001", 2);
		String shown = screen(paid);
		assertTrue(shown, shown.contains("订单状态：投保成功"));
		assertEquals(View.GONE, paid.findViewById(R.id.btn_zhifu).getVisibility());
		assertEquals(View.VISIBLE, paid.findViewById(R.id.btn_tuibao).getVisibility());
		// The linked-policy tab shows the policy number.
		tap(paid.findViewById(R.id.btn_guanlian));
		shown = screen(paid);
		assertTrue(shown, shown.contains("保单号：PLBX251128000101"));
		List<String> bills = walletRows(main, R.id.layout_shouzhi, ActivityBills.class, "AccountBillQueryRequest");
		// The indexes point into the flat text list: text 4 is the payment amount, and text 5 ends
		// with the order id and the kind.
		assertEquals(bills.toString(), "支出  -30.00", bills.get(4));
		assertTrue(bills.get(5), bills.get(5).endsWith("  BX2511280001  保险"));
	}

	/**
	 * The first page holds the user's three policies. After ten older copies are added, pull down
	 * reloads a first page of 10 and pull up appends the other 3, for 13, and a further pull adds
	 * nothing. The status menu narrows the list to the 11 refunded, first page 10, and the search
	 * finds one policy by insured name.
	 */
	@Test
	public void thePolicyListFiltersByStatusAndTheSearchOpensADetail() {
		ActivityGlobal main = signIn("agent01", "tdx2026");
		ActivityBaoxianList list = policyList(main);
		List<String> rows = rows(list(list, R.id.pull_refresh_list));
		assertEquals(rows.toString(), 3, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("BX2511280001") && rows.get(0).contains("待支付") && rows.get(0).contains("张伟,赵敏"));
		assertFalse(rows.toString(), rows.toString().contains("BX2511100004"));

		// older policies fill a second page, which a pull up at the end of the list appends
		for (int i = 10; i < 20; i++) {
			JsonObject old = serverOrder("insuranceOrders", "BX2511050003").deepCopy();
			old.addProperty("orderId", "BX25100100" + i);
			old.addProperty("createTime", "2025-10-01 08:" + i + ":00");
			server.state().getAsJsonArray("insuranceOrders").add(old);
		}
		pullDown(list);
		waitForCall("OrderListQueryRequest", 2);
		// A page holds 10 rows.
		assertEquals(10, rows(list(list, R.id.pull_refresh_list)).size());
		pullUp(list);
		waitForCall("OrderListQueryRequest", 3);
		rows = rows(list(list, R.id.pull_refresh_list));
		assertEquals(13, rows.size());
		// Row 12 is the last one: the copy created at 08:10.
		assertTrue(rows.get(12), rows.get(12).contains("BX2510010010"));
		// a further pull at the end keeps every page
		pullUp(list);
		// Waits for no pending requests instead of a call count, since the pull may or may not
		// send a query.
		waitUntil("answers", () -> HttpUtils.pendingRequests() == 0);
		assertEquals(13, rows(list(list, R.id.pull_refresh_list)).size());
		// The list's refresh indicator is off once the answers are in.
		assertFalse(((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).isRefreshing());

		tap(list.findViewById(R.id.layoutAll));
		// The status menu opens as a popup window, found through the application shadow.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		tap(menu.findViewById(R.id.btn_return_success));
		waitForCall("OrderListQueryRequest", 4);
		assertEquals("退保成功", text(list, R.id.tvAll));
		rows = rows(list(list, R.id.pull_refresh_list));
		// The original refunded policy plus its ten copies give 11, of which the first page shows
		// 10.
		assertEquals("the first page of the 11 refunded", 10, rows.size());
		assertTrue(rows.toString(), rows.get(0).contains("BX2511050003") && !rows.toString().contains("待支付") && !rows.toString().contains("投保成功"));

		tap(list.findViewById(R.id.order_search));
		ActivityBaoxianOrderSearch search = follow(list, ActivityBaoxianOrderSearch.class);
		type(search, R.id.et_name, "刘洋");
		tap(search.findViewById(R.id.btn_search));
		waitForCall("OrderListQueryRequest", 5);
		// Results land in a plain ListView on the search screen.
		rows = rows(list(search, R.id.lv_result));
		assertEquals(rows.toString(), 1, rows.size());
		tapRow(list(search, R.id.lv_result), "BX2511200002");
		ActivityBaoxianDetail detail = follow(search, ActivityBaoxianDetail.class);
		waitForCall("QueryRequest", 1);
		String shown = screen(detail);
		// The detail marks the refunded person and lists the other without the mark.
		assertTrue(shown, shown.contains("被保险人：王芳（已退保）") && shown.contains("被保险人：刘洋"));
	}

	/**
	 * Refunds the one person still covered on a policy. The refund screen offers only that person,
	 * and the server marks the policy ABORTED and returns 20.00 (8000.00 to 8020.00). Both the
	 * refunded filter and the wallet's refund list then show it.
	 */
	@Test
	public void refundingAPersonReturnsToTheListWithTheNewStatus() {
		ActivityGlobal main = signIn("agent01", "tdx2026");
		ActivityBaoxianDetail detail = detail(policyList(main), "BX2511200002", 1);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_tuibao).getVisibility());
		tap(detail.findViewById(R.id.btn_tuibao));
		ActivityTuibao tuibao = follow(detail, ActivityTuibao.class);
		List<String> rows = rows(list(tuibao, R.id.lv_tuibao));
		assertEquals("the person already refunded is not offered", 1, rows.size());
		tapRow(list(tuibao, R.id.lv_tuibao), "刘洋");
		tap(tuibao.findViewById(R.id.btn_tuibao));
		waitForCall("AbortRequest", 1);
		assertEquals("退保成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("ABORTED", serverOrder("insuranceOrders", "BX2511200002").get("status").getAsString());
		assertEquals("8020.00", balance("agent01"));

		backToMain(tuibao, main);
		// Back on main the policy list opens again and waits for its delayed first load.
		ActivityBaoxianList list = follow(main, ActivityBaoxianList.class);
		firstLoad();
		waitForCall("OrderListQueryRequest", 2);
		tap(list.findViewById(R.id.layoutAll));
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_return_success));
		waitForCall("OrderListQueryRequest", 3);
		rows = rows(list(list, R.id.pull_refresh_list));
		assertEquals(rows.toString(), 2, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("BX2511200002") && rows.get(0).contains("退保成功"));
		rows = walletRows(main, R.id.layout_tuikuan, ActivityRefund.class, "AccountRefundQueryRequest");
		// Text 2 is the refunded amount, and text 3 ends with the policy id and kind.
		assertEquals(rows.toString(), "已退款  20.00", rows.get(2));
		assertTrue(rows.get(3), rows.get(3).endsWith("  BX2511200002  保险退保"));
	}

	/**
	 * A fully refunded policy hides the bottom bar. On a partly refunded one, submitting with no
	 * one ticked is stopped on the screen. Once the server has marked the person refunded, the
	 * submit is refused with a toast, the screen stays and the balance does not change.
	 */
	@Test
	public void aPersonAlreadyRefundedIsNotRefundedAgain() {
		ActivityGlobal main = signIn("agent01", "tdx2026");
		ActivityBaoxianList list = policyList(main);
		ActivityBaoxianDetail allRefunded = detail(list, "BX2511050003", 1);
		assertTrue(screen(allRefunded).contains("被保险人：陈静（已退保）"));
		assertEquals(View.GONE, allRefunded.findViewById(R.id.detail_bottom_nav).getVisibility());

		tapRow(list(list, R.id.pull_refresh_list), "BX2511200002");
		// The detail is built from the started intent through a controller, so the test can pause
		// and resume it as leaving and coming back would.
		ActivityController<ActivityBaoxianDetail> controller = Robolectric.buildActivity(ActivityBaoxianDetail.class,
				shadowOf(list).getNextStartedActivity()).setup();
		ActivityBaoxianDetail detail = controller.get();
		waitForCall("QueryRequest", 2);
		tap(detail.findViewById(R.id.btn_tuibao));
		// Paused while the refund screen is in front, so the later resume is a real return.
		controller.pause();
		ActivityTuibao tuibao = follow(detail, ActivityTuibao.class);
		tap(tuibao.findViewById(R.id.btn_tuibao));
		// No person is ticked; the toast comes without a server call, as the later AbortRequest
		// count of 1 shows.
		assertEquals("选择你要退保的乘客", ShadowToast.getTextOfLatestToast());
		// meanwhile the person's cover is refunded elsewhere
		serverOrder("insuranceOrders", "BX2511200002").getAsJsonArray("underwritePersons").get(1).getAsJsonObject()
				.getAsJsonObject("insuredInfo").addProperty("status", "ABORTED");
		// The refund screen's rows were loaded before the change, so the person is still offered.
		tapRow(list(tuibao, R.id.lv_tuibao), "刘洋");
		tap(tuibao.findViewById(R.id.btn_tuibao));
		waitForCall("AbortRequest", 1);
		assertEquals("刘洋已退保", ShadowToast.getTextOfLatestToast());
		assertFalse(tuibao.isFinishing());
		assertEquals("8000.00", balance("agent01"));
		// back on the detail, its tabs show the new answer
		tap(tuibao.findViewById(R.id.img_back));
		// Resuming the detail queries the policy again, the third QueryRequest, and its tabs
		// redraw with the new status.
		controller.resume();
		waitForCall("QueryRequest", 3);
		String shown = screen(detail);
		assertTrue(shown, shown.contains("被保险人：刘洋（已退保）"));
		assertEquals(View.GONE, detail.findViewById(R.id.detail_bottom_nav).getVisibility());
	}
}
