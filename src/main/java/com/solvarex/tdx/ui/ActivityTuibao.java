/*
 * Shows the insured persons of an insurance order passed in by intent, lets the user tick persons
 * in a list, and posts an abort request for the ticked ones. onCreate reads the QueryResponse
 * extra, drops persons whose status is "ABORTED", and binds the rest to MyAdapter. mSelectedItem
 * maps a list position to its tick state: the item click listener flips it, and getView reads it
 * to pick the check image. On the button, ticked rows become AbortPerson entries that loadTuibao
 * wraps with the request meta info into one JSON body and posts; a response with no reason counts
 * as success.
 */
package com.solvarex.tdx.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.entity.ResponseMetaInfo;
import com.solvarex.tdx.entity.baoxian.OrderItem;
import com.solvarex.tdx.entity.baoxiandetail.InsuredInfo;
import com.solvarex.tdx.entity.baoxiandetail.QueryResponse;
import com.solvarex.tdx.entity.baoxiandetail.UnderWritePerson;
import com.solvarex.tdx.entity.tuibao.AbortPerson;
import com.solvarex.tdx.entity.tuibao.AbortRequest;
import com.solvarex.tdx.entity.tuibao.AbortResponse;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.StringUtils;
import com.solvarex.tdx.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名 ActivityTuibao
 * @描述 电子保单-退保
 */
public class ActivityTuibao extends BaseActivity {

	private int selectItem = -1;
	private ListView mListView;
	private ImageView mImgBack;
	private Button mBtnTuibao;
	Activity mActivity;
	private int size;
	List<UnderWritePerson> mUnderWritePerson;
	/**
	 * Maps a list position to whether that row is ticked; the submit button reads it by the same
	 * position as mUnderWritePerson, so keys and row indexes must stay aligned.
	 */
	HashMap<Integer, Boolean> mSelectedItem = new HashMap<Integer, Boolean>();

	MyAdapter myAdapter;
	private AbortResponse abortResponse;

	/**
	 * Puts a false entry for each index 0..size-1 of mUnderWritePerson. It runs before the ABORTED
	 * filtering in onCreate, so the map covers every original position, which is at least as many
	 * as the rows shown.
	 */
	private void initSelect() {
		for (int i = 0; i < mUnderWritePerson.size(); i++) {
			mSelectedItem.put(i, false);
		}
	}

	/**
	 * Returns false as soon as any key from 0 to size-1 maps to true. With an empty map the loop
	 * never runs and the result is true, so the button only shows the prompt.
	 */
	final boolean isNoneSelected() {
		boolean b = true;
		for (int i = 0; i < mSelectedItem.size(); i++) {
			if (mSelectedItem.get(i) == true) {
				b = false;
				break;
			} else {
				b = true;
			}
		}
		return b;
	}

	/**
	 * @param abortPersons
	 *            被勾选的退保乘客
	 */
	final void loadTuibao(List<AbortPerson> abortPersons) {
		String mStrRequestMetaInfo = gson.toJson(TdxApp.getInstance()
				.getRequestMetaInfo());

		// Only the order id and the ticked persons are set; the other three constructor arguments
		// are null.
		AbortRequest abortRequest = new AbortRequest(mQueryResponse.getOrderId(),
				null, null, abortPersons, null);
		String mStrAbortRequest = gson.toJson(abortRequest);

		// Both parts are already serialized JSON, so the body is built by concatenation, giving
		// {"requestMetaInfo":{...},"AbortRequest":{...}}.
		final String requestJson = "{\"requestMetaInfo\":" + mStrRequestMetaInfo
				+ ",\"AbortRequest\":" + mStrAbortRequest + "}";// bean的整体
		Log.e("保险退保请求：", requestJson);

		RequestParams param = new RequestParams();
		try {
			// If the UTF-8 encoding were rejected, the stack trace is printed and the request is
			// still sent without setBodyEntity having been called.
			StringEntity entity = new StringEntity(requestJson, "utf-8");
			param.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		// xUtils sends the POST asynchronously, and onSuccess receives the raw response text as a
		// String.
		http.send(HttpRequest.HttpMethod.POST, "https://ssl2.insure-api.example/tops-openapi/service/insure",
				param, new RequestCallBackWithLoading<String>(mActivity) {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							// Only responseMetaInfo is read. A response without that key throws
							// JSONException, which is only printed, so the user sees no toast.
							String mStrMetaInfo = jsonObject.get(
									"responseMetaInfo").toString();// 获取响应元数据
							ResponseMetaInfo responseMetaInfo = gson.fromJson(
									mStrMetaInfo, ResponseMetaInfo.class);
							String reason = responseMetaInfo.getReason();
							// A non-null reason is treated as a failure and shown as it is; a null
							// reason means the abort succeeded.
							if (reason != null) {
								ToastUtils.show(mActivity, reason);
							} else {
								ToastUtils.show(mActivity, "退保成功！");
								Bundle bundle = new Bundle();
								// ActivityGlobal is opened with BaoxianDetailCallback set to true,
								// and this screen is finished so back does not return to the abort
								// list.
								bundle.putBoolean("BaoxianDetailCallback", true);
								CommonUtils.openActivity(mActivity, ActivityGlobal.class, bundle);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	private QueryResponse mQueryResponse;
	private OrderItem orderItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuibao);

		mActivity = this;

		mListView = (ListView) findViewById(R.id.lv_tuibao);
		mImgBack = (ImageView) findViewById(R.id.img_back);
		mBtnTuibao = (Button) findViewById(R.id.btn_tuibao);

		mUnderWritePerson = new ArrayList<UnderWritePerson>();
		
		// mQueryResponse must be present in the intent, because its persons list is used at once
		// below.
		mQueryResponse = (QueryResponse) getIntent().getSerializableExtra("mQueryResponse");
		orderItem = (OrderItem) getIntent().getSerializableExtra("orderItem");

		// The empty list created just above is replaced by the list held in the response.
		mUnderWritePerson = mQueryResponse.getUnderwritePersons();

		initSelect();

		// Removes persons already ABORTED. The i-- after each removal re-checks the element that
		// slid into the freed slot; for example, with statuses [ABORTED, ABORTED, X], both leading
		// entries are removed and X is kept.
		for (int i  = 0; i < mUnderWritePerson.size(); i++) {
			if (StringUtils.isEquals(mUnderWritePerson.get(i).
					getInsuredInfo().getStatus(), "ABORTED")) {
				mUnderWritePerson.remove(mUnderWritePerson.get(i));
				i--;
			}
		}
		
		
		mImgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mBtnTuibao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isNoneSelected()) {
					ToastUtils.show(mActivity, "选择你要退保的乘客");
				} else {
					List<AbortPerson> abortPersons = new ArrayList<AbortPerson>();
					// Each ticked row becomes an AbortPerson built from the id of its first
					// insurance info and its insured locator key value, kept in row order.
					for (int i = 0; i < mUnderWritePerson.size(); i++) {
						if (mSelectedItem.get(i) == true) {
							AbortPerson abortPerson = new AbortPerson(
									mUnderWritePerson.get(i)
											.getInsuranceInfos().get(0)
											.getId(), mUnderWritePerson.get(i)
											.getInsuredInfo()
											.getLocatorKeyValue());
							abortPersons.add(abortPerson);
						}

					}

					loadTuibao(abortPersons);

				}
			}
		});

		myAdapter = new MyAdapter(this);
		mListView.setAdapter(myAdapter);
		// Flips the tapped row's flag and redraws the list so getView swaps the check image.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// 改变背景
					if (!mSelectedItem.get(position)) {
						mSelectedItem.put(position, true);
					} else {
						mSelectedItem.put(position, false);
					}
					selectItem = position;
					myAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Binds mUnderWritePerson to item_tuibao rows and takes each row's tick state from
	 * mSelectedItem by position.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mUnderWritePerson.size();
		}

		@Override
		public Object getItem(int position) {
			return mUnderWritePerson.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click handler uses the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated and their child views cached in a ViewHolder. Recycled rows
			// reuse the holder stored in the tag.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_tuibao, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type);
				holder.tv_IDtype = (TextView) convertView
						.findViewById(R.id.tv_IDtype);
				holder.tv_phone = (TextView) convertView
						.findViewById(R.id.tv_phone);
				holder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
				holder.tv_birthday = (TextView) convertView
						.findViewById(R.id.tv_birthday);
				holder.mImgIsxuanzhong = (ImageView) convertView
						.findViewById(R.id.img_isxuanzhong);
				holder.view = (View) convertView.findViewById(R.id.view);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			/* 对所有控件进行变量赋值等动作 */
			InsuredInfo insuredInfo = mUnderWritePerson.get(position)
					.getInsuredInfo();// 得到被保险人信息
			// Hides the divider on the last row and shows it on every other one, as views are
			// recycled.
			if (mUnderWritePerson.size() - 1 == position) {
				holder.view.setVisibility(View.GONE);
			} else {
				holder.view.setVisibility(View.VISIBLE);
			}

			holder.tv_name.setText(insuredInfo.getName());// 姓名

			String typeString = insuredInfo.getType();// 类型 成人/婴儿/儿童 ADU/INF/CHD
			// Maps the ADU/CHD/INF type code to a label. Any other code sets no text, so a
			// recycled row keeps its previous label.
			if (StringUtils.isEquals("ADU", typeString)) {
				holder.tv_type.setText("成人");
			} else if ((StringUtils.isEquals("CHD", typeString))) {
				holder.tv_type.setText("儿童");
			} else if ((StringUtils.isEquals("INF", typeString))) {
				holder.tv_type.setText("婴儿");
			}

			String idTypeString = insuredInfo.getCredentialIdType();// 证件类型 身份证 / 护照
																	// / 军官证
																	// --
																	// IDENTIFY
																	// /
																	// PASSPORT /
																	// MILITARY
			if (StringUtils.isEquals("IDENTIFY", idTypeString)) {
				holder.tv_IDtype.setText("身份证");
			} else if ((StringUtils.isEquals("MILITARY", idTypeString))) {
				holder.tv_IDtype.setText("军官证");
			} else if ((StringUtils.isEquals("PASSPORT", idTypeString))) {
				holder.tv_IDtype.setText("护照");
			}

			holder.tv_id.setText(insuredInfo.getCredentialId());// 乘客证件id
			holder.tv_phone.setText(insuredInfo.getPhone());// 电话
			holder.tv_birthday.setText(insuredInfo.getBirthday());

			/* 改变选中状态 */
			if (mSelectedItem.get(position)) {
				holder.mImgIsxuanzhong.setImageResource(R.drawable.xuanzhongbutton);
			} else {
				holder.mImgIsxuanzhong.setImageResource(R.drawable.weixuanzhong);
			}

			return convertView;
		}
	}

	/**
	 * Caches a row's child views so getView skips findViewById on recycled rows; view is the
	 * divider that is hidden on the last row.
	 */
	static class ViewHolder {
		public TextView tv_name;
		public TextView tv_id;
		public ImageView mImgIsxuanzhong;
		public TextView tv_type;
		public TextView tv_IDtype;
		public TextView tv_phone;
		public TextView tv_birthday;
		public View view;

	}

}
