/*
 * Lists the user's insurance orders in a pull-to-refresh list. The server splits the list into
 * pages, and a status filter can come from the intent extras or from a popup menu. Every load goes
 * through loadBaoxianList, which sends the current page and status. On reply it updates totalPage
 * and either replaces or appends to orderItemList, depending on needClear. Pull-down goes back to
 * page 1 and clears the list, pull-up moves forward one page while pages remain, and each status
 * button resets the page and clearing before it reloads. Tapping a row opens the detail screen for
 * that order id.
 */
package com.solvarex.tdx.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.adapter.BaoxianAdapter;
import com.solvarex.tdx.entity.baoxian.OrderItem;
import com.solvarex.tdx.entity.baoxian.OrderListQueryRequest;
import com.solvarex.tdx.entity.baoxian.OrderListQueryResponse;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBaoxianList extends BaseActivity implements OnClickListener {

	/**
	 * Holds the launching intent's extras; because it is static, all instances of this activity
	 * share it, and only onCreate reads it.
	 */
	private static Bundle	bundle;

	Activity mActivity = this;

	private ImageView		mBack;

	PullToRefreshListView		mPullRefreshListView;
	List<OrderItem>			orderItemList	= new ArrayList<OrderItem>();
	private ImageView		mSearch;
	BaoxianAdapter			baoxianAdapter;

	/**
	 * Current page as a decimal string, passed straight into the request; it starts at "1", and
	 * pull-up parses it and adds one.
	 */
	String					currengPage		= "1";

	/**
	 * Total pages from the last reply; it stays 0 until the first reply, so a pull-up before then
	 * finds no further page.
	 */
	int						totalPage;
	private TextView		tvStatus;
	private LinearLayout	layoutAll;
	View					mMenuView;
	private Button			btnAll;
	private Button			btnCreate;
	private Button			btnSuccess;
	private Button			btnFail;
	private Button			btnReturnSuccess;
	private Button			btnCancel;
	/**
	 * Status filter sent with each request; null means no filter, and each menu button replaces it
	 * with its own value.
	 */
	private String			status;
	PopupWindow				popWindow;
	RelativeLayout			mTopView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_baoxianlist);

		mBack = (ImageView) findViewById(R.id.back);
		mBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSearch = (ImageView) findViewById(R.id.order_search);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		tvStatus = (TextView) findViewById(R.id.tvAll);

		// Without extras the list starts with no status filter and the label "全部".
		bundle = getIntent().getExtras();
		// Any extras at all set the label to "待支付", while the filter takes whatever the "status"
		// extra holds, which may be null.
		if (bundle != null) {
			status = bundle.getString("status");
			tvStatus.setText("待支付");
		} else {
			status = null;
			tvStatus.setText("全部");
		}

		// 全部菜单
		mMenuView = LayoutInflater.from(this).inflate(R.layout.popupwindow_baoxian_status, null);
		// 获取顶部布局
		mTopView = (RelativeLayout) findViewById(R.id.top_view);
		layoutAll = (LinearLayout) findViewById(R.id.layoutAll);
		// 控制popupwindow的进出
		layoutAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 首次点击时创建popupwindow
				if (popWindow == null) {
					// Created on first use, focusable, with a background drawable set; on older
					// platforms a PopupWindow needs that background before outside touches or the
					// back key can dismiss it.
					popWindow = new PopupWindow(mMenuView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
					popWindow.setBackgroundDrawable(new BitmapDrawable());
				}
				// 判断popupwindow是否显示
				if (popWindow.isShowing()) {
					popWindow.dismiss();
				} else {
					popWindow.showAsDropDown(mTopView, 0, 0);
				}
			}
		});

		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// 菜单表格的底部位置
				int bottom = mMenuView.findViewById(R.id.table).getBottom();

				int y = (int) event.getY();
				// 判断确保点击的位置不在弹出窗口内部
				if (event.getAction() == MotionEvent.ACTION_UP && y > bottom) {
					popWindow.dismiss();
				}
				return true;
			}
		});

		// 设置下拉上拉刷新
		// 下拉刷新
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Pull-down restarts at page 1 and empties the list at once, so old rows vanish
				// before the reply arrives; needClear makes the reply replace the list rather than
				// append to it.
				needClear = true;
				currengPage = "1";

				if (orderItemList != null) {
					orderItemList.clear();
					baoxianAdapter.notifyDataSetChanged();
				}
				loadBaoxianList();

			}

			// 上拉加载更多
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// When the last page is already loaded, there is nothing more to load, so the
				// list stays as it is and only the refresh indicator stops.
				int curPage = Integer.parseInt(currengPage);
				// On page 2 of 3, currengPage becomes "3" and the reply is appended, since
				// needClear is false.
				if (curPage < totalPage) {
					currengPage = Integer.toString(++curPage);
					needClear = false;
				} else {
					// onRefreshComplete is posted rather than called directly, so the indicator
					// stops after the current refresh callback has returned.
					mPullRefreshListView.post(new Runnable() {
						public void run() {
							mPullRefreshListView.onRefreshComplete();
						}
					});
					return;
				}
				loadBaoxianList();
			}
		});
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);
		baoxianAdapter = new BaoxianAdapter(mActivity, orderItemList);
		actualListView.setAdapter(baoxianAdapter);
		// ListView触发器
		actualListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are shifted by one so that row position 1 maps to orderItemList index
				// 0; the code assumes the pull-to-refresh list places one header row before the
				// first order.
				OrderItem orderItem = orderItemList.get(position - 1);
				Bundle bundle = new Bundle();
				bundle.putString("order", orderItem.getOrderId());
				Intent intent = new Intent(mActivity, ActivityBaoxianDetail.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		mSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.openActivity(mActivity, ActivityBaoxianOrderSearch.class);
			}
		});
		
		// The first load runs 500 ms after onCreate; needClear is false and the list is empty, so
		// the reply is simply appended.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				loadBaoxianList();
			}
		}, 500);

		btnAll = (Button) mMenuView.findViewById(R.id.btn_all);
		btnCreate = (Button) mMenuView.findViewById(R.id.btn_create);
		btnSuccess = (Button) mMenuView.findViewById(R.id.btn_success);
		btnFail = (Button) mMenuView.findViewById(R.id.btn_fail);
		btnReturnSuccess = (Button) mMenuView.findViewById(R.id.btn_return_success);
		btnCancel = (Button) mMenuView.findViewById(R.id.btn_cancel);

		btnAll.setOnClickListener(this);
		btnCreate.setOnClickListener(this);
		btnSuccess.setOnClickListener(this);
		btnFail.setOnClickListener(this);
		btnReturnSuccess.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

	}

	/**
	 * Read by the reply handler: true replaces orderItemList with the new page, false appends to
	 * it. Pull-down and a status choice set it true, and pull-up sets it false.
	 */
	boolean	needClear	= false;

	/**
	 * 获取保单列表
	 */
	final void loadBaoxianList() {

		// 设置通用请求信息
		String requestMetaInfoJson = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());

		// 设置保单列表请求信息
		OrderListQueryRequest orderListQueryRequest = new OrderListQueryRequest(currengPage, null, null, null,
				status, null, TdxApp.getInstance().getLoginUsername());
		String orderListQueryRequestJson = gson.toJson(orderListQueryRequest);

		// 组装完整的请求
		String command_json = "{\"requestMetaInfo\":" + requestMetaInfoJson + ",\"OrderListQueryRequest\":"
				+ orderListQueryRequestJson + "}";

		// 创建网络请求
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(command_json, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.insure-service.example/openapi/service/insure", params,
				new RequestCallBackWithLoading<String>(mActivity) {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							// The reply is unwrapped from the "OrderListQueryResponse" key; a
							// missing key throws JSONException, which is only printed, so the list
							// stays unchanged.
							Object object = new JSONObject(responseInfo.result).get("OrderListQueryResponse");
							String resultJson = object.toString();
							Log.e("数据返回：", resultJson);

							OrderListQueryResponse orderListQueryResponse = gson.fromJson(resultJson,
									OrderListQueryResponse.class);

							// totalPage is refreshed on every reply, so a filter change also
							// changes how far pull-up can go.
							totalPage = Integer.parseInt(orderListQueryResponse.getTotalPage());
							List<OrderItem> orderList = orderListQueryResponse.getOrderList();

							// needClear is read when the reply arrives, not when the request was
							// sent, so callers set it before calling loadBaoxianList.
							if (needClear) {
								orderItemList.clear();
							}
							// A null or empty page adds nothing; if needClear was set, the list
							// ends up empty.
							if (orderList != null && orderList.size() > 0) {
								orderItemList.addAll(orderList);
							}

							baoxianAdapter.notifyDataSetChanged();
							mPullRefreshListView.onRefreshComplete();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * 关闭状态菜单并重置按钮颜色和页码
	 */
	private void resetPopupWindowStatus() {
		// The menu buttons can be reached only through the popup. This method dismisses it, turns
		// all six buttons' text black, and sets up a fresh first-page load that replaces the list.
		if (popWindow != null) {
			popWindow.dismiss();
			btnAll.setTextColor(getResources().getColor(R.color.black));
			btnCreate.setTextColor(getResources().getColor(R.color.black));
			btnSuccess.setTextColor(getResources().getColor(R.color.black));
			btnFail.setTextColor(getResources().getColor(R.color.black));
			btnReturnSuccess.setTextColor(getResources().getColor(R.color.black));
			btnCancel.setTextColor(getResources().getColor(R.color.black));
			needClear = true;
			currengPage = "1";
		}
	}

	@Override
	public void onClick(View v) {
		// Each menu button first resets the menu, then highlights itself, updates the label and
		// reloads with its status; "all" is sent as a literal status, whereas launching without
		// extras sends null.
		resetPopupWindowStatus();
		switch (v.getId()) {
		case R.id.btn_all:
			tvStatus.setText("全部");
			btnAll.setTextColor(getResources().getColor(R.color.bg_color));
			status = "all";
			loadBaoxianList();
			break;
		case R.id.btn_create:
			tvStatus.setText("待支付");
			btnCreate.setTextColor(getResources().getColor(R.color.bg_color));
			status = "create";
			loadBaoxianList();
			break;
		case R.id.btn_success:
			tvStatus.setText("投保成功");
			btnSuccess.setTextColor(getResources().getColor(R.color.bg_color));
			status = "insure_success";
			loadBaoxianList();
			break;
		case R.id.btn_fail:
			tvStatus.setText("投保失败");
			btnFail.setTextColor(getResources().getColor(R.color.bg_color));
			status = "insure_fail";
			loadBaoxianList();
			break;
		case R.id.btn_return_success:
			tvStatus.setText("退保成功");
			btnReturnSuccess.setTextColor(getResources().getColor(R.color.bg_color));
			status = "abort_success";
			loadBaoxianList();
			break;
		case R.id.btn_cancel:
			tvStatus.setText("已取消");
			btnCancel.setTextColor(getResources().getColor(R.color.bg_color));
			status = "cancel";
			loadBaoxianList();
			break;
		}
	}

}
