/*
 * Shows one domestic order in three pager tabs (order, price, related orders) and the operation
 * buttons the server allows. onCreate reads the intent extras, wires the back button and the three
 * tab headers, then calls loadGuoneiOrderDetail. On a successful response, mOrderResponse is
 * stored, the pager adapter is attached and checkTicketOperate shows the matching buttons. Each
 * page fragment is built by getFragmentInstance with the current mOrderResponse in its arguments.
 * The buttons open other screens for a result; onActivityResult reloads the order after any
 * RESULT_OK. goBack either finishes the screen or opens ActivityGlobal, and it returns the order
 * id only once the order has loaded.
 */
package com.solvarex.tdx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.entity.createorder.CreateOrderCommonResponse;
import com.solvarex.tdx.entity.guoneiorderdetail.AppOrderDetailQueryRequest;
import com.solvarex.tdx.entity.guoneiorderdetail.AppOrderDetailQueryResponse;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.ToastUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import com.nineoldandroids.view.ViewHelper;

public class ActivityGuoneiOrderDetail extends BaseActivity 
{
	FragmentActivity mActivity = this;
	
	OrderAdapter mAdapter;
	
	/**
	 * Must agree with the three position constants below: getFragmentInstance returns null for any
	 * position other than 0, 1 or 2.
	 */
	private static final int NUM_ITEMS = 3;
	
	private static final int FRAGMENT_ORDER = 0;
	private static final int FRAGMENT_PRICE = 1;
	private static final int FRAGMENT_GUANLIAN = 2;
	
	TextView mDetailOrder;
	TextView mDetailPrice;
	TextView mDetailGuanlian;
	
	private ImageView mBack;
	
	ViewPager mPager;

	private RelativeLayout mOperateRl;

	private Button mChangeTicket;

	private Button mReturnTicket;

	private Button mCancelTicket;

	/**
	 * This screen's loaded order; the tab fragments get it in their arguments when they are
	 * created.
	 */
	AppOrderDetailQueryResponse mOrderResponse;

	private LinearLayout mOperatePayLayout;

	private Button mPayTicker;

	private LinearLayout mOperateTicketLayout;

	private TextView mOrderId;

	/** 是否从下单页跳转而来 */
	private boolean afterCreate = false;

	/** 创建订单后前来支付 */
	private boolean afterPay = false;

	/** 下单后支付成功 */
	private boolean paySuccess = false;
	
	/**
	 * Runs after each successful load and only ever makes views visible; hiding them after an
	 * operation is done in onActivityResult before the reload. The change/refund/cancel bar is
	 * shown when getAvailOperate contains "canEndorse" or "canRefund", and the cancel button is
	 * wired only in that case. The pay layout is shown when it contains "canPayOrder" and the
	 * screen was not opened with afterPay. Both layouts can be visible at once.
	 */
	final void checkTicketOperate() {
		mOperateRl = (RelativeLayout) findViewById(R.id.operate_rl);
		mOperateTicketLayout = (LinearLayout) findViewById(R.id.operate_ticket_layout);
		mOperatePayLayout = (LinearLayout) findViewById(R.id.pay_ticket_layout);
		// 改签、退票、取消按钮
		if (mOrderResponse.getAvailOperate().contains("canEndorse") || mOrderResponse.getAvailOperate().contains("canRefund")) {
			mOperateRl.setVisibility(View.VISIBLE);
			mOperateTicketLayout.setVisibility(View.VISIBLE);
			mChangeTicket = (Button) findViewById(R.id.change_ticket);
			mChangeTicket.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// Change and refund open the same screen with request code 104 and differ only
					// in the "refund" flag.
					bundle.putString("orderId", orderId);
					bundle.putBoolean("refund", false);
					bundle.putSerializable("orderResponse", mOrderResponse);
					CommonUtils.openActivityForResult(mActivity, ActivityGuoneiChangeTicket.class, bundle, 104);
				}
			});
			mReturnTicket = (Button) findViewById(R.id.return_ticket);
			mReturnTicket.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("orderId", orderId);
					bundle.putBoolean("refund", true);
					bundle.putSerializable("orderResponse", mOrderResponse);
					CommonUtils.openActivityForResult(mActivity, ActivityGuoneiChangeTicket.class, bundle, 104);
				}
			});
			
			mCancelTicket = (Button) findViewById(R.id.cancel_ticket);
			mCancelTicket.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("Type", 0);
					bundle.putSerializable("AppOrderDetailQueryResponse", mOrderResponse);
					// Cancel uses request code 105, which onActivityResult handles the same way as
					// 104.
					CommonUtils.openActivityForResult(mActivity, ActivityGuonei_Cancel_Confirm.class, bundle, 105);

				}
			});
			
		}
		// 订单生成后，支付按钮
		if (mOrderResponse.getAvailOperate().contains("canPayOrder")&& !afterPay) {
			mOperateRl.setVisibility(View.VISIBLE);
			mOperatePayLayout.setVisibility(View.VISIBLE);
			mPayTicker = (Button) findViewById(R.id.pay_ticket_btn);
			mPayTicker.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					//提交订单成功后跳转至支付页面，所需要参数，orderId,ExtrnalOrderId,订单应支付金额
					CreateOrderCommonResponse createOrderCommonResponse = new CreateOrderCommonResponse();
					createOrderCommonResponse.setOrderId(orderId);
					createOrderCommonResponse.setExternalOrderId(mOrderResponse.getOrderBasicInfo().getOrderId());
					createOrderCommonResponse.setOrderSettlePrice(mOrderResponse.getOrderBasicInfo().getCustomerPayAmount());
					Intent intent = new Intent(mActivity, ActivityGuoneiOrderPay.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("createOrderCommonResponse",
							createOrderCommonResponse);
					intent.putExtras(mBundle);
					// Request code 108 is the one onActivityResult uses to also hide the pay
					// layout.
					startActivityForResult(intent, 108);
				}
			});
		}
	}
	
	/**
	 * FragmentStatePagerAdapter may destroy pages that are off screen and ask for them again, and
	 * each call goes through getFragmentInstance, which reads whatever mOrderResponse holds at
	 * that moment.
	 */
	public class OrderAdapter extends FragmentStatePagerAdapter 
	{

		public OrderAdapter(FragmentManager fragmentManager) 
		{
			super(fragmentManager);
		}
		
		@Override
		public int getCount()
		{
			return NUM_ITEMS;
		}
		
		//返回fragment
		@Override
		public Fragment getItem(int position) 
		{
			return getFragmentInstance(position);

		}
		
	}

	/**
	 * Maps a pager position to its page; for any position other than the three constants the
	 * switch leaves fragment null.
	 */
	private Fragment getFragmentInstance(int position) {
		Fragment fragment = null;
		switch (position)
		{
		case FRAGMENT_ORDER:
			fragment = showOrderDetail();
			break;
		case FRAGMENT_PRICE:
			fragment = showPriceDetail();
			break;
		case FRAGMENT_GUANLIAN:
			fragment = showGuanlianDetail();
			break;
		default:
			break;
		}
		return fragment;
	}
	
	//重置标签栏
	final void resetTabBar()
	{
		// Puts every tab header back into its unselected style; each caller then gives the chosen
		// tab the select drawable and bg_color text.
		mDetailOrder.setBackgroundResource(R.drawable.corners_left_radius_bg);
		mDetailPrice.setBackgroundResource(R.drawable.corners_center_bg);
		mDetailGuanlian.setBackgroundResource(R.drawable.corners_right_radius_bg);
		
		mDetailOrder.setTextColor(getResources().getColor(R.color.white));
		mDetailPrice.setTextColor(getResources().getColor(R.color.white));
		mDetailGuanlian.setTextColor(getResources().getColor(R.color.white));
		
	}

	//返回关联订单详细信息
	private Fragment showGuanlianDetail() 
	{
		Bundle bundle = new Bundle();
		// All three pages receive the same response under the key "orderResponse", so the
		// fragments must read that key.
		bundle.putSerializable("orderResponse", mOrderResponse);
		return FragmentGuoneiGuanlianDetail.newInstance(bundle);
	}

	//返回订单详细信息
	private Fragment showOrderDetail() 
	{
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderResponse", mOrderResponse);
		return FragmentGuoneiOrderDetail.newInstance(bundle);
		
	}

	//返回价格详细信息
	private Fragment showPriceDetail() 
	{
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderResponse", mOrderResponse);
		return FragmentGuoneiPriceDetail.newInstance(bundle);
		
	}

	/**
	 * Set once in onCreate from the intent; it is used in the query, in the button bundles and in
	 * the result that goBack returns.
	 */
	String orderId;
	
	//获取国内订单详情回包
	private void loadGuoneiOrderDetail()
	{
		String requestMetaInfo = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());
		// The query carries the order id together with the logged-in user name from TdxApp.
		AppOrderDetailQueryRequest appOrderDetailQueryRequest = new AppOrderDetailQueryRequest(orderId, TdxApp.getInstance().getLoginUsername());
		String requestJson = "{\"requestMetaInfo\":" + requestMetaInfo + ",\"AppOrderDetailQueryRequest\":" + gson.toJson(appOrderDetailQueryRequest) + "}";
		
		Log.e("国内订单详情请求：", requestJson);

		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(requestJson, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://api.flight-service.example/tops-openapi/service/flight/domestic", params,
						new RequestCallBackWithLoading<String>(mActivity) {
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								super.onSuccess(responseInfo);
								try {
									JSONObject result = new JSONObject(responseInfo.result);
									if (!result.has("AppOrderDetailQueryResponse")) {
										// When the response lacks the order object, the toast
										// shows responseMetaInfo's reason, or an empty string if
										// the reason is absent; if responseMetaInfo itself is
										// missing, getJSONObject throws and the catch below only
										// prints the error.
										ToastUtils.show(mActivity, result.getJSONObject("responseMetaInfo").optString("reason"));
										return;
									}
									String json = result.get("AppOrderDetailQueryResponse").toString();
									mOrderResponse =  gson.fromJson(json,AppOrderDetailQueryResponse.class);
									// The adapter is attached only here, so the pages never build
									// from an empty response; on a refusal the pager stays empty,
									// no operation buttons appear and the reason is shown.
									mPager.setAdapter(mAdapter);
									// A new listener is set on every successful load and replaces
									// the previous one, and the pager returns to the order tab.
									mPager.setOnPageChangeListener(new OrderOnPageChangeListener());
									mPager.setCurrentItem(0);
									checkTicketOperate();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a change, refund, cancel or pay the bar is hidden and the order loaded again;
		// the new pages and checkTicketOperate then show its new state.
		if (resultCode == RESULT_OK) { // resultCode为回传的标记
			switch (requestCode) {
			case 104:// 改签退完成后
			case 105:
				mOperateRl.setVisibility(View.INVISIBLE);
				break;
			case 108:// 支付成功回调
				mOperateRl.setVisibility(View.INVISIBLE);
				mOperatePayLayout.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
			// The reload runs for every RESULT_OK, including request codes the switch does not
			// list.
			loadGuoneiOrderDetail();
		}
	}
	
	
	/**
	 * Returns the order id to the caller only once an order has loaded, so the caller is not told
	 * to refresh for an order that never loaded. When the screen was opened after creating an
	 * order, it opens ActivityGlobal with "GuoneiDetailCallback" set instead of calling finish.
	 */
	final void goBack() {
		if (mOrderResponse != null) {
			// 回传订单号，供列表刷新状态
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("orderId", orderId);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
		}
		if (!afterCreate) {
			finish();
		} else {
			// 下单后返回我的订单列表
			Bundle bundle = new Bundle();
			bundle.putBoolean("GuoneiDetailCallback", true);
			CommonUtils.openActivity(mActivity, ActivityGlobal.class, bundle);
		}

	}

	@Override
	public void onBackPressed() {
		// super is not called, so the system back key takes the same path as the back image.
		goBack();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		
		// Created here but attached to the pager only after the order response has been parsed.
		mAdapter = new OrderAdapter(mActivity.getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.pager);
		mBack = (ImageView) findViewById(R.id.back);
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
				
			}
		});
		
		// 是否从下单页跳转至详情页
		afterCreate = getIntent().getBooleanExtra("afterCreate", false);
		// 是否下单后跳转至支付页面
		afterPay = getIntent().getBooleanExtra("afterPay", false);
		paySuccess = getIntent().getBooleanExtra("paySuccess", false);
		
		orderId = getIntent().getStringExtra("orderId");

		mOrderId = (TextView) findViewById(R.id.order_id);
		mOrderId.setText("订单号"+orderId);
		mDetailOrder = (TextView) findViewById(R.id.detail_order);
		mDetailPrice = (TextView) findViewById(R.id.detail_price);
		mDetailGuanlian = (TextView) findViewById(R.id.detail_guanlian);
		//页面切换监听
		mDetailOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetTabBar();
				// Tab clicks apply the same styling as onPageSelected, jump to the page without
				// animation and reset the pager alpha to fully opaque.
				mDetailOrder.setBackgroundResource(R.drawable.corners_left_radius_select_bg);
				mDetailOrder.setTextColor(getResources().getColor(R.color.bg_color));

				mPager.setCurrentItem(FRAGMENT_ORDER,false);
				ViewHelper.setAlpha(mPager,1.0f);
			}
		});
		mDetailPrice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetTabBar();
				mDetailPrice.setBackgroundResource(R.drawable.corners_center_select_bg);
				mDetailPrice.setTextColor(getResources().getColor(R.color.bg_color));

				mPager.setCurrentItem(FRAGMENT_PRICE,false);
				ViewHelper.setAlpha(mPager,1.0f);
			}
		});
		mDetailGuanlian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetTabBar();
				mDetailGuanlian.setBackgroundResource(R.drawable.corners_right_radius_select_bg);
				mDetailGuanlian.setTextColor(getResources().getColor(R.color.bg_color));
				
				mPager.setCurrentItem(FRAGMENT_GUANLIAN,false);
				ViewHelper.setAlpha(mPager,1.0f);
				
			}
		});
		loadGuoneiOrderDetail();

	}
	
	 /**
	  * Keeps the pager fully opaque during every scroll callback and keeps the tab headers in step
	  * when the user swipes between pages.
	  */
	 public class OrderOnPageChangeListener implements ViewPager.OnPageChangeListener {

	        @Override
	        public void onPageScrollStateChanged(int state) {
					ViewHelper.setAlpha(mPager,1.0f);
	        	
	        }

	        @Override
	        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	        	ViewHelper.setAlpha(mPager,1.0f);
	        }

	        @Override
	        public void onPageSelected(int position) {
	        	// Each case clears all three headers before highlighting one, so exactly one
	        	// header looks selected after any of the three positions.
	        	switch(position) {
	        	case FRAGMENT_ORDER:
	        		resetTabBar();
					mDetailOrder.setBackgroundResource(R.drawable.corners_left_radius_select_bg);
					mDetailOrder.setTextColor(getResources().getColor(R.color.bg_color));
					break;
	        	case FRAGMENT_PRICE:
	        		resetTabBar();
					mDetailPrice.setBackgroundResource(R.drawable.corners_center_select_bg);
					mDetailPrice.setTextColor(getResources().getColor(R.color.bg_color));
					break;
	        	case FRAGMENT_GUANLIAN:
	        		resetTabBar();
	        		mDetailGuanlian.setBackgroundResource(R.drawable.corners_right_radius_select_bg);
	        		mDetailGuanlian.setTextColor(getResources().getColor(R.color.bg_color));
	        	}
	        }
	    }
}
