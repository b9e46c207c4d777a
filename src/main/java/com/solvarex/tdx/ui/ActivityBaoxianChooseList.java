/*
 * Shows a pull-to-refresh list of insurance products fetched by one POST request, and sends a
 * tapped product either to the login screen or to the order screen. loadProd builds a JSON body
 * from the app's request meta info and a product query for "DOMESTIC", then sends it. On success
 * it refills mInsureProdList, the same list the adapter reads, and notifies the adapter. One
 * check, whether TdxApp.apiUserName equals the instance's getApiUsername(), decides three things:
 * whether the login bar shows, what a row tap does, and whether rows show a fee. onResume runs
 * that check again and redraws the rows, so they follow a change made while another screen was on
 * top.
 */
package com.solvarex.tdx.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.adapter.BaseListAdapter;
import com.solvarex.tdx.entity.baoxian.InsureProd;
import com.solvarex.tdx.entity.baoxian.ProdQueryRequest;
import com.solvarex.tdx.entity.baoxian.ProdQueryResponse;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.StringUtils;
import com.solvarex.tdx.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBaoxianChooseList extends BaseActivity {
	private ImageView mImgBack;
	PullToRefreshListView mPullRefreshListView;
	/**
	 * Holds this activity so the anonymous listeners and the request callback can refer to it.
	 */
	Activity mActivity = this;
	MyAdapter myAdapter;
	/**
	 * MyAdapter shares this list by reference, so loadProd clears and refills it in place rather
	 * than replacing it.
	 */
	List<InsureProd> mInsureProdList = new ArrayList<InsureProd>();
	private RelativeLayout mLayoutLogin;
	private TextView mTvLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baoxianchoose_list);

		// UI初始化
		mImgBack = (ImageView) findViewById(R.id.back);
		// The back image closes this screen.
		mImgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Each pull starts a new loadProd, and that request's callback stops the refresh
		// indicator.
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadProd();
			}
		});

		mLayoutLogin = (RelativeLayout) findViewById(R.id.layout_login);
		// The login bar shows only while the two user names compare equal. onResume repeats this
		// check so the bar updates after returning from login.
		if (StringUtils.isEquals(TdxApp.apiUserName, TdxApp.getInstance().getApiUsername())) {
			mLayoutLogin.setVisibility(View.VISIBLE);
		} else {
			mLayoutLogin.setVisibility(View.GONE);
		}

		mTvLogin = (TextView) findViewById(R.id.tv_login);
		mTvLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, ActivityLogin.class);
				startActivity(intent);
				mActivity.overridePendingTransition(R.anim.login_slidein, R.anim.login_slideout);
			}
		});

		// The adapter, click listener and context menu are set on the inner ListView taken from
		// the pull-to-refresh wrapper.
		ListView listView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(listView);
		myAdapter = new MyAdapter(mActivity, mInsureProdList);
		listView.setAdapter(myAdapter);

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// This is the same check as for the login bar. While it holds, tapping any row
				// opens login instead of the order screen.
				if (StringUtils.isEquals(TdxApp.apiUserName, TdxApp.getInstance().getApiUsername())) {
					Intent intent = new Intent(mActivity, ActivityLogin.class);
					startActivity(intent);
					mActivity.overridePendingTransition(R.anim.login_slidein, R.anim.login_slideout);
				} else {
					Bundle bundle = new Bundle();
					// The row position runs one ahead of the list index, so position 1 reads
					// mInsureProdList.get(0). The chosen product is passed as a Serializable under
					// the key "insureProdList".
					bundle.putSerializable("insureProdList", mInsureProdList.get(position - 1));
					CommonUtils.openActivity(mActivity, ActivityBaoxianOrder.class, bundle);
				}
			}
		});

		// 加载数据
		loadProd();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (StringUtils.isEquals(TdxApp.apiUserName, TdxApp.getInstance().getApiUsername())) {
			mLayoutLogin.setVisibility(View.VISIBLE);
		} else {
			mLayoutLogin.setVisibility(View.GONE);
		}
		// Redraws the rows, because the fee column depends on the same check and may have changed
		// while this screen was hidden.
		myAdapter.notifyDataSetChanged();
	}

	final void loadProd() {
		// 公共参数
		String requestMetaInfo = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());

		// 业务参数
		ProdQueryRequest prodQueryRequest = new ProdQueryRequest("DOMESTIC");
		// The request body takes the shape {"requestMetaInfo": ..., "ProdQueryRequest": ...}, with
		// each value a Gson-serialised object joined in by string concatenation.
		String insuranceInfo = gson.toJson(prodQueryRequest);

		// 保险产品接口参数
		String requestJson = "{\"requestMetaInfo\":" + requestMetaInfo + ",\"ProdQueryRequest\":" + insuranceInfo + "}";

		// 开始https请求
		Log.e("保险产品：", requestJson);
		HttpUtils http = new HttpUtils();
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		// If UTF-8 encoding throws, only a stack trace is printed and the request is still sent
		// without a body.
		try {
			StringEntity entity;
			entity = new StringEntity(requestJson, "UTF-8");
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The request is sent asynchronously, and onSuccess later receives the raw response body
		// as a string.
		http.send(HttpRequest.HttpMethod.POST, "https://ssl2.insure-gateway.example/tops-openapi/service/insure", params, new RequestCallBackWithLoading<String>(mActivity) {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// The body must hold a "ProdQueryResponse" key; without it get throws
					// JSONException and only a failure message is shown.
					String responseJson = json.get("ProdQueryResponse").toString();
					ProdQueryResponse response = gson.fromJson(responseJson, ProdQueryResponse.class);

					// Only a non-empty product list replaces the shown rows. A null or empty list
					// leaves the previous rows in place and shows a no-record toast.
					List<InsureProd> list = response.getProds();
					if (list != null && list.size() > 0) {
						mInsureProdList.clear();
						mInsureProdList.addAll(list);
						myAdapter.notifyDataSetChanged();
					} else {
						ToastUtils.show(mActivity, getString(R.string.no_record));
					}

					// The refresh indicator stops here after a parsed response, and in the catch
					// below after one that fails to parse.
					mPullRefreshListView.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.show(mActivity, "网络不给力，请重试");
					mPullRefreshListView.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * Binds InsureProd items to row views. It reuses inflated rows through a ViewHolder stored in
	 * each view's tag, with mList and mInflater coming from BaseListAdapter.
	 */
	public class MyAdapter extends BaseListAdapter<InsureProd> {
		public MyAdapter(Context context, List<InsureProd> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final InsureProd insureProd = mList.get(position);
			ViewHolder holder;
			// A row is inflated and its child views are looked up only when no recycled view is
			// passed in. A recycled view gets its holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_baoxianchoose_list, null);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tvFuhao = (TextView) convertView.findViewById(R.id.tv_fuhao);
				holder.tvFee = (TextView) convertView.findViewById(R.id.tv_fee);
				holder.tvShiyong = (TextView) convertView.findViewById(R.id.tv_shiyong);
				holder.tvCompany = (TextView) convertView.findViewById(R.id.tv_company);
				holder.tvQixian = (TextView) convertView.findViewById(R.id.tv_qixian);
				holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
				holder.tvAmount = (TextView) convertView.findViewById(R.id.tv_amount);
				holder.img = (ImageView) convertView.findViewById(R.id.img);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvName.setText(insureProd.getProdName());
			holder.tvPrice.setText("￥" + insureProd.getNormalPrice());
			// While the check holds, the fee shows a placeholder and its symbol view is hidden.
			// Each branch sets both views, so a recycled row cannot keep the other state.
			if (StringUtils.isEquals(TdxApp.apiUserName, TdxApp.getInstance().getApiUsername())) {
				holder.tvFee.setText("- -");
				holder.tvFuhao.setVisibility(View.GONE);
			} else {
				holder.tvFuhao.setVisibility(View.VISIBLE);
				holder.tvFee.setText(insureProd.getPrice());
			}
			holder.tvCompany.setText(insureProd.getCompanyName());
			// Matching is by substring of the company name and checks run in this order; a name
			// matching none shows no logo.
			if (insureProd.getCompanyName().contains("泰康")) {
				holder.img.setImageResource(R.drawable.taikangrenshou);
			} else if (insureProd.getCompanyName().contains("平安")) {
				holder.img.setImageResource(R.drawable.zhongguopingan);
			} else if (insureProd.getCompanyName().contains("太平洋")) {
				holder.img.setImageResource(R.drawable.taipingyan);
			} else {
				// The image is cleared because a recycled row would otherwise keep a previous
				// product's logo.
				holder.img.setImageDrawable(null);
			}

			// Scope is compared with three exact strings. For example, "DOMESTIC|INTERNATIONAL"
			// shows both labels separated by a space.
			if (StringUtils.isEquals(insureProd.getApplicationScope(), "DOMESTIC")) {
				holder.tvShiyong.setText("国内机票");
			} else if (StringUtils.isEquals(insureProd.getApplicationScope(), "INTERNATIONAL")) {
				holder.tvShiyong.setText("国际机票");
			} else if (StringUtils.isEquals(insureProd.getApplicationScope(), "DOMESTIC|INTERNATIONAL")) {
				holder.tvShiyong.setText("国内机票 " + "国际机票");
			}
			// The term is shown with a day suffix, so a term of 7 is displayed as "7天".
			holder.tvQixian.setText(insureProd.getTerm() + "天");
			// Only ACCIDENT and DELAY map to a type label.
			if (StringUtils.isEquals(insureProd.getInsureType(), "ACCIDENT")) {
				holder.tvType.setText("航空意外险");
			} else if (StringUtils.isEquals(insureProd.getInsureType(), "DELAY")) {
				holder.tvType.setText("航空延误险");
			}
			holder.tvAmount.setText("￥" + insureProd.getInsuranceAmount());
			return convertView;
		}
	}

	/**
	 * Caches a row's child views so getView runs findViewById only when it inflates a new row.
	 */
	private class ViewHolder {
		public TextView tvName;
		public TextView tvPrice;
		public TextView tvFuhao;
		public TextView tvFee;
		public TextView tvShiyong;
		public TextView tvCompany;
		public TextView tvQixian;
		public TextView tvType;
		public TextView tvAmount;
		public ImageView img;
	}
}
