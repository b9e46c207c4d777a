/*
 * Runs the app's mine tab end to end under Robolectric: notices and their attachments, the message
 * list and read marking, the wallet and its entry lists, recharge through PayTask, customer
 * service dialing and feedback. Each test starts from a guest or signed-in ActivityGlobal and
 * walks to a screen with fromMine and follow. It then waits on per-request call counts with
 * waitForCall and checks both the views and the server's JSON under "mine". Several tests remove
 * rows from that JSON between requests so the next reply is shorter or empty.
 */
package com.solvarex.tdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvarex.tdx.entity.NotifyItem;
import com.solvarex.tdx.ui.ActivityAccount;
import com.solvarex.tdx.ui.ActivityBills;
import com.solvarex.tdx.ui.ActivityFeedback;
import com.solvarex.tdx.ui.ActivityFreeze;
import com.solvarex.tdx.ui.ActivityGlobal;
import com.solvarex.tdx.ui.ActivityGuojiOrderDetail;
import com.solvarex.tdx.ui.ActivityGuoneiOrderDetail;
import com.solvarex.tdx.ui.ActivityMessageDetail;
import com.solvarex.tdx.ui.ActivityMessageList;
import com.solvarex.tdx.ui.ActivityNoticeDetail;
import com.solvarex.tdx.ui.ActivityNoticeList;
import com.solvarex.tdx.ui.ActivityRecharge;
import com.solvarex.tdx.ui.ActivityRefund;
import com.solvarex.tdx.ui.ActivityUserService;
import com.solvarex.tdx.ui.hotel.ActivityHotelOrderDetail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MineTest extends AppTestBase {

	/**
	 * PayTask's paid answer is set through a static call, so the recharge test's
	 * setPaidForTest(true) would reach later tests without this; JUnit runs it after each test, so
	 * every test starts with unpaid answers.
	 */
	@After
	public void payTaskAnswersUnpaidAgain() {
		PayTask.setPaidForTest(false);
	}

	/** Signs in, opens the mine tab and taps the entry; returns the screen it opens. */
	private <T extends Activity> T fromMine(ActivityGlobal main, int entry, Class<T> screen) {
		// The mine tab is tapped first so the entry view belongs to the shown tab. Whether the
		// user is signed in depends only on the main passed in: tests pass either signIn's result
		// or a freshly built guest ActivityGlobal.
		tap(main.findViewById(R.id.ly_mine));
		tap(main.findViewById(entry));
		return follow(main, screen);
	}

	private JsonArray mine(String table) {
		// Gives the array of that name under "mine" in the server state, or null if there is none,
		// as for "feedbacks" before any submission. Tests remove items from it before a refresh
		// and then expect the refreshed screen to show fewer rows.
		return server.state().getAsJsonObject("mine").getAsJsonArray(table);
	}

	private static ListView list(Activity a) {
		// The id names the pull-to-refresh wrapper; rows, header and footer live in its inner
		// ListView. So data counts below subtract the non-data rows from the adapter count.
		return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** A tap on the list's row at that position (the pull list's header is row 0). */
	private static void tapRow(ListView lv, int position) {
		// Idling first runs pending layout so the row views exist. getChildAt counts only visible
		// children, so the adapter position minus the first visible position picks the view:
		// position 1 with first visible 0 takes child 1.
		ShadowLooper.idleMainLooper();
		lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position, lv.getItemIdAtPosition(position));
		// Idling again runs whatever the click posted, such as starting the next screen.
		ShadowLooper.idleMainLooper();
	}

	/** The user's pull on the list, from its top down, and release. */
	private static void pullDown(View pull) {
		ShadowLooper.idleMainLooper();
		// All events share down time t: DOWN at y 20, then 20 MOVE events from y 40 to 800 in 40
		// px steps at t+40 to t+800, then UP at y 800 at t+900.
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int y = 40; y <= 800; y += 40) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 800, 0));
		ShadowLooper.idleMainLooper();
	}

	private static TextView withText(View root, String text) {
		ShadowLooper.idleMainLooper();
		List<View> found = new java.util.ArrayList<View>();
		// findViewsWithText needs an ArrayList. It matches views whose text contains the string,
		// ignoring case. The size check below makes an ambiguous text fail the test instead of
		// tapping the wrong view.
		root.findViewsWithText((java.util.ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
		assertEquals("one view shows " + text, 1, found.size());
		return (TextView) found.get(0);
	}

	private static int drawableRes(ImageView v) {
		Drawable d = v.getDrawable();
		// Robolectric's drawable shadow records the resource id a drawable was loaded from. This
		// lets the tab icons be compared as selected or unselected by resource id.
		return shadowOf(d).getCreatedFromResId();
	}

	@Test
	public void theHomeTabLooksSelectedAtLaunchUntilAnotherTabIsTapped() {
		ActivityGlobal main = Robolectric.buildActivity(ActivityGlobal.class).setup().get();
		// bg_color is the selected-tab text colour. After the tap, tv_home must no longer have it
		// and tv_mine must.
		int selected = main.getResources().getColor(R.color.bg_color);
		assertEquals(R.drawable.xuanzhongiconzhuye, drawableRes((ImageView) main.findViewById(R.id.iv_home)));
		assertEquals(selected, ((TextView) main.findViewById(R.id.tv_home)).getCurrentTextColor());
		assertEquals(R.drawable.weixuanzhongwode, drawableRes((ImageView) main.findViewById(R.id.iv_mine)));

		tap(main.findViewById(R.id.ly_mine));
		assertEquals(R.drawable.weixuanzhongzhuye, drawableRes((ImageView) main.findViewById(R.id.iv_home)));
		assertFalse(selected == ((TextView) main.findViewById(R.id.tv_home)).getCurrentTextColor());
		assertEquals(R.drawable.xuanzhongliebiaowode, drawableRes((ImageView) main.findViewById(R.id.iv_mine)));
		assertEquals(selected, ((TextView) main.findViewById(R.id.tv_mine)).getCurrentTextColor());
	}

	@Test
	public void aNoticeShowsItsBodyAndItsAttachmentDownloadsIntoAViewer() throws Exception {
		ActivityNoticeList notices = fromMine(signIn("agent01", "tdx2026"), R.id.layout_gonggao, ActivityNoticeList.class);
		// The list fills only after the first announcement request, so rows are read after that
		// call is seen.
		waitForCall("AnnouncementListQueryRequest", 1);
		List<String> rows = visibleTexts(list(notices));
		assertTrue(rows.toString(), rows.contains("【系统公告】") && rows.contains("春节期间客服时间调整") && rows.contains("2026-02-10"));
		assertTrue(rows.toString(), rows.contains("【航司通知】") && rows.contains("国航行李规定更新"));

		// Position 1 is the first notice, because position 0 is the pull list's header.
		tapRow(list(notices), 1);
		ActivityNoticeDetail detail = follow(notices, ActivityNoticeDetail.class);
		assertEquals("【系统公告】春节期间客服时间调整", text(detail, R.id.tv_titlec));
		// The body is checked through the HTML the WebView received with loadDataWithBaseURL, not
		// through rendered text.
		assertTrue(shadowOf((android.webkit.WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("9:00-18:00"));
		// Attachments appear as text views under attach_container, found by file name; tapping one
		// starts a download.
		tap(withText(detail.findViewById(R.id.attach_container), "春节值班表.txt"));
		// The viewer intent is started only after the download, so the test polls for it instead
		// of reading it at once.
		waitUntil("the viewer", () -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent view = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/plain", view.getType());
		File file = new File(view.getData().getPath());
		assertEquals(new File(android.os.Environment.getExternalStorageDirectory(), "Tdx/春节值班表.txt"), file);
		assertEquals("春节值班表：2月16日至2月22日 客服 9:00-18:00", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		// Once the file is handed to the viewer, the progress dialog closes and the notice detail
		// screen finishes.
		waitUntil("the download dialog closes", () -> !((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void theNoticeListRefreshesOnAPullIgnoresItsHeaderAndSaysWhenThereIsNothing() {
		ActivityGlobal main = signIn("agent01", "tdx2026");
		ActivityNoticeList notices = fromMine(main, R.id.layout_gonggao, ActivityNoticeList.class);
		waitForCall("AnnouncementListQueryRequest", 1);
		// A tap on the header row must start no screen.
		tapRow(list(notices), 0);
		assertNull("the header row opens nothing", shadowOf(notices).getNextStartedActivity());

		PullToRefreshListView pull = (PullToRefreshListView) notices.findViewById(R.id.pull_refresh_list);
		// Two notices were listed. Dropping the second makes the refreshed reply hold one, so a
		// list that kept its old rows would fail the count below.
		mine("announcements").remove(1);
		pullDown(pull);
		waitForCall("AnnouncementListQueryRequest", 2);
		waitUntil("the spinner stops", () -> !pull.isRefreshing());
		// Data rows are the adapter count minus header and footer views: 1 here.
		assertEquals("the list shows the server's list again", 1, list(notices).getAdapter().getCount() - list(notices).getHeaderViewsCount() - list(notices).getFooterViewsCount());

		// With the last notice removed, opening the list again makes the third request return
		// nothing. The screen then shows the empty-list toast.
		mine("announcements").remove(0);
		fromMine(main, R.id.layout_gonggao, ActivityNoticeList.class);
		waitForCall("AnnouncementListQueryRequest", 3);
		assertEquals("暂无记录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTappedMessageIsMarkedReadAndOpensItsOrderOrItsDetail() {
		ActivityMessageList messages = fromMine(signIn("agent01", "tdx2026"), R.id.layout_xiaoxi, ActivityMessageList.class);
		waitForCall("SystemNotifyQueryRequest", 1);
		List<String> rows = visibleTexts(list(messages));
		assertTrue(rows.toString(), rows.contains("您的国内机票订单261210100000006-L已出票"));
		// The data row count is 5, so a message stored for another user in the server state is not
		// listed. The 2 subtracted rows are not messages.
		assertEquals("lili's message is not agent01's", 5, list(messages).getAdapter().getCount() - 2);
		// getItemAtPosition gives the raw NotifyItem, whose content keeps the <font> markup, while
		// the row text checked above has none.
		NotifyItem first = (NotifyItem) list(messages).getItemAtPosition(1);
		assertEquals("您的国内机票订单<font color=red>261210100000006</font>-L已出票", first.getContent());
		NotifyItem plain = (NotifyItem) list(messages).getItemAtPosition(4);
		assertEquals("充值单<font color=red>260201120000101</font>与<font color=red>260201120000102</font>已到账", plain.getContent());

		// The three arrays are paired by index: row i+1 must open targets[i] for orders[i].
		Class<?>[] targets = { ActivityGuoneiOrderDetail.class, ActivityGuojiOrderDetail.class, ActivityHotelOrderDetail.class };
		String[] orders = { "261210100000006-L", "261120110000001-G", "261105120000001-M" };
		for (int i = 0; i < 3; i++) {
			tapRow(list(messages), i + 1);
			IntentForResult opened = shadowOf(messages).getNextStartedActivityForResult();
			assertEquals(targets[i].getName(), opened.intent.getComponent().getClassName());
			// Each order screen is started for result with request code 110 and the isMessage
			// extra. Only the hotel screen (i == 2) gets no isOrderListOrder extra.
			assertEquals(110, opened.requestCode);
			assertEquals(orders[i], opened.intent.getStringExtra("orderId"));
			assertEquals("isMessage", opened.intent.getStringExtra("isMessage"));
			assertEquals(i == 2 ? null : "isOrderListOrder", opened.intent.getStringExtra("isOrderListOrder"));
			// Each tap sends one MessageSetReadRequest, so the count after row i+1 is i+1. Row i+1
			// marks messages[i] read in the server state.
			waitForCall("MessageSetReadRequest", i + 1);
			assertTrue(mine("messages").get(i).getAsJsonObject().get("read").getAsBoolean());
			// The captured intent is only recorded, so the target screen is built from it here. It
			// must then request its order and show the order id.
			Activity shown = Robolectric.buildActivity(targets[i].asSubclass(Activity.class), opened.intent).setup().get();
			// The hotel screen makes the first OrderDetailRequest. The domestic and international
			// screens make AppOrderDetailQueryRequest calls 1 and 2.
			waitForCall(i == 2 ? "OrderDetailRequest" : "AppOrderDetailQueryRequest", i == 2 ? 1 : i + 1);
			assertTrue(orders[i], String.join(" ", visibleTexts(shown.getWindow().getDecorView())).contains(orders[i]));
		}

		// Row 4 is messages[3], which has no order screen among the three targets. It is marked
		// read as the fourth call and opens ActivityMessageDetail.
		tapRow(list(messages), 4);
		waitForCall("MessageSetReadRequest", 4);
		assertTrue(mine("messages").get(3).getAsJsonObject().get("read").getAsBoolean());
		assertFalse(mine("messages").get(4).getAsJsonObject().get("read").getAsBoolean());
		IntentForResult toDetail = shadowOf(messages).getNextStartedActivityForResult();
		ActivityMessageDetail detail = Robolectric.buildActivity(ActivityMessageDetail.class, toDetail.intent).setup().get();
		// The detail shows the content with the <font> markup stripped.
		assertEquals("充值单260201120000101与260201120000102已到账", text(detail, R.id.tv_content));
		tap(detail.findViewById(R.id.back));
		// The detail's result is passed back to the list by hand, and the looper is idled so the
		// list redraws its read labels.
		shadowOf(messages).receiveResult(toDetail.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		ShadowLooper.idleMainLooper();
		rows = visibleTexts(list(messages));
		// After the result, exactly one visible row shows 已读, and the last row, from messages[4]
		// which was never tapped, shows 未读.
		assertEquals(rows.toString(), 1, java.util.Collections.frequency(rows, "已读"));
		assertEquals("the other plain message stays unread", "未读", rows.get(rows.size() - 1));
	}

	@Test
	public void aRefreshAsksForTheNextPageAndAMessageWithoutAnOrderOpensItsDetail() {
		// Taking the orderId off messages[2] makes its row, position 3, open the plain message
		// detail instead of an order screen.
		mine("messages").get(2).getAsJsonObject().remove("orderId");
		ActivityGlobal main = signIn("agent01", "tdx2026");
		ActivityMessageList messages = fromMine(main, R.id.layout_xiaoxi, ActivityMessageList.class);
		waitForCall("SystemNotifyQueryRequest", 1);
		PullToRefreshListView pull = (PullToRefreshListView) messages.findViewById(R.id.pull_refresh_list);
		// A pull makes a second SystemNotifyQueryRequest. Its reply adds nothing, so the count
		// stays 5 with no repeated rows and the empty toast shows. noMessge stays hidden because
		// rows remain.
		pullDown(pull);
		waitForCall("SystemNotifyQueryRequest", 2);
		waitUntil("the spinner stops", () -> !pull.isRefreshing());
		assertEquals("page 2 is empty: nothing repeats", 5, list(messages).getAdapter().getCount() - 2);
		assertEquals("暂无记录", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, messages.findViewById(R.id.noMessge).getVisibility());

		tapRow(list(messages), 3);
		IntentForResult opened = shadowOf(messages).getNextStartedActivityForResult();
		assertEquals(ActivityMessageDetail.class.getName(), opened.intent.getComponent().getClassName());

		// Five removals from the front take out the rows used above. The list opened next (request
		// 3) then shows the noMessge view.
		mine("messages").remove(0);
		mine("messages").remove(0);
		mine("messages").remove(0);
		mine("messages").remove(0);
		mine("messages").remove(0);
		messages = fromMine(main, R.id.layout_xiaoxi, ActivityMessageList.class);
		waitForCall("SystemNotifyQueryRequest", 3);
		assertEquals(View.VISIBLE, messages.findViewById(R.id.noMessge).getVisibility());
	}

	@Test
	public void anOpenedPushNotificationOpensTheMessageList() {
		ActivityGlobal main = signIn("agent01", "tdx2026");
		// Broadcasts JPush's notification-opened action with the app's category and package. The
		// app's receiver starts ActivityMessageList with isJpush true. That start is recorded on
		// the application, not on main, so it is read from the application's shadow.
		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		opened.addCategory("com.solvarex.tdx");
		opened.setPackage(main.getPackageName());
		main.sendBroadcast(opened);
		ShadowLooper.idleMainLooper();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivityMessageList.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isJpush", false));

		ActivityMessageList messages = Robolectric.buildActivity(ActivityMessageList.class, next).setup().get();
		waitForCall("SystemNotifyQueryRequest", 1);
		assertEquals(5, list(messages).getAdapter().getCount() - 2);
		// Back from a list opened by a push starts ActivityGlobal and finishes the list.
		tap(messages.findViewById(R.id.back));
		follow(messages, ActivityGlobal.class);
		assertTrue(messages.isFinishing());
	}

	@Test
	public void theWalletShowsTheBalanceAndTheEntriesOfEachKind() {
		ActivityAccount account = fromMine(signIn("agent01", "tdx2026"), R.id.layout_wallet, ActivityAccount.class);
		waitForCall("AccountInfoQueryRequest", 1);
		// Commas are stripped so the check holds whether or not the balance is shown with
		// grouping.
		assertEquals("8000.00", text(account, R.id.price).replace(",", ""));

		tap(account.findViewById(R.id.layout_shouzhi));
		ActivityBills bills = follow(account, ActivityBills.class);
		waitForCall("AccountBillQueryRequest", 1);
		List<String> rows = visibleTexts(bills.findViewById(R.id.list));
		assertTrue(rows.toString(), rows.contains("充值  +5000.00") && rows.contains("支出  -1280.00"));
		// The 650.00 entry must not appear among bills; it is listed on the refund screen instead.
		assertFalse(rows.toString(), rows.toString().contains("650.00"));

		tap(account.findViewById(R.id.layout_tuikuan));
		ActivityRefund refunds = follow(account, ActivityRefund.class);
		waitForCall("AccountRefundQueryRequest", 1);
		assertEquals("已退款  650.00", visibleTexts(refunds.findViewById(R.id.list)).get(0));

		tap(account.findViewById(R.id.layout_dongjie));
		ActivityFreeze freezes = follow(account, ActivityFreeze.class);
		waitForCall("AccountFreezeQueryRequest", 1);
		rows = visibleTexts(freezes.findViewById(R.id.list));
		assertEquals("冻结中  300.00", rows.get(0));
		// A freeze row gives time, order id and reason, below its status and amount row.
		assertEquals("2026-02-05 11:20:00  261105120000001-M  酒店担保", rows.get(1));

		// Removing accountEntries[3] leaves no freeze entry. The freeze list opened next (request
		// 2) shows tv_empty.
		mine("accountEntries").remove(3);
		tap(account.findViewById(R.id.layout_dongjie));
		freezes = follow(account, ActivityFreeze.class);
		waitForCall("AccountFreezeQueryRequest", 2);
		assertEquals(View.VISIBLE, freezes.findViewById(R.id.tv_empty).getVisibility());
	}

	@Test
	public void aRechargeAddsToTheBalanceOnlyWhenAlipayAnswersPaid() {
		ActivityAccount account = fromMine(signIn("agent01", "tdx2026"), R.id.layout_wallet, ActivityAccount.class);
		tap(account.findViewById(R.id.layout_chongzhi));
		ActivityRecharge recharge = follow(account, ActivityRecharge.class);

		// An amount of 0 still reaches AccountRechargeRequest; the rejection comes back as the
		// 充值金额不正确 toast.
		type(recharge, R.id.et_amount, "0");
		tap(recharge.findViewById(R.id.tv_ok));
		waitForCall("AccountRechargeRequest", 1);
		assertEquals("充值金额不正确", ShadowToast.getTextOfLatestToast());

		// With 100 the app fetches a pay link and asks PayTask, which answers unpaid by default.
		// It shows 支付失败, leaves the balance at 8000.00 and keeps the screen open.
		type(recharge, R.id.et_amount, "100");
		tap(recharge.findViewById(R.id.tv_ok));
		waitForCall("GetPayLinkRequest", 1);
		waitUntil("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("8000.00", balance("agent01"));
		assertFalse(recharge.isFinishing());

		// Once PayTask answers paid, the same screen confirms the recharge. The balance goes from
		// 8000.00 to 8100.00, a +100.00 entry is stored at index 4, and the screen finishes. The
		// earlier unpaid recharge stays WAIT_PAY.
		PayTask.setPaidForTest(true);
		tap(recharge.findViewById(R.id.tv_ok));
		waitForCall("AccountRechargeConfirmRequest", 1);
		assertEquals("充值成功，可用余额8100.00", ShadowToast.getTextOfLatestToast());
		assertTrue(recharge.isFinishing());
		assertEquals("8100.00", balance("agent01"));
		assertEquals("+100.00", mine("accountEntries").get(4).getAsJsonObject().get("amount").getAsString());
		assertEquals("one recharge paid, one left unpaid", "WAIT_PAY", mine("recharges").get(0).getAsJsonObject().get("status").getAsString());
	}

	@Test
	public void customerServiceDialsThePlatformAndTheAirlinesFromTheirDirectory() {
		ActivityGlobal main = Robolectric.buildActivity(ActivityGlobal.class).setup().get();
		ActivityUserService service = fromMine(main, R.id.layout_fuwu, ActivityUserService.class);
		// Runs as a guest. The platform number is tapped by its text and starts ACTION_DIAL with a
		// tel: URI rather than calling directly.
		tap(withText(service.findViewById(R.id.pager), "4006-010-086"));
		Intent dial = shadowOf(service).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4006-010-086", dial.getDataString());

		tap(service.findViewById(R.id.btn_hangsi));
		// After switching to the airline tab, 500 ms of looper time is idled so its list is filled
		// before rows are read.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		ListView airlines = (ListView) service.findViewById(R.id.lv_hangsi);
		List<String> rows = visibleTexts(airlines);
		assertEquals("C", rows.get(0));
		assertEquals("春秋航空", rows.get(1));
		View sideBar = service.findViewById(R.id.sidebar);
		long t = SystemClock.uptimeMillis();
		// A touch at 23.5/27 of the sidebar's height falls in the middle of the 24th of 27 equal
		// slots. The letter dialog then shows X and the list scrolls to that section.
		float y = sideBar.getHeight() * 23.5f / 27;
		sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		assertEquals("X", text(service, R.id.tv_dialog));
		ShadowLooper.idleMainLooper();
		assertTrue(visibleTexts(airlines).contains("厦门航空"));
		assertFalse(visibleTexts(airlines).contains("春秋航空"));

		// tv_guowai switches the same ListView to the foreign airlines, whose rows are tapped to
		// dial like the platform number.
		tap(service.findViewById(R.id.tv_guowai));
		rows = visibleTexts(airlines);
		assertTrue(rows.toString(), rows.contains("国泰航空") && !rows.contains("春秋航空"));
		tap(withText(airlines, "400-888-6628"));
		assertEquals("tel:400-888-6628", shadowOf(service).getNextStartedActivity().getDataString());

		// left again within half a second of opening
		tap(main.findViewById(R.id.layout_fuwu));
		// Builds the service screen from the recorded intent, destroys it at once, then idles 500
		// ms. Anything the screen posted when it opened then runs after destroy. The test passes
		// only if nothing throws.
		Robolectric.buildActivity(ActivityUserService.class, shadowOf(main).getNextStartedActivity()).setup().destroy();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
	}

	@Test
	public void feedbackIsStoredWithTheUsersContactAndClosesTheScreen() {
		ActivityFeedback feedback = fromMine(signIn("agent01", "tdx2026"), R.id.layout_yijian, ActivityFeedback.class);
		// For a signed-in user, name, mail and phone are filled in from the account before
		// anything is typed.
		assertEquals("agent01", text(feedback, R.id.et_name));
		assertEquals("wangxm@agency.example", text(feedback, R.id.et_mail));
		assertEquals("13800138000", text(feedback, R.id.et_phone));
		((Spinner) feedback.findViewById(R.id.spinner_yijian)).setSelection(1);
		type(feedback, R.id.et_yijian, "退票进度能否在订单里显示");
		tap(feedback.findViewById(R.id.btn_submit));
		waitForCall("AppFeedbackAdviceRequest", 1);
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
		JsonObject stored = mine("feedbacks").get(0).getAsJsonObject();
		// Spinner position 1 is stored as type "02"; the guest test leaves position 0 and gets
		// "01".
		assertEquals("02", stored.get("type").getAsString());
		assertEquals("退票进度能否在订单里显示", stored.get("content").getAsString());
		// The stored userName is api_agent01, not the login name agent01 shown in et_name.
		assertEquals("api_agent01", stored.get("userName").getAsString());
	}

	@Test
	public void aGuestMayGiveFeedbackButNotAnEmptyOrOverlongOne() {
		ActivityGlobal main = Robolectric.buildActivity(ActivityGlobal.class).setup().get();
		ActivityFeedback feedback = fromMine(main, R.id.layout_yijian, ActivityFeedback.class);
		assertEquals("", text(feedback, R.id.et_name));
		// Empty feedback is refused on the screen with a toast; no request is sent, which is why
		// the first AppFeedbackAdviceRequest below is counted as 1.
		tap(feedback.findViewById(R.id.btn_submit));
		assertEquals("意见不能为空！", ShadowToast.getTextOfLatestToast());

		// 501 repeats of one character reach the server. It refuses with 提交失败 and the screen stays
		// open. No feedbacks array is created in the server state.
		type(feedback, R.id.et_yijian, new String(new char[501]).replace('\0', '长'));
		tap(feedback.findViewById(R.id.btn_submit));
		waitForCall("AppFeedbackAdviceRequest", 1);
		assertEquals("提交失败！", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		assertNull(server.state().getAsJsonObject("mine").get("feedbacks"));

		type(feedback, R.id.et_yijian, "希望增加夜间客服");
		type(feedback, R.id.et_phone, "13700000000");
		tap(feedback.findViewById(R.id.btn_submit));
		waitForCall("AppFeedbackAdviceRequest", 2);
		assertTrue(feedback.isFinishing());
		JsonObject stored = mine("feedbacks").get(0).getAsJsonObject();
		assertEquals("01", stored.get("type").getAsString());
		assertEquals("13700000000", stored.get("phone").getAsString());
		// A guest's feedback is stored under TdxApp.apiUserName, with the phone typed on the
		// screen.
		assertEquals(TdxApp.apiUserName, stored.get("userName").getAsString());
	}
}
