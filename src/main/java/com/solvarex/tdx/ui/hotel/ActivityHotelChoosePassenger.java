/*
 * Hotel booking step in which the user picks guests from the saved traveller list. The chosen
 * hotel and search condition arrive as extras, and the header shows them. loadTravellers fetches
 * travellers and rebuilds the multi-choice list while keeping earlier ticks. Returning from the
 * add-passenger screen reloads the list. Submit turns the ticked rows into HotelGuest objects, and
 * createOrder posts them, then replaces this screen with the order detail.
 */
package com.solvarex.tdx.ui.hotel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.entity.hotelsearch.HotelGuest;
import com.solvarex.tdx.entity.hotelsearch.HotelInfo;
import com.solvarex.tdx.entity.hotelsearch.HotelOrderCreateRequest;
import com.solvarex.tdx.entity.hotelsearch.HotelOrderCreateResponse;
import com.solvarex.tdx.entity.hotelsearch.SearchCondition;
import com.solvarex.tdx.entity.travellerquery.IdentityPaper;
import com.solvarex.tdx.entity.travellerquery.Traveller;
import com.solvarex.tdx.entity.travellerquery.TravellerQueryRequest;
import com.solvarex.tdx.entity.travellerquery.TravellerQueryResponse;
import com.solvarex.tdx.finals.Urls2;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店预订：从常用乘客中选择入住人（可新增），提交订单后进入订单详情
 */
public class ActivityHotelChoosePassenger extends BaseActivity {

	/**
	 * Request code for the add-passenger screen. onActivityResult matches it to decide whether to
	 * reload.
	 */
	private static final int ADD_PASSENGER = 1;

	Activity mActivity = this;
	HotelInfo mHotelInfo;
	SearchCondition mSearchCondition;
	/**
	 * mTravellers and mNames are kept index-aligned: row i of the list shows mNames[i] and stands
	 * for mTravellers[i].
	 */
	List<Traveller> mTravellers = new ArrayList<Traveller>();
	List<String> mNames = new ArrayList<String>();
	ArrayAdapter<String> mAdapter;
	ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_choose_passenger);

		mHotelInfo = (HotelInfo) getIntent().getSerializableExtra("hotelInfo");
		mSearchCondition = (SearchCondition) getIntent().getSerializableExtra("searchCondition");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_hotel_name)).setText(mHotelInfo.getHotelName());
		((TextView) findViewById(R.id.tv_hotel_info)).setText(mSearchCondition.getCheckInDate() + " 至 "
				+ mSearchCondition.getCheckOutDate() + "  共" + mSearchCondition.getNights() + "晚  "
				+ mSearchCondition.getRooms() + "间  ￥" + mHotelInfo.getPrice() + "/晚  共￥" + mHotelInfo.getTotalPrice());

		mListView = (ListView) findViewById(R.id.lv_passenger);
		// Multiple-choice mode makes getCheckedItemPositions and isItemChecked work by row
		// position.
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, mNames);
		mListView.setAdapter(mAdapter);

		findViewById(R.id.tv_add_passenger).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(mActivity, ActivityAddHotelPassenger.class), ADD_PASSENGER);
			}
		});
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<HotelGuest> guests = new ArrayList<HotelGuest>();
				SparseBooleanArray checked = mListView.getCheckedItemPositions();
				// The loop runs over mTravellers rather than the checked array, so only positions
				// that still exist in the current list are read.
				for (int i = 0; i < mTravellers.size(); i++) {
					if (checked.get(i)) {
						Traveller traveller = mTravellers.get(i);
						IdentityPaper paper = paper(traveller);
						// A traveller with no document is still added, with null document type and
						// number.
						guests.add(new HotelGuest(traveller.getName(), traveller.getContact(),
								paper == null ? null : paper.getType(), paper == null ? null : paper.getNumber()));
					}
				}
				if (guests.isEmpty()) {
					ToastUtils.show(mActivity, "请选择入住人");
				} else {
					createOrder(guests);
				}
			}
		});
		loadTravellers();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 新增乘客后刷新列表
		if (requestCode == ADD_PASSENGER && resultCode == RESULT_OK) {
			loadTravellers();
		}
	}

	/**
	 * Wraps a request as a JSON body of the form requestMetaInfo plus one named key. It also logs
	 * the whole body under that key. If the encoding is rejected, the exception is printed and the
	 * params come back with no body.
	 */
	private RequestParams getParams(String key, Object request) {
		String json = "{\"requestMetaInfo\":" + gson.toJson(TdxApp.getInstance().getRequestMetaInfo()) + ",\"" + key
				+ "\":" + gson.toJson(request) + "}";
		Log.e(key, json);
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(json, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return params;
	}

	/** 乘客的第一个证件，没有证件时为 null */
	static IdentityPaper paper(Traveller traveller) {
		return traveller.getPapers() == null || traveller.getPapers().isEmpty() ? null : traveller.getPapers().get(0);
	}

	/**
	 * 查询常用乘客；已勾选的乘客（按 travellerKey）刷新后仍保持勾选
	 */
	final void loadTravellers() {
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Urls2.ADDTRAVELLER_URL,
				getParams("TravellerQueryRequest", new TravellerQueryRequest()),
				new RequestCallBackWithLoading<String>(mActivity) {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// An error response lacks the expected key, so its reason text is
							// shown instead. If responseMetaInfo is also missing, getJSONObject
							// throws and the catch below prints it.
							if (!json.has("TravellerQueryResponse")) {
								ToastUtils.show(mActivity, json.getJSONObject("responseMetaInfo").optString("reason"));
								return;
							}
							TravellerQueryResponse response = gson.fromJson(
									json.get("TravellerQueryResponse").toString(), TravellerQueryResponse.class);
							// Ticks are stored as traveller keys before the lists are cleared,
							// because positions change when the list is rebuilt.
							List<Long> checkedKeys = new ArrayList<Long>();
							for (int i = 0; i < mTravellers.size(); i++) {
								if (mListView.isItemChecked(i)) {
									checkedKeys.add(mTravellers.get(i).getTravellerKey());
								}
							}
							mTravellers.clear();
							mNames.clear();
							// Choices are cleared so that old positional ticks do not carry over
							// onto different travellers.
							mListView.clearChoices();
							if (response.getTravellers() != null) {
								mTravellers.addAll(response.getTravellers());
							}
							for (Traveller traveller : mTravellers) {
								IdentityPaper paper = paper(traveller);
								// Each row label is the name, followed by the first document
								// number when the traveller has one.
								mNames.add(traveller.getName() + (paper == null ? "" : "  " + paper.getNumber()));
							}
							mAdapter.notifyDataSetChanged();
							// Ticks are reapplied by key after the adapter refresh. For example,
							// if keys 7 and 9 were ticked and the new order is 9, 3, 7, then rows
							// 0 and 2 are ticked.
							for (int i = 0; i < mTravellers.size(); i++) {
								mListView.setItemChecked(i, checkedKeys.contains(mTravellers.get(i).getTravellerKey()));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 提交酒店订单
	 */
	final void createOrder(List<HotelGuest> guests) {
		// The order request combines the hotel id, the dates and room count from the search
		// condition, and the chosen guests.
		HotelOrderCreateRequest request = new HotelOrderCreateRequest(mHotelInfo.getHotelId(),
				mSearchCondition.getCheckInDate(), mSearchCondition.getCheckOutDate(), mSearchCondition.getRooms(),
				guests);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Urls2.BASIC_TEST_URL + "hotel",
				getParams("HotelOrderCreateRequest", request),
				new RequestCallBackWithLoading<String>(mActivity, "正在提交，请稍后...") {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							if (!json.has("HotelOrderCreateResponse")) {
								ToastUtils.show(mActivity, json.getJSONObject("responseMetaInfo").optString("reason"));
								return;
							}
							HotelOrderCreateResponse response = gson.fromJson(
									json.get("HotelOrderCreateResponse").toString(), HotelOrderCreateResponse.class);
							// 下单后进入订单详情，返回时回到酒店订单列表
							Bundle bundle = new Bundle();
							bundle.putString("orderId", response.getOrderId());
							// afterCreate tells the detail screen that it was opened right after
							// booking, which changes how its back navigation behaves.
							bundle.putBoolean("afterCreate", true);
							CommonUtils.openActivity(mActivity, ActivityHotelOrderDetail.class, bundle);
							// Finishing here removes the booking screen from the back stack, so
							// the detail screen's back handling decides where the user goes next.
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
