/*
 * Shows the details of one international order in a three-page pager with a matching tab bar, and
 * offers change, refund, cancel and pay buttons depending on what the server allows. onCreate
 * reads orderId, afterCreate and afterPay from the launching intent, wires the tabs and the back
 * icon, then posts a JSON detail query. When the reply parses, the result is stored in
 * mOrderResponse, the adapter is attached to the pager, and checkTicketOperate reveals the allowed
 * actions. Each page fragment receives mOrderResponse in its arguments, so the adapter is attached
 * only after the response is stored. Pay opens the pay screen with request code 108, and a
 * successful result hides the pay row.
 */
package com.solvarex.tdx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.common.Const;
import com.solvarex.tdx.entity.createorder.CreateOrderCommonResponse;
import com.solvarex.tdx.entity.guojiorderdetail.AppOrderDetailQueryRequest;
import com.solvarex.tdx.entity.guojiorderdetail.AppOrderDetailQueryResponse;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.DialogUtil;
import com.solvarex.tdx.util.IDialogUtilListener;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情界面
 */
public class ActivityGuojiOrderDetail extends BaseActivity {

	/**
	 * Page count of the pager. It must match the three FRAGMENT_ indexes 0 to 2, because
	 * getFragmentInstance returns null for any other position.
	 */
	private static final int NUM_ITEMS = 3;
	ViewPager mPager;
	OrderAdapter mAdapter;
	private static final int FRAGMENT_ORDER = 0;
	private static final int FRAGMENT_PRICE = 1;
	private static final int FRAGMENT_GUANLIAN = 2;
	private LinearLayout mOperateTicketLayout;
	private LinearLayout mOperatePayLayout;
	private ImageView mBack;
	private TextView mOrderId;

	/**
	 * Both flags come from intent extras in onCreate and default to false. afterCreate changes
	 * what goBack does, and afterPay keeps the pay row hidden even when the server allows payment.
	 */
	private boolean afterCreate = false;
	private boolean afterPay = false;
	private RelativeLayout mOperateRl;
	private Button mPayTicker;

	/**
	 * 根据订单可用操作显示改签、退票及支付按钮
	 */
	final void checkTicketOperate() {
		// Runs only from the load success callback, after mOrderResponse is set. The operate views
		// are looked up here, not in onCreate, so mOperateRl stays null until a detail reply has
		// been parsed.
		mOperateRl = (RelativeLayout) findViewById(R.id.operate_rl);
		mOperateTicketLayout = (LinearLayout) findViewById(R.id.operate_ticket_layout);
		mOperatePayLayout = (LinearLayout) findViewById(R.id.pay_ticket_layout);
		// Either endorse or refund in the available operations shows the whole ticket row with all
		// three buttons. Each button opens the same customer-service phone dialog with identical
		// text.
		if (mOrderResponse.getAvailOperate().contains("canEndorse")
		    || mOrderResponse.getAvailOperate().contains("canRefund")) {
			mOperateRl.setVisibility(View.VISIBLE);
			mOperateTicketLayout.setVisibility(View.VISIBLE);
			mChangeTicket = (Button) findViewById(R.id.change_ticket);
			mChangeTicket.setOnClickListener(new DialogUtil.SingleClickListener() {
				@Override
				public void onSingleClick(View v) {
					DialogUtil.showSubmitAlertDlg(mActivity, "客服电话：" + Const.DEFAULT_CONTACT_RAW_PHONE_NUMBER,
					    "示例公司客服电话：" + Const.DEFAULT_RAW_PHONE_NUMBER, Const.DEFAULT_CONTACT_RAW_PHONE_NUMBER,
					    new IDialogUtilListener() {
						    @Override
						    public void doOKListener() {
						    }
					    });
				}
			});
			mReturnTicket = (Button) findViewById(R.id.return_ticket);
			mReturnTicket.setOnClickListener(new DialogUtil.SingleClickListener() {
				@Override
				public void onSingleClick(View v) {
					DialogUtil.showSubmitAlertDlg(mActivity, "客服电话：" + Const.DEFAULT_CONTACT_RAW_PHONE_NUMBER,
					    "示例公司客服电话：" + Const.DEFAULT_RAW_PHONE_NUMBER, Const.DEFAULT_CONTACT_RAW_PHONE_NUMBER,
					    new IDialogUtilListener() {
						    @Override
						    public void doOKListener() {
						    }
					    });
				}
			});
			mCancelTicket = (Button) findViewById(R.id.cancel_ticket);
			mCancelTicket.setOnClickListener(new DialogUtil.SingleClickListener() {
				@Override
				public void onSingleClick(View v) {
					DialogUtil.showSubmitAlertDlg(mActivity, "客服电话：" + Const.DEFAULT_CONTACT_RAW_PHONE_NUMBER,
					    "示例公司客服电话：" + Const.DEFAULT_RAW_PHONE_NUMBER, Const.DEFAULT_CONTACT_RAW_PHONE_NUMBER,
					    new IDialogUtilListener() {

						    @Override
						    public void doOKListener() {

						    }

					    });
				}
			});
		}
		// The pay row shares the mOperateRl container with the ticket row, so either row being
		// shown makes the container visible.
		if (mOrderResponse.getAvailOperate().contains("canPayOrder") && !afterPay) {
			mOperateRl.setVisibility(View.VISIBLE);
			mOperatePayLayout.setVisibility(View.VISIBLE);
			mPayTicker = (Button) findViewById(R.id.pay_ticket_btn);
			mPayTicker.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Packs this order for the pay screen. The internal id is the orderId this
					// screen was opened with, the external id is the id from the response's basic
					// info, and the amount is the customer pay amount.
					CreateOrderCommonResponse createOrderCommonResponse = new CreateOrderCommonResponse();
					createOrderCommonResponse.setOrderId(orderId);
					createOrderCommonResponse.setExternalOrderId(mOrderResponse.getOrderBasicInfo().getOrderId());
					createOrderCommonResponse.setOrderSettlePrice(mOrderResponse.getOrderBasicInfo()
					    .getCustomerPayAmount());
					// 支付页面
					Intent intent = new Intent(mActivity, ActivityGuojiOrderPay.class);
					Bundle bundle = new Bundle(); // 序列化订单信息
					bundle.putSerializable("createOrderCommonResponse", createOrderCommonResponse);
					intent.putExtras(bundle);
					// Request code 108 is the one onActivityResult matches.
					startActivityForResult(intent, 108);
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from the pay screen hides the pay row and its container; a cancelled or
		// other result leaves them shown. INVISIBLE keeps their layout space.
		if (requestCode == 108 && resultCode == RESULT_OK) {// 支付成功回调
			mOperateRl.setVisibility(View.INVISIBLE);
			mOperatePayLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Maps a pager position to a new fragment built from the current mOrderResponse. A position
	 * outside 0 to 2 falls through the switch and returns null.
	 */
	private Fragment getFragmentInstance(int num) {
		Fragment f = null;
		switch (num) {
		case FRAGMENT_ORDER:
			f = showOrderDetail();
			break;
		case FRAGMENT_PRICE:
			f = showPriceDetail();
			break;
		case FRAGMENT_GUANLIAN:
			f = showGuanlianDetail();
			break;
		}
		return f;
	}

	TextView mDetailOrder;
	TextView mDetailPrice;
	TextView mDetailGuanlian;
	private Button mChangeTicket;
	private Button mReturnTicket;
	private Button mCancelTicket;

	/**
	 * Both the back icon and the system back key route here, so they behave the same way.
	 */
	final void goBack() {
		// A result is set only once the detail has loaded, carrying the order id and the current
		// attention status. The later setResult call replaces the earlier one, so homeData is what
		// the caller receives.
		if (mOrderResponse != null) {
			Intent data = new Intent(mActivity, ActivityGuojiOrderList.class);
			Bundle b = new Bundle();
			b.putString("orderId", orderId);
			b.putBoolean("isAttention", mOrderResponse.isAttentionStatus());
			data.putExtras(b);
			setResult(RESULT_OK, data);
			
			Intent homeData = new Intent(mActivity, FragmentHome.class);
			homeData.putExtras(b);
			setResult(RESULT_OK, homeData);
		}
		// After order creation, back does not simply finish. It reopens ActivityGlobal with the
		// GuojiDetailCallback flag.
		if(!afterCreate)
		    finish();
		else{
			Bundle b = new Bundle();
			b.putBoolean("GuojiDetailCallback", true);
			CommonUtils.openActivity(mActivity, ActivityGlobal.class, b);
		}
	}

	/**
	 * 加载订单详情
	 */
	private void loadGuojiOrderDetail() {
		// The body is assembled by hand as
		// {"requestMetaInfo":{...},"AppOrderDetailQueryRequest":{...}}, each part serialized by
		// gson. The reply is read back under the matching AppOrderDetailQueryResponse key.
		final String requestMetaInfo = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());		
		AppOrderDetailQueryRequest  detailQueryRequest = new AppOrderDetailQueryRequest(orderId, TdxApp.getInstance().getLoginUsername());
		
		String requestJson = "{\"requestMetaInfo\":" + requestMetaInfo + ",\"AppOrderDetailQueryRequest\":" + gson.toJson(detailQueryRequest) + "}"; 
		Log.e("国内订单详情请求：", requestJson);
		
		RequestParams params = new RequestParams();
		// On failure the exception is only printed and the params carry no body. UTF-8 is a
		// charset every Java runtime must support, so this path does not occur here.
		try {
			StringEntity entity = new StringEntity(requestJson, "utf-8");
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		
	     httpUtils.send(HttpRequest.HttpMethod.POST, "https://ssl2.flight-service.example/tops-openapi/service/flight/international", 
				params,
				new RequestCallBackWithLoading<String>(mActivity) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);

						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);

					        // A reply without "AppOrderDetailQueryResponse" throws JSONException.
					        // That is caught below: the pager stays empty, no operate buttons show,
					        // and the reply's format error is shown.
					        String detailJson = jsonObject.get("AppOrderDetailQueryResponse").toString();
							
							// This must be assigned before the adapter is attached, because
							// getItem passes mOrderResponse into every page.
							mOrderResponse = gson.fromJson(detailJson, AppOrderDetailQueryResponse.class);
                            
							// The adapter is attached only now, so no page fragment is built
							// before the detail arrives. The page listener is set here as well, so
							// swipes restyle the tabs only after loading.
							mPager.setAdapter(mAdapter);
							mPager.setOnPageChangeListener(new OrderOnPageChangeListener());
							mPager.setCurrentItem(FRAGMENT_ORDER);
							checkTicketOperate();
								
						} catch (JSONException e) {
							e.printStackTrace();
							handleMalformError();
						}
					}
				});
	}

	/**
	 * Returns all three tabs to their unselected drawable and white text. Every caller then
	 * highlights exactly one tab, which keeps a single tab selected.
	 */
	final void resetTabBar() {
		mDetailOrder.setBackgroundResource(R.drawable.corners_left_radius_bg);
		mDetailPrice.setBackgroundResource(R.drawable.corners_center_bg);
		mDetailGuanlian.setBackgroundResource(R.drawable.corners_right_radius_bg);

		mDetailOrder.setTextColor(getResources().getColor(R.color.white));
		mDetailPrice.setTextColor(getResources().getColor(R.color.white));
		mDetailGuanlian.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * The three show methods differ only in the fragment class. Each one passes the same
	 * mOrderResponse under the key "orderResponse".
	 */
	private Fragment showGuanlianDetail() {
		Bundle b = new Bundle();
		b.putSerializable("orderResponse", mOrderResponse);
		return FragmentGuojiGuanlianDetail.newInstance(b);
	}

	private Fragment showOrderDetail() {
		Bundle b = new Bundle();
		b.putSerializable("orderResponse", mOrderResponse);
		return FragmentGuojiOrderDetail.newInstance(b);
	}

	private Fragment showPriceDetail() {
		Bundle b = new Bundle();
		b.putSerializable("orderResponse", mOrderResponse);
		return FragmentGuojiPriceDetail.newInstance(b);
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	/**
	 * FragmentPagerAdapter asks getItem for a page only when that page's fragment is first needed.
	 */
	public class OrderAdapter extends FragmentPagerAdapter {
		public OrderAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return NUM_ITEMS;
		}

		@Override
		public Fragment getItem(int position) {
			return getFragmentInstance(position);
		}
	}

	/**
	 * 切换页面时更新标签栏样式
	 */
	public class OrderOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * The pager alpha is forced to 1 on every scroll step and state change, just as the tab
		 * clicks do.
		 */
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			ViewHelper.setAlpha(mPager, 1);
		}

		/**
		 * A swipe restyles the tabs the same way a tab click does: reset all three, then highlight
		 * the selected one.
		 */
		public void onPageSelected(int position) {
			switch (position) {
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
				break;
			default:
				break;
			}
		}

		public void onPageScrollStateChanged(int state) {
			ViewHelper.setAlpha(mPager, 1);
		}
	}

	/**
	 * Holds the activity for the listeners and dialogs, where this would refer to the anonymous
	 * class instead.
	 */
	FragmentActivity mActivity = this;
	String orderId;
	AppOrderDetailQueryResponse mOrderResponse;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// The adapter is created here but attached to mPager only after the detail loads.
		mAdapter = new OrderAdapter(mActivity.getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.pager);
		mBack = (ImageView) findViewById(R.id.back);
		mBack.setOnClickListener(new DialogUtil.SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				goBack();
			}
		});
		
		// A missing orderId extra leaves orderId null, and the label then shows 订单号null through
		// string concatenation.
		afterCreate = getIntent().getBooleanExtra("afterCreate", false);
		afterPay = getIntent().getBooleanExtra("afterPay", false);
		orderId = getIntent().getStringExtra("orderId");
		mOrderId = (TextView) findViewById(R.id.order_id);
		mOrderId.setText("订单号" + orderId);
		mDetailOrder = (TextView) findViewById(R.id.detail_order);
		mDetailPrice = (TextView) findViewById(R.id.detail_price);
		mDetailGuanlian = (TextView) findViewById(R.id.detail_guanlian);
		mDetailOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetTabBar();
				mDetailOrder.setBackgroundResource(R.drawable.corners_left_radius_select_bg);
				mDetailOrder.setTextColor(getResources().getColor(R.color.bg_color));
				// Passing false jumps to the page with no smooth scroll. The tab is styled here
				// first, so the click works even before the adapter is attached.
				mPager.setCurrentItem(FRAGMENT_ORDER, false);
				ViewHelper.setAlpha(mPager, 1);
			}
		});

		mDetailPrice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetTabBar();
				mDetailPrice.setBackgroundResource(R.drawable.corners_center_select_bg);
				mDetailPrice.setTextColor(getResources().getColor(R.color.bg_color));
				mPager.setCurrentItem(FRAGMENT_PRICE, false);
				ViewHelper.setAlpha(mPager, 1);
			}
		});

		mDetailGuanlian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetTabBar();
				mDetailGuanlian.setBackgroundResource(R.drawable.corners_right_radius_select_bg);
				mDetailGuanlian.setTextColor(getResources().getColor(R.color.bg_color));
				mPager.setCurrentItem(FRAGMENT_GUANLIAN, false);
				ViewHelper.setAlpha(mPager, 1);
			}
		});
		// The request is sent last, after every view it later touches has been found and wired.
		loadGuojiOrderDetail();
	}
}
