/*
 * Shows the signed-in user's domestic flight orders in a pull-to-refresh list that pages through
 * server results and can be filtered by order status. loadGuoneiList posts the current page and
 * status as JSON and then either replaces or extends orderItemList, depending on needClear.
 * Pull-down, the status buttons in the popup menu and a result from the detail screen all reset to
 * page 1 with needClear set. Pull-up advances currengPage while it is below totalPage.
 * GuoneiSlideAdapter renders orderItemList directly, so each change to that list is followed by
 * notifyDataSetChanged.
 */
package com.solvarex.tdx.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.entity.guonei.OrderItem;
import com.solvarex.tdx.entity.guonei.OrderListQueryCommonRequest;
import com.solvarex.tdx.entity.guonei.OrderListQueryCommonResponse;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.widget.PriceTextView;
import com.solvarex.tdx.widget.SlideView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityGuoneiOrderList extends BaseActivity  implements View.OnClickListener{
	private ImageView mBack,mSearch;
	PullToRefreshListView mPullRefreshListView; 
	Activity mActivity = this;
	List<OrderItem> orderItemList = new ArrayList<OrderItem>();
	GuoneiSlideAdapter slideAdapter;
	/**
	 * Page number kept as a decimal string because it goes into the request as is; every reload
	 * path sets it back to "1".
	 */
	String currengPage="1";
	/**
	 * Page count from the most recent response; pull-up compares the current page against it.
	 */
	int totalPage;
	/**
	 * Read when a response arrives: true replaces the shown orders, false appends them. It stays
	 * as last set until pull-down, a filter choice, a detail result or pull-up changes it.
	 */
	boolean needClear = false;
	PopupWindow popWindow;
	View mMenuView;
	private  Button btnAll,
	btnPending, btnIssue, btnEndorse, btnRefund,
	btnInvalid, btnAttention,btnPay;
	private TextView tvStatus;
	private String status;
	/**
	 * Holds the extras of the launching intent; onCreate reads the initial status filter from it.
	 */
	private static Bundle bundle;
	RelativeLayout mTopView;
	private LinearLayout layoutAll;

	/**
	 * Builds the request from the current currengPage and status, sends it with an HTTP POST, and
	 * on success merges the returned page into orderItemList and ends the refresh animation.
	 * Callers set currengPage and needClear before calling.
	 */
	final void loadGuoneiList() {
		String meta = gson.toJson(TdxApp.getInstance()
				.getRequestMetaInfo());
		OrderListQueryCommonRequest request = new OrderListQueryCommonRequest(
				currengPage, null, null, null, null, null, null, status, null, TdxApp.getInstance().getLoginUsername());
		// The body wraps both objects under fixed keys, e.g.
		// {"requestMetaInfo":{...},"OrderListQueryCommonRequest":{...}}.
		String json = "{\"requestMetaInfo\":" + meta + ",\"OrderListQueryCommonRequest\":"
				+ gson.toJson(request) + "}";

		Log.e("request: ", json);
		RequestParams params = new RequestParams();
		try {
			// UTF-8 is a charset every Java platform must support, so the catch is not expected to
			// run.
			params.setBodyEntity(new StringEntity(json, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://ssl2.orders.example/tops-openapi/service/flight/domestic", params,
				new RequestCallBackWithLoading<String>(mActivity) {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				super.onSuccess(response);
				String responseJson = "";
				try {
					JSONObject jsonResp = new JSONObject(response.result);
					// The payload is expected under the OrderListQueryCommonResponse key; get
					// throws JSONException when that key is absent, which skips every step below.
					responseJson = jsonResp.get("OrderListQueryCommonResponse").toString();
					Log.e("数据返回：", responseJson);

					OrderListQueryCommonResponse orderListQueryCommonResponse = gson.fromJson(responseJson, OrderListQueryCommonResponse.class);
					totalPage = Integer.parseInt(orderListQueryCommonResponse.getTotalPage());
					List<OrderItem> orderList = orderListQueryCommonResponse.getOrderList();
					// Page 1 after a reset replaces the old rows. A later page keeps them, so page
					// 2 follows page 1 in the list.
					if(needClear) {
						orderItemList.clear();
					}
					// A null or empty order list leaves the current rows untouched, apart from any
					// clearing above.
					if(orderList!=null && orderList.size()>0)
						orderItemList.addAll(orderList);
					slideAdapter.notifyDataSetChanged();
					// Ends the pull-to-refresh spinner started by pull-down or pull-up.
					mPullRefreshListView.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Runs only after the popup has been created. The status buttons live inside that popup, so
	 * this is always the case when they are clicked. It dismisses the popup, turns all eight
	 * buttons black, and arms a fresh first-page load that replaces the list.
	 */
	private void resetPopupWindowStatus() {
		if(popWindow!=null) {
			popWindow.dismiss();
			btnAll.setTextColor(getResources().getColor(R.color.black));
			btnPending.setTextColor(getResources().getColor(R.color.black));
			btnIssue.setTextColor(getResources().getColor(R.color.black));
			btnEndorse.setTextColor(getResources().getColor(R.color.black));
			btnRefund.setTextColor(getResources().getColor(R.color.black));
			btnInvalid.setTextColor(getResources().getColor(R.color.black));
			btnAttention.setTextColor(getResources().getColor(R.color.black));
			btnPay.setTextColor(getResources().getColor(R.color.black));
			needClear = true;
			currengPage = "1";
		}
	}

	@Override
	public void onClick(View v) {
		// Resetting first turns every button black, so only the one chosen below ends up
		// highlighted.
		resetPopupWindowStatus();
		switch (v.getId()) {
		case R.id.btnAll:
			// The status string chosen here is sent to the server as the filter in the next
			// request.
			status = "all";
			btnAll.setTextColor(getResources().getColor(R.color.bg_color));
			tvStatus.setText("全部");
			loadGuoneiList();
			break;
		case R.id.btnPending:
			tvStatus.setText("待处理");
			btnPending.setTextColor(getResources().getColor(R.color.bg_color));
			status = "pending";
			loadGuoneiList();
			break;
		case R.id.btnIssue:
			tvStatus.setText("出票");
			btnIssue.setTextColor(getResources().getColor(R.color.bg_color));
			status = "issue";
			loadGuoneiList();
			break;
		case R.id.btnEndorse:
			tvStatus.setText("改签");
			btnEndorse.setTextColor(getResources().getColor(R.color.bg_color));
			status = "endorse";
			loadGuoneiList();
			break;
		case R.id.btnRefund:
			tvStatus.setText("退票");
			btnRefund.setTextColor(getResources().getColor(R.color.bg_color));
			status = "refund";
			loadGuoneiList();
			break;
		case R.id.btnInvalid:
			tvStatus.setText("废票");
			btnInvalid.setTextColor(getResources().getColor(R.color.bg_color));
			status = "invalid";
			loadGuoneiList();
			break;
		case R.id.btnAttention:
			tvStatus.setText("关注");
			btnAttention.setTextColor(getResources().getColor(R.color.bg_color));
			status = "attention";
			loadGuoneiList();
			break;
		// The pay button's id uses btn_pay rather than the camel-case style of the others.
		case R.id.btn_pay:
			tvStatus.setText("待支付");
			btnPay.setTextColor(getResources().getColor(R.color.bg_color));
			status = "pay";
			loadGuoneiList();
			break;
		default:
			break;
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_guonei_orderlist);
		tvStatus = (TextView) findViewById(R.id.tvAll);
		
		// Any extras at all make the filter whatever the "status" extra holds, which may be null,
		// while the label reads 待支付. With no extras the filter is null and the label reads 全部.
		bundle = getIntent().getExtras();
		if(bundle !=null){
			status = bundle.getString("status");
			tvStatus.setText("待支付");
		}else{
			status=null;
			tvStatus.setText("全部");
		}
		
		mBack = (ImageView) findViewById(R.id.back);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					finish();
			}
		});
		mSearch = (ImageView) findViewById(R.id.order_search);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mMenuView = LayoutInflater.from(this).inflate(R.layout.popupwindow_guonei_status, null);
		mTopView = (RelativeLayout) findViewById(R.id.top_view);
		layoutAll = (LinearLayout) findViewById(R.id.layoutAll);
		// Toggles the status popup. It is created on first use and reused afterwards.
		layoutAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popWindow == null) {
					// 创建并初始化popupwindow
					popWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
					// Giving the PopupWindow a background drawable lets it react to outside
					// touches and the back key.
					popWindow.setBackgroundDrawable(new BitmapDrawable());
				}
				if (popWindow.isShowing()) {
					popWindow.dismiss();// 关闭
				} else {
					// Anchored under the top bar, so the menu opens just below it.
					popWindow.showAsDropDown(mTopView, 0, 0);
				}
			}
		});
		// A release below the bottom edge of R.id.table dismisses the popup. For example, with the
		// table ending at 400 px, releasing at y = 520 closes it and releasing at y = 300 does
		// not. Returning true consumes every touch on the menu's backdrop.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.table).getBottom();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y>height){
						popWindow.dismiss();
					}
				}				
				return true;
			}
		});
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always restarts at page 1 and replaces the list.
				needClear = true;
				currengPage = "1";
				loadGuoneiList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// currengPage is kept as a decimal string because it goes straight into the
				// request; it is parsed here to compare with totalPage from the last response.
				// Below the last page it advances one page and appends. On or past the last page
				// there is nothing more to load, so the list stays as it is.
				int page = Integer.parseInt(currengPage);
				// For example, with currengPage "2" and totalPage 3 the page becomes "3" and the
				// result is appended. With "3" and 3 nothing is requested.
				if(page < totalPage){
					page = page+1;
					currengPage = Integer.toString(page);
					needClear = false;
				}else {
					// The spinner is stopped via post, so the call runs after this listener has
					// returned.
					mPullRefreshListView.post(new Runnable() {
						public void run() {
							mPullRefreshListView.onRefreshComplete();
						}
					});
					return;
				}
				loadGuoneiList();
			}
		});
		// The pull-to-refresh wrapper holds the real ListView; the adapter and the item clicks
		// attach to that inner list.
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);
		slideAdapter = new GuoneiSlideAdapter();
		actualListView.setAdapter(slideAdapter);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mActivity, ActivityGuoneiOrderDetail.class);
				// The click position counts the header row the pull-to-refresh list adds, so row 1
				// maps to orderItemList index 0.
				OrderItem item = orderItemList.get(position-1);
				String orderId = item.getOrderID();
				Bundle bundle = new Bundle();
				bundle.putString("orderId", orderId);
				bundle.putBoolean("isAttention", item.isAttention());
				intent.putExtras(bundle);
				// Request code 105 is the one onActivityResult checks before reloading.
				startActivityForResult(intent, 105);
			}
		});

		mSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.openActivity(mActivity,
						ActivityGuoneiOrderSearch.class);
			}
		});
		// The first load runs 500 ms after creation on the main thread, by which time the rest of
		// onCreate has wired the views and the adapter.
		new Handler().postDelayed(new Runnable() {  
			public void run() {  
				loadGuoneiList();
			}  
		}, 500); 
		// The filter buttons belong to the inflated popup layout, so they are looked up in
		// mMenuView, not in the activity's content.
		btnAll = (Button) mMenuView.findViewById(R.id.btnAll);
		btnPending = (Button) mMenuView.findViewById(R.id.btnPending);
		btnIssue = (Button) mMenuView.findViewById(R.id.btnIssue);
		btnEndorse = (Button) mMenuView.findViewById(R.id.btnEndorse);
		btnRefund = (Button) mMenuView.findViewById(R.id.btnRefund);
		btnInvalid = (Button) mMenuView.findViewById(R.id.btnInvalid);
		btnAttention = (Button) mMenuView.findViewById(R.id.btnAttention);
		btnPay=(Button) mMenuView.findViewById(R.id.btn_pay);
		btnAll.setOnClickListener(ActivityGuoneiOrderList.this);
		btnPending.setOnClickListener(ActivityGuoneiOrderList.this);
		btnIssue.setOnClickListener(ActivityGuoneiOrderList.this);
		btnEndorse.setOnClickListener(ActivityGuoneiOrderList.this);
		btnRefund.setOnClickListener(ActivityGuoneiOrderList.this);
		btnInvalid.setOnClickListener(ActivityGuoneiOrderList.this);
		btnAttention.setOnClickListener(ActivityGuoneiOrderList.this);
		btnPay.setOnClickListener(ActivityGuoneiOrderList.this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The detail answers 105 with RESULT_OK once it has loaded: the order may have changed there.
		if (requestCode == 105 && resultCode == RESULT_OK) {
			// Reloads from page 1 and replaces the rows so the edited order shows its current
			// state.
			needClear = true;
			currengPage = "1";
			loadGuoneiList();
		}
	}

	/**
	 * Caches each row's child views so a recycled row is refilled without repeated findViewById
	 * lookups. It is built on the SlideView after setContentView, so the item layout's views are
	 * found through it.
	 */
	private static class ViewHolder {
		public TextView chenkeName;
		public TextView startDayTime;
		public TextView flightNo;
		public PriceTextView priceTextView;
		public TextView trip;
		public ImageView imgWangfan;
		public TextView chenkeCount;
		public TextView airlineCompanyName;
		public TextView cabinCode;
		public ImageView imgIsAttention;
		public Button statusBtn;

		ViewHolder(View rootView) {
			trip = (TextView) rootView.findViewById(R.id.trip);
			airlineCompanyName = (TextView) rootView.findViewById(R.id.plane_name);
			chenkeName = (TextView) rootView.findViewById(R.id.chenke_name);
			flightNo = (TextView) rootView.findViewById(R.id.plane_flightno);
			chenkeCount = (TextView) rootView.findViewById(R.id.chenke_count);
			cabinCode = (TextView) rootView.findViewById(R.id.plane_type);
			startDayTime = (TextView) rootView.findViewById(R.id.startdaytime);
			imgWangfan=(ImageView) rootView.findViewById(R.id.wangfan);
			imgIsAttention=(ImageView)rootView.findViewById(R.id.is_attention);
			priceTextView = (PriceTextView) rootView.findViewById(R.id.price_view);
			statusBtn = (Button) rootView.findViewById(R.id.status_btn);
		}
	}

	/**
	 * Renders orderItemList live rather than a copy, so each change to that list must be followed
	 * by notifyDataSetChanged.
	 */
	class GuoneiSlideAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		GuoneiSlideAdapter() {
			mInflater = mActivity.getLayoutInflater();
		}

		@Override
		public int getCount() {
			return orderItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return orderItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids, so the position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Every row this adapter creates is a SlideView, so a recycled view can be cast back
			// to one and reused with its cached holder.
			SlideView slideView = (SlideView) view;
			ViewHolder holder;
			if (slideView == null) {
				View itemView = mInflater.inflate(R.layout.item_guonei, null);
				slideView = new SlideView(mActivity);
				slideView.setContentView(itemView);
				holder = new ViewHolder(slideView);
				slideView.setTag(holder);
			} else {
				holder = (ViewHolder) slideView.getTag();
			}
			OrderItem dataItem = orderItemList.get(position);
			// Views are recycled, so the round-trip icon is hidden again for one-way orders.
			if(dataItem.getTripType().equals("RT"))
				holder.imgWangfan.setVisibility(View.VISIBLE);
			else
				holder.imgWangfan.setVisibility(View.GONE);
			String trip = dataItem.getTrip();
			holder.airlineCompanyName.setText(dataItem.getAirlineCompanyName());
			// Shows at most the first two comma-separated names. "A,B,C" gives start 1 and end 3,
			// so "A,B" becomes "A B". For "A,B" or "A" the second comma is missing and end is -1,
			// so substring throws and the whole name string is shown with spaces.
			try {
				int start = dataItem.getPassengerName().indexOf(",");
				int end = dataItem.getPassengerName().indexOf(",", start+1);
				String subString = dataItem.getPassengerName().substring(0, end);
				holder.chenkeName.setText(subString.replaceAll(",", " "));
			} catch (StringIndexOutOfBoundsException e) {
				holder.chenkeName.setText(dataItem.getPassengerName().replaceAll(",", " "));
			}
			holder.flightNo.setText(dataItem.getFlightNo());
			// The passenger count appears only when there is more than one passenger; otherwise
			// the view is removed from the row's layout.
			if(dataItem.getPassengerNum() > 1){
				holder.chenkeCount.setText("共" + dataItem.getPassengerNum() + "人");
				holder.chenkeCount.setVisibility(View.VISIBLE);
			}else 
				holder.chenkeCount.setVisibility(View.GONE);
			holder.cabinCode.setText("舱位" + dataItem.getCabinCode());
			holder.startDayTime.setText(dataItem.getStartDay() + " " + dataItem.getStartTime());
			// Both arrow kinds become a plain dash, so "PEK→SHA" or "PEK↔SHA" reads "PEK - SHA".
			// The round-trip icon above carries the trip type.
			holder.trip.setText(trip.replaceAll("↔", " - ").replaceAll("→", " - "));
			String amount = dataItem.getAmount();
			holder.priceTextView.showPrice("￥"+amount);
			// INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not
			// the order is followed.
			if(dataItem.isAttention())
				holder.imgIsAttention.setVisibility(View.VISIBLE);
			else
				holder.imgIsAttention.setVisibility(View.INVISIBLE);
			String status = dataItem.getStatus();
			// The status is matched with contains against one pipe-joined string, so any substring
			// counts, e.g. "出票" alone matches the first group through 出票退回. The first group gets
			// red text on status_bg2, the second grey text with no background, and everything else
			// orange text on status_bg3.
			if("审核退回|出票退回|未支付".contains(status)){
				holder.statusBtn.setTextColor(Color.parseColor("#fd583a"));
				holder.statusBtn.setBackgroundResource(R.drawable.status_bg2);
			}else if("已取消|出票成功|改签成功|改签失败|退票成功|退票失败|废票成功|废票失败|审核失败|投保成功|投保失败|退保成功|退保失败|已取消投保".contains(status)){
				holder.statusBtn.setTextColor(Color.parseColor("#aeaeae"));
				holder.statusBtn.setBackgroundColor(Color.TRANSPARENT);
			}else{
				holder.statusBtn.setTextColor(Color.parseColor("#ffaf43"));
				holder.statusBtn.setBackgroundResource(R.drawable.status_bg3);
			}
			holder.statusBtn.setText(status);
			return slideView;
		}
	}
}
