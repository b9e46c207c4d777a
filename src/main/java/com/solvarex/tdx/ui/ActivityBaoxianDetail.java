/*
 * Shows one insurance order, picked by the "order" intent extra, as a two-page pager of detail and
 * related fragments, and decides whether the pay button and bottom bar appear. Each onResume posts
 * the order query. Its success callback stores the parsed QueryResponse, attaches the adapter to
 * the pager, and sets control visibility from the response's available operations and its count of
 * non-aborted insured persons. Pages are built on demand from the current mQueryResponse. Because
 * the adapter is attached only after a reply, pages see response data. Tab taps and page swipes
 * both go through resetTabBar, so one tab stays highlighted, and back navigation depends on the
 * afterCreate flag.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.entity.baoxiandetail.QueryRequest;
import com.solvarex.tdx.entity.baoxiandetail.QueryResponse;
import com.solvarex.tdx.entity.baoxiandetail.UnderWritePerson;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.StringUtils;
import com.solvarex.tdx.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBaoxianDetail extends BaseActivity implements OnClickListener {

	/**
	 * Page count returned by the adapter; it must match the cases handled in getFragmentInstance.
	 */
	private static final int NUM_ITEMS = 2;
	private static final int FRAGMENT_ORDER = 0;
	private static final int FRAGMENT_GUANLIAN = 1;

	/**
	 * Maps a pager position to a new fragment that carries the current mQueryResponse; any index
	 * other than the two constants returns null, so getCount and this switch must stay in step.
	 */
	private Fragment getFragmentInstance(int index) {
		Fragment f = null;
		switch (index) {
		case FRAGMENT_ORDER:
			// 详情
			f = showBaoxianDetail();
			break;
		case FRAGMENT_GUANLIAN:
			// 关联
			f = showBaoxianGuanlian();
			break;
		}
		return f;
	}

	FragmentActivity mActivity = this;

	// 支付按钮
	Button mButtonZhifu;

	BaoxianAdapter mAdapter;

	ViewPager mPager;

	// 保单信息
	QueryResponse mQueryResponse;

	LinearLayout mTuibaoLayout;

	private ImageView mImgBack;

	private TextView mDetail;
	private TextView mGuan;

	private TextView mOrder_num;
	private Button mBtnTuibao;

	/**
	 * Order id from the "order" extra; it is sent in every query and shown in the header.
	 */
	private String order;

	/**
	 * 保留字段afterCreate=true,代表从生成保单进入 afterPay = true,代表从支付进入
	 */
	private boolean afterCreate = false;
	private boolean afterPay = false;

	/**
	 * 详情与关联页面的适配器
	 * 
	 */
	public class BaoxianAdapter extends FragmentStatePagerAdapter {

		public BaoxianAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return NUM_ITEMS;
		}

		/**
		 * FragmentStatePagerAdapter may destroy pages and later rebuild them, and each rebuild
		 * calls getItem again, which picks up whatever mQueryResponse holds at that moment.
		 */
		@Override
		public Fragment getItem(int position) {
			return getFragmentInstance(position);
		}
	}

	/**
	 * 页面切换时更新标签栏
	 * 
	 */
	public class OrderOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// Both scroll callbacks force the pager fully opaque, as the tab click handler also
			// does after switching pages.
			com.nineoldandroids.view.ViewHelper.setAlpha(mPager, 1.00f);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			com.nineoldandroids.view.ViewHelper.setAlpha(mPager, 1.00f);
		}

		@Override
		public void onPageSelected(int position) {
			// Highlights the tab for the page reached by swiping: resetTabBar returns both tabs to
			// the unselected look, then only the selected one gets the select background and
			// bg_color text.
			switch (position) {
			case 0:
				resetTabBar();
				mDetail.setBackgroundResource(R.drawable.corners_left_radius_select_bg);
				mDetail.setTextColor(getResources().getColor(R.color.bg_color));
				break;
			case 1:
				resetTabBar();
				mGuan.setBackgroundResource(R.drawable.corners_right_radius_select_bg);
				mGuan.setTextColor(getResources().getColor(R.color.bg_color));
				break;
			default:
				break;
			}
		}
	}

	final void goBack() {
		// When the screen was opened with afterCreate set, back opens ActivityGlobal with the
		// BaoxianDetailCallback flag instead of finishing this activity.
		if (afterCreate) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("BaoxianDetailCallback", true);
			CommonUtils.openActivity(mActivity, ActivityGlobal.class, bundle);
		} else {
			finish();
		}
	}

	/**
	 * 加载保险详情
	 */
	private void loadBaoxianDetail() {
		// 初始化基本信息
		String requestMetaInfoJson = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());
		// Only the order id is set; the other two constructor arguments stay null.
		QueryRequest queryRequest = new QueryRequest(order, null, null);
		String queryRequestJson = gson.toJson(queryRequest);
		// The body is a hand-built JSON object that wraps the shared request meta info and the
		// query under the keys "requestMetaInfo" and "QueryRequest"; the reply is read back under
		// "QueryResponse".
		String command_json = "{\"requestMetaInfo\":" + requestMetaInfoJson + ",\"QueryRequest\":" + queryRequestJson
				+ "}";
		Log.e("保险订单详情请求：", command_json);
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
					// A body without a "QueryResponse" key throws JSONException, which shows a
					// failure message and leaves the previous screen state unchanged.
					Object object = new JSONObject(responseInfo.result).get("QueryResponse");

					String resultJson = object.toString();
					mQueryResponse = gson.fromJson(resultJson, QueryResponse.class);

					// The adapter is attached only here, so pages are created after mQueryResponse
					// is set; setting it again on each resume rebuilds the pages with fresh data
					// and returns to the detail page.
					mPager.setAdapter(mAdapter);
					mPager.setOnPageChangeListener(new OrderOnPageChangeListener());
					mPager.setCurrentItem(0);

					// valid starts at the number of insured persons and drops by one per ABORTED
					// status: 3 persons with one ABORTED gives 2, and all ABORTED gives 0, which
					// hides the bottom bar below.
					int valid = 0;// 状态不是ABORTED的保单项数
					List<UnderWritePerson> underwritePersons = mQueryResponse.getUnderwritePersons();
					valid = underwritePersons.size();
					for (UnderWritePerson person : underwritePersons) {
						if (StringUtils.isEquals("ABORTED", person.getInsuredInfo().getStatus())) {
							valid--;
						}
					}

					// 可支付状态返回信息中会有1，代表可点击立即支付
					if (mQueryResponse.getAvailOp().contains("1")) {
						mButtonZhifu.setVisibility(View.VISIBLE);
						mTuibaoLayout.setVisibility(View.VISIBLE);
					} else {
						mButtonZhifu.setVisibility(View.GONE);
						// Without "1", the pay button is hidden and the bottom bar shows only when
						// "3" is present and valid is above zero; with "1", both show regardless
						// of valid.
						if (mQueryResponse.getAvailOp().contains("3") && valid != 0) {
							mTuibaoLayout.setVisibility(View.VISIBLE);
						} else {
							mTuibaoLayout.setVisibility(View.GONE);
						}
					}

					showBaoxianDetail();

				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.show(mActivity, "网络不给力，请重试");
				}
			}
		});

	}

	// 给bar赋初值
	private void resetTabBar() {
		// Puts both tabs in the unselected style, white text on plain rounded backgrounds; callers
		// then restyle the selected one.
		mDetail.setTextColor(getResources().getColor(R.color.white));
		mDetail.setBackgroundResource(R.drawable.corners_left_radius_bg);
		mGuan.setBackgroundResource(R.drawable.corners_right_radius_bg);
		mGuan.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * Builds a new detail fragment whose arguments carry mQueryResponse under "mQueryResponse";
	 * the related-page builder below and the surrender screen use the same key.
	 */
	final Fragment showBaoxianDetail() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("mQueryResponse", mQueryResponse);
		return FragmentBaoxianDetail.newInstance(bundle);
	}

	private Fragment showBaoxianGuanlian() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("mQueryResponse", mQueryResponse);
		return FragmentBaoxianGuanLian.newInstance(bundle);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 109 is the one used to start ActivityBaoxianPay; a RESULT_OK return hides
		// the pay button. onResume runs after this, reloads the order and recomputes the button's
		// visibility from the new reply.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 109:
				mButtonZhifu.setVisibility(View.INVISIBLE);
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	public void onClick(View v) {
		// Clicks reset both tabs, then highlight the tapped one and jump without animation; if the
		// page changes, onPageSelected applies the same styling again.
		resetTabBar();
		switch (v.getId()) {
		case R.id.btn_detail:
			mDetail.setTextColor(getResources().getColor(R.color.bg_color));
			mDetail.setBackgroundResource(R.drawable.corners_left_radius_select_bg);
			mPager.setCurrentItem(0, false);
			com.nineoldandroids.view.ViewHelper.setAlpha(mPager, 1.00f);
			break;
		case R.id.btn_guanlian:
			mGuan.setTextColor(getResources().getColor(R.color.bg_color));
			mGuan.setBackgroundResource(R.drawable.corners_right_radius_select_bg);
			mPager.setCurrentItem(1, false);
			com.nineoldandroids.view.ViewHelper.setAlpha(mPager, 1.00f);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baoxian_detail);

		// The adapter is created here but attached to the pager only after a successful query.
		mAdapter = new BaoxianAdapter(mActivity.getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.pager);

		// If the extra is missing, order is null; it is sent that way, and string concatenation
		// shows it as "订单号null".
		order = getIntent().getStringExtra("order");
		afterCreate = getIntent().getBooleanExtra("afterCreate", false);
		afterPay = getIntent().getBooleanExtra("afterPay", false);
		mImgBack = (ImageView) findViewById(R.id.bt_back);
		mDetail = (TextView) findViewById(R.id.btn_detail);
		mGuan = (TextView) findViewById(R.id.btn_guanlian);
		mBtnTuibao = (Button) findViewById(R.id.btn_tuibao);
		// 支付按钮们
		mButtonZhifu = (Button) findViewById(R.id.btn_zhifu);
		mTuibaoLayout = (LinearLayout) findViewById(R.id.detail_bottom_nav);

		mDetail.setOnClickListener(this);
		mGuan.setOnClickListener(this);
		mImgBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();

			}
		});
		mBtnTuibao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("mQueryResponse", mQueryResponse);
				i.putExtras(bundle);
				i.setClass(mActivity, ActivityTuibao.class);
				startActivity(i);
			}
		});

		// 支付
		mButtonZhifu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("orderId", mQueryResponse.getOrderId());
				bundle.putString("totalPrice", mQueryResponse.getTotalPrice());
				Intent i = new Intent(mActivity, ActivityBaoxianPay.class);
				i.putExtras(bundle);
				// Started with code 109 so that onActivityResult can match the result from the
				// payment screen.
				startActivityForResult(i, 109);
			}
		});

		mOrder_num = (TextView) findViewById(R.id.order_num);
		mOrder_num.setText("订单号" + order);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the order after a return from the payment or
		// surrender screens, and rebuilds the pager pages.
		loadBaoxianDetail();
	}

}
