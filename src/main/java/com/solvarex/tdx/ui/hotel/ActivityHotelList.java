/*
 * Shows hotels matching a SearchCondition passed in as an extra, with a header summarising dates,
 * nights and rooms. loadHotelList posts the condition and refills mHotelList from the response.
 * Tapping a row forwards that hotel and the same condition to ActivityHotelChoosePassenger.
 */
package com.solvarex.tdx.ui.hotel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.adapter.BaseListAdapter;
import com.solvarex.tdx.entity.hotelsearch.HotelInfo;
import com.solvarex.tdx.entity.hotelsearch.HotelSearchResponse;
import com.solvarex.tdx.entity.hotelsearch.SearchCondition;
import com.solvarex.tdx.finals.Urls2;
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

/**
 * 酒店列表：按搜索条件查询酒店，点击酒店进入预订（选择入住人）
 */
public class ActivityHotelList extends BaseActivity {

	Activity mActivity = this;
	SearchCondition mSearchCondition;
	List<HotelInfo> mHotelList = new ArrayList<HotelInfo>();
	HotelAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_list);

		// The same SearchCondition object is used for the header, as the request body, and is
		// forwarded on each row tap.
		mSearchCondition = (SearchCondition) getIntent().getSerializableExtra("searchCondition");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("city") + "酒店");
		((TextView) findViewById(R.id.tv_condition)).setText("入住" + StringUtils.getDate(mSearchCondition.getCheckInDate())
				+ "  离店" + StringUtils.getDate(mSearchCondition.getCheckOutDate()) + "  共"
				+ mSearchCondition.getNights() + "晚  " + mSearchCondition.getRooms() + "间");

		ListView listView = (ListView) findViewById(R.id.lv_hotel);
		mAdapter = new HotelAdapter(mActivity, mHotelList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The click handler reads mHotelList by position, which relies on the adapter
				// showing that list in the same order.
				bundle.putSerializable("hotelInfo", mHotelList.get(position));
				bundle.putSerializable("searchCondition", mSearchCondition);
				CommonUtils.openActivity(mActivity, ActivityHotelChoosePassenger.class, bundle);
			}
		});
		loadHotelList();
	}

	/**
	 * 查询酒店，请求体就是搜索条件
	 */
	final void loadHotelList() {
		// The search condition is serialized as is under HotelSearchRequest, next to the request
		// meta info. There is no separate request type.
		String requestMetaInfo = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());
		String json = "{\"requestMetaInfo\":" + requestMetaInfo + ",\"HotelSearchRequest\":"
				+ gson.toJson(mSearchCondition) + "}";
		Log.e("酒店查询请求：", json);
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(json, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Urls2.BASIC_TEST_URL + "hotel", params,
				new RequestCallBackWithLoading<String>(mActivity) {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// An error response lacks HotelSearchResponse, so the meta info's
							// reason is shown and the current list is left as it was.
							if (!json.has("HotelSearchResponse")) {
								ToastUtils.show(mActivity, json.getJSONObject("responseMetaInfo").optString("reason"));
								return;
							}
							String result = json.get("HotelSearchResponse").toString();
							HotelSearchResponse response = gson.fromJson(result, HotelSearchResponse.class);
							// The list is cleared before refilling. A null hotel list therefore
							// leaves it empty, triggers the no-result toast, and still refreshes
							// the adapter.
							mHotelList.clear();
							if (response.getHotels() != null) {
								mHotelList.addAll(response.getHotels());
							}
							if (mHotelList.isEmpty()) {
								ToastUtils.show(mActivity, "没有符合条件的酒店");
							}
							mAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Row adapter for hotels, built on BaseListAdapter, whose mInflater and mList fields it uses.
	 */
	class HotelAdapter extends BaseListAdapter<HotelInfo> {

		public HotelAdapter(Context context, List<HotelInfo> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as is. All four text fields are set on every call, so a
			// reused row never keeps an earlier hotel's text.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_hotel_list, parent, false);
			}
			HotelInfo hotel = mList.get(position);
			((TextView) convertView.findViewById(R.id.tv_hotel_name)).setText(hotel.getHotelName());
			((TextView) convertView.findViewById(R.id.tv_star)).setText(hotel.getStar());
			((TextView) convertView.findViewById(R.id.tv_address)).setText(hotel.getAddress());
			((TextView) convertView.findViewById(R.id.tv_price)).setText("￥" + hotel.getPrice() + "/晚  共￥" + hotel.getTotalPrice());
			return convertView;
		}
	}
}
