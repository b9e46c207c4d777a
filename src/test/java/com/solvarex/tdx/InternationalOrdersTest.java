/*
 * Checks the international order list, detail, log and pay screens against the test server's
 * seeded orders. openList signs in, opens the list from the more tab and waits for the first list
 * query. Tests then tap rows, follow the started activities and feed results back with
 * receiveResult, which makes the list query again. The first test adds orders to server state
 * before the list opens, so its counts include them.
 */
package com.solvarex.tdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solvarex.tdx.ui.ActivityGlobal;
import com.solvarex.tdx.ui.ActivityGuojiLog;
import com.solvarex.tdx.ui.ActivityGuojiOrderDetail;
import com.solvarex.tdx.ui.ActivityGuojiOrderList;
import com.solvarex.tdx.ui.ActivityGuojiOrderPay;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class InternationalOrdersTest extends AppTestBase {


	/** Main screen -> orders tab -> 国际机票 entry. */
	private ActivityGuojiOrderList openList(String user, String password) {
		// Waits for list query 1, so later waits in a test count on from there.
		ActivityGlobal main = signIn(user, password);
		tap(main.findViewById(R.id.ly_more));
		tap(main.findViewById(R.id.action_guoji));
		ActivityGuojiOrderList list = follow(main, ActivityGuojiOrderList.class);
		waitForCall("OrderListQueryCommonRequest", 1);
		return list;
	}

	private static ListView rows(ActivityGuojiOrderList list) {
		return (ListView) list.findViewById(R.id.order_list_view);
	}

	/**
	 * Depth-first search for the first TextView whose text equals text exactly. It returns null
	 * when none matches, and is used to tap a view by what it shows.
	 */
	private static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static List<String> screen(android.app.Activity a) {
		// Every visible text in the activity's window, used to check detail content without view
		// ids.
		return visibleTexts(a.getWindow().getDecorView());
	}

	@Test
	public void theOrdersTabListsOwnOrdersNewestFirstByPageAndReloadsAfterTheDetail() {
		JsonArray orders = server.state().getAsJsonArray("internationalOrders");
		// Nine copies of a seeded order, with new ids and creation times in October that are older
		// than the seeded ones.
		for (int i = 1; i <= 9; i++) {
			JsonObject o = serverOrder("internationalOrders", "261120110000001-G").deepCopy();
			o.addProperty("orderId", "2610" + i + "0110000001-G");
			o.addProperty("createTime", "2026-10-0" + i + " 08:00:00");
			orders.add(o);
		}
		ActivityGuojiOrderList list = openList("agent01", "tdx2026");
		ListView lv = rows(list);
		// The first page holds 10 rows, newest first, out of the user's 11 orders.
		assertEquals(10, lv.getAdapter().getCount());
		assertEquals(Arrays.asList("PEK - CDG", "未支付", "国航 CA933  舱位Y", "2027-01-15 13:30", "张伟", "￥5470.00"),
				visibleTexts(lv.getChildAt(0)));
		// a round trip of 2 legs out and 1 back
		assertEquals(Arrays.asList("CDG - PEK (往返)", "已支付", "俄航 SU2455  舱位Q", "2027-02-01 10:10", "李娜 王小宝  共2人", "￥9800.00"),
				visibleTexts(lv.getChildAt(1)));
		View more = list.findViewById(R.id.order_list_more);
		assertEquals(View.VISIBLE, more.getVisibility());
		// Loading more fetches the remaining order. The more button then hides because nothing is
		// left.
		tap(more);
		waitForCall("OrderListQueryCommonRequest", 2);
		assertEquals(11, lv.getAdapter().getCount());
		assertEquals(View.GONE, more.getVisibility());

		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent toDetail = shadowOf(list).peekNextStartedActivity();
		assertEquals("261210110000001-G", toDetail.getStringExtra("orderId"));
		ActivityGuojiOrderDetail detail = follow(list, ActivityGuojiOrderDetail.class);
		waitForCall("AppOrderDetailQueryRequest", 1);
		tap(detail.findViewById(R.id.back));
		assertTrue(detail.isFinishing());
		shadowOf(list).receiveResult(toDetail, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		waitForCall("OrderListQueryCommonRequest", 3);
		// After the detail returns its result, the list queries again from the first page and
		// holds 10 rows.
		assertEquals(10, lv.getAdapter().getCount());
	}

	@Test
	public void aUserWithoutInternationalOrdersSeesAnEmptyList() {
		ActivityGuojiOrderList list = openList("lili", "lili8888");
		assertEquals(0, rows(list).getAdapter().getCount());
		// With no orders, the empty view shows and the more button stays hidden.
		assertEquals(View.VISIBLE, list.findViewById(R.id.order_list_empty).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.order_list_more).getVisibility());
	}

	@Test
	public void anUnpaidOrderIsPaidFromItsDetailWithTheEWallet() {
		ActivityGuojiOrderList list = openList("agent01", "tdx2026");
		rows(list).performItemClick(rows(list).getChildAt(0), 0, 0);
		Intent toDetail = shadowOf(list).peekNextStartedActivity();
		ActivityGuojiOrderDetail detail = follow(list, ActivityGuojiOrderDetail.class);
		waitForCall("AppOrderDetailQueryRequest", 1);
		assertTrue(screen(detail).containsAll(Arrays.asList("订单号261210110000001-G", "订单状态：未支付", "联系人：王晓明 13800138000",
				"国航 CA933  舱位Y\nPEK 2027-01-15 13:30 → CDG 2027-01-15 18:40", "张伟（成人）\n护照 E12345678")));
		tap(detail.findViewById(R.id.detail_price));
		assertTrue(screen(detail).contains("订单总额：￥5470.0"));
		tap(detail.findViewById(R.id.detail_guanlian));
		assertTrue(screen(detail).contains("暂无关联订单"));
		// An unpaid order offers no change, refund or cancel actions.
		assertEquals(View.GONE, detail.findViewById(R.id.operate_ticket_layout).getVisibility());

		tap(detail.findViewById(R.id.pay_ticket_btn));
		Intent toPay = shadowOf(detail).peekNextStartedActivity();
		ActivityGuojiOrderPay pay = follow(detail, ActivityGuojiOrderPay.class);
		waitForCall("AccountInfoQueryRequest", 1);
		assertEquals("261210110000001-G", text(pay, R.id.order_id));
		type(pay, R.id.et_pay, "135790");
		tap(pay.findViewById(R.id.pay_submit));
		waitForCall("OrderPayRequest", 1);
		assertEquals("PAID", serverOrder("internationalOrders", "261210110000001-G").get("status").getAsString());
		// The wallet pays the order total of 5470.00 from the balance.
		assertEquals("2530.00", balance("agent01"));
		assertTrue(shadowOf(pay).getNextStartedActivity().getBooleanExtra("toMoreMenu", false));

		// the pay screen's result (request 108) reaches the detail, which stops offering pay
		shadowOf(detail).receiveResult(toPay, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.pay_ticket_layout).getVisibility());
		tap(detail.findViewById(R.id.back));
		shadowOf(list).receiveResult(toDetail, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		waitForCall("OrderListQueryCommonRequest", 2);
		// Only the reloaded list shows the new paid status on the first row.
		assertEquals("已支付", text(rows(list).getChildAt(0), R.id.item_order_status));
	}

	@Test
	public void aPaidOrderOffersCustomerServiceForChangeRefundAndCancelButNoPay() {
		ActivityGuojiOrderList list = openList("agent01", "tdx2026");
		rows(list).performItemClick(rows(list).getChildAt(1), 1, 1);
		ActivityGuojiOrderDetail detail = follow(list, ActivityGuojiOrderDetail.class);
		waitForCall("AppOrderDetailQueryRequest", 1);
		assertTrue(screen(detail).containsAll(Arrays.asList("订单状态：已支付", "李娜（成人）\n护照 E23456789", "王小宝（儿童）\n护照 E34567890")));
		// A paid order hides its pay layout entirely.
		assertEquals(View.GONE, detail.findViewById(R.id.pay_ticket_layout).getVisibility());
		tap(detail.findViewById(R.id.detail_price));
		// the quote's prices per type (adult 4200 - 120 commission + 1500 + 20, child 2680 + 1500 + 20) and their sums
		assertTrue(screen(detail).toString(), screen(detail).containsAll(Arrays.asList("订单总额：￥9800.0", "票价合计：￥6880.0", "税费合计：￥3000.0",
				"杂费合计：￥40.0", "成人1人  每人￥5600.0\n票价￥4200.0  税费￥1500.0", "儿童1人  每人￥4200.0\n票价￥2680.0  税费￥1500.0")));
		// Each button opens the same customer-service dialog. Its positive button starts a dial
		// intent to the number shown in the title.
		for (int button : new int[] { R.id.change_ticket, R.id.return_ticket, R.id.cancel_ticket }) {
			// Clears earlier dialogs, so the latest alert dialog is the one this button opened.
			ShadowDialog.reset();
			tap(detail.findViewById(button));
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("客服电话：4000000000", shadowOf(dialog).getTitle().toString());
			assertEquals("示例公司客服电话：01000000000", shadowOf(dialog).getMessage().toString());
			tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
			Intent dial = shadowOf(detail).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals("tel:4000000000", dial.getDataString());
		}
	}

	@Test
	public void theLogShowsTheServersHistoryNewestFirst() {
		ActivityGuojiOrderList list = openList("agent01", "tdx2026");
		rows(list).performItemClick(rows(list).getChildAt(1), 1, 1);
		ActivityGuojiOrderDetail detail = follow(list, ActivityGuojiOrderDetail.class);
		waitForCall("AppOrderDetailQueryRequest", 1);
		tap(withText(detail.getWindow().getDecorView(), "查看订单日志 >"));
		ActivityGuojiLog log = follow(detail, ActivityGuojiLog.class);
		waitForCall("OrderLogQueryRequest", 1);
		LinearLayout entries = (LinearLayout) log.findViewById(R.id.log_container);
		// The server's log for this order has two entries, shown newest first: the payment above
		// the creation.
		assertEquals(2, entries.getChildCount());
		assertEquals(Arrays.asList("账户支付 9800.00 元", "2026-11-20 14:05", "agent01"), visibleTexts(entries.getChildAt(0)));
		assertEquals(Arrays.asList("创建订单", "2026-11-20 14:02", "agent01"), visibleTexts(entries.getChildAt(1)));
	}
}
