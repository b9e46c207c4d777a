/*
 * Shows the fare quotes for one flight segment, or for two segments on a round trip, and forwards
 * the chosen quote to order creation. onCreate reads the segments, their chosen cabin positions
 * and the dates from the Intent. It draws a summary card per segment and then posts one price
 * request covering all segments. Each returned price group becomes a tappable card, and the tapped
 * card's index in selectPriceIndex drives the booking button, which builds a Bundle, logs an
 * analytics event and opens ActivityCreateOrder. The segment cards' stopover links share the
 * flightNo and date fields with loadStopOver, whose result fills a dialog through MyAdapter.
 */
package com.solvarex.tdx.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tdx.ums.TDXAgent;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.adapter.BaseListAdapter;
import com.solvarex.tdx.entity.baojia.AppFlightGetPriceRequest;
import com.solvarex.tdx.entity.baojia.AppFlightGetPriceResponse;
import com.solvarex.tdx.entity.baojia.AppFlightScheduled;
import com.solvarex.tdx.entity.baojia.AppPriceInfo;
import com.solvarex.tdx.entity.baojia.GroupPriceInfo;
import com.solvarex.tdx.entity.pricesearch.AppCabinInfo;
import com.solvarex.tdx.entity.pricesearch.AppFsFlightScheduled;
import com.solvarex.tdx.entity.stopover.FlightStopQueryRequest;
import com.solvarex.tdx.entity.stopover.FlightStopQueryResponse;
import com.solvarex.tdx.entity.stopover.StopOver;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.EventIdEum;
import com.solvarex.tdx.util.EventParamKeyEnum;
import com.solvarex.tdx.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBaojia extends BaseActivity {
	private ImageView mBack;
	private TextView mYuding;
	/**
	 * Keeps a reference to this activity so the anonymous listeners and request callbacks below
	 * can pass it as a Context without qualifying this.
	 */
	BaseActivity mActivity = ActivityBaojia.this;
	LinearLayout mBaojiaContainer;
	String mStartDate;// 起飞时间
	String mEndDate; // 回程时间
	String startDateLongFirst; // 长型datetime
	String endDateLongFirst; // 长型datetime
	AppFsFlightScheduled mAppFsFlightScheduledFirst;// 去程航段
	AppFsFlightScheduled mAppFsFlightScheduledSecond;// 如果是往返 回程航段
	/**
	 * Index into mAppFsFlightScheduledFirst.getCabinInfo() naming the cabin the user picked; it is
	 * -1 when the Intent lacks the extra.
	 */
	int mAppFsFlightScheduledPositionFirst; // 去程航段选择的舱位
	/**
	 * Index into the return segment's cabin list; -1 marks a one-way trip and decides whether the
	 * return extras are read at all.
	 */
	int mAppFsFlightScheduledPositionSecond; // 如果是往返 回程航段选择的舱位
	String startDateLongSecond; // 如果是往返 开始日期时间长整数 字符串类型
	String endDateLongSecond; // 如果是往返 结束日志时间长整数 字符串类型
	String fromLocation;// 出发城市
	String toLocation;// 目的城市
	AppFlightGetPriceResponse mAppFlightGetPriceResponse; // 国内报价
	/**
	 * Replaced by the server's list in onDoInBackground, and may become null there; the cards are
	 * built from this list in the same order as the response list.
	 */
	List<GroupPriceInfo> mGroupPriceInfos = new ArrayList<GroupPriceInfo>(); // 国内报价
	/**
	 * -1 means no quote is chosen; otherwise it is both the position in the response's group list
	 * and the child position in mBaojiaContainer, because the cards are added in list order.
	 */
	int selectPriceIndex = -1;// 选中报价的index
	private LinearLayout mGuoneiLayout;// 国内航段
	/**
	 * Stopovers from the latest query; MyAdapter.getView reads rows from this field, so it must be
	 * assigned before a new adapter is attached.
	 */
	List<StopOver> stop = new ArrayList<StopOver>();
	/**
	 * flightNo and date are the inputs of loadStopOver; both segment builders write them, and each
	 * stopover link restores its own segment's values before the query runs.
	 */
	private String flightNo;
	private String date;
	/**
	 * Recreated for every stopover response, then bound to that response's dialog list.
	 */
	MyAdapter myAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_baojia);
		mBack = (ImageView) findViewById(R.id.back);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mStartDate = getIntent().getStringExtra("startDate");
		mEndDate = getIntent().getStringExtra("endDate");
		startDateLongFirst = getIntent().getStringExtra("startDateLongFirst");
		endDateLongFirst = getIntent().getStringExtra("endDateLongFirst");
		fromLocation = getIntent().getStringExtra("fromLocation"); // key信息,出发城市
		toLocation = getIntent().getStringExtra("toLocation"); // key信息,目的城市

		mAppFsFlightScheduledFirst = (AppFsFlightScheduled) getIntent().getSerializableExtra(
				"AppFsFlightScheduledFirst"); // key信息,去程航段

		mAppFsFlightScheduledPositionFirst = getIntent().getIntExtra("AppFsFlightScheduledPositionFirst", -1); // key信息,去程航段选择的舱位
		mAppFsFlightScheduledPositionSecond = getIntent().getIntExtra("AppFsFlightScheduledPositionSecond", -1); // key信息,如果是往返
																													// 回程航段选择的舱位
		if (mAppFsFlightScheduledPositionSecond != -1) {
			// 如果是往返
			mAppFsFlightScheduledSecond = (AppFsFlightScheduled) getIntent().getSerializableExtra(
					"AppFsFlightScheduledSecond"); // key信息,如果是往返 回程航段
			startDateLongSecond = getIntent().getStringExtra("startDateLongSecond"); // key信息,如果是往返 开始日期时间长整数 字符串类型
			endDateLongSecond = getIntent().getStringExtra("endDateLongSecond"); // key信息,如果是往返 结束日志时间长整数 字符串类型
		}
		mGuoneiLayout = (LinearLayout) findViewById(R.id.guonei_container);
		mYuding = (TextView) findViewById(R.id.yuding);
		mYuding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Booking is refused until a quote card has been selected, because the index is
				// used directly against the response list.
				if (selectPriceIndex == -1) {
					ToastUtils.show(mActivity, "请选择报价");
				} else {

					Bundle bundle = new Bundle();
					// Taken from the response's own list; mGroupPriceInfos points to the same
					// list, so the index chosen on the cards matches here.
					GroupPriceInfo mGroupPriceInfo = mAppFlightGetPriceResponse.getGroupPriceInfo().get(
							selectPriceIndex);
					bundle.putSerializable("groupPriceInfo", mGroupPriceInfo); // key信息,国内航班报价
					bundle.putSerializable("AppFsFlightScheduledFirst", mAppFsFlightScheduledFirst);
					bundle.putInt("AppFsFlightScheduledPositionFirst", mAppFsFlightScheduledPositionFirst);
					// Return-trip keys are added only when they exist, so the order screen gets no
					// entry for them on a one-way trip rather than null values.
					if (mAppFsFlightScheduledSecond != null) {
						bundle.putSerializable("AppFsFlightScheduledSecond", mAppFsFlightScheduledSecond);
					}
					if (mAppFsFlightScheduledPositionSecond != -1) {
						bundle.putInt("AppFsFlightScheduledPositionSecond", mAppFsFlightScheduledPositionSecond);
						bundle.putString("startDateLongSecond", startDateLongSecond);// key信息,如果是往返 开始日期时间长整数
																						// 字符串类型
						bundle.putString("endDateLongSecond", endDateLongSecond);// key信息,如果是往返 结束日志时间长整数 字符串类型
					}

					bundle.putString("startDate", mStartDate);// key信息, 出发日期 字符串类型
					bundle.putString("endDate", mEndDate);// key信息, 回程日期 字符串类型
					bundle.putString("startDateLongFirst", startDateLongFirst);// 去程key信息,长型 DATETIME
					bundle.putString("endDateLongFirst", endDateLongFirst);// 去程key信息,长型
																			// DATETIME
					bundle.putString("fromLocation", fromLocation);// 去程key信息,出发城市
					bundle.putString("toLocation", toLocation);// 去程key信息,到达城市
					 // Analytics parameters keyed by passenger prefix plus an EventParamKeyEnum
					 // key, for example the adult ticket price under "adu" followed by the
					 // TICKETPRICE key; an adult-only group yields six entries, and a group with
					 // child and infant prices yields eighteen.
					 HashMap map = new HashMap();  
					 AppPriceInfo aduPriceInfo = mGroupPriceInfo.getAduPriceInfo();
					 AppPriceInfo chdPriceInfo = mGroupPriceInfo.getChdPriceInfo();
					 AppPriceInfo infPriceInfo = mGroupPriceInfo.getInfPriceInfo();
					 //成人
					 map.put("adu"+EventParamKeyEnum.CUSTOMERPAYPRICE.getKey(), aduPriceInfo.getCustomerPayPrice());  
				        map.put("adu"+EventParamKeyEnum.TICKETPRICE.getKey(), aduPriceInfo.getTicketPrice()); 
				        map.put("adu"+EventParamKeyEnum.RETURNPOINT.getKey(), aduPriceInfo.getReturnPoint()); 
				        map.put("adu"+EventParamKeyEnum.DEPARTUREANDFUELTAX.getKey(), aduPriceInfo.getDepartureAndFuelTax()); 
				        map.put("adu"+EventParamKeyEnum.ISSUESPEED.getKey(), aduPriceInfo.getIssueSpeed()); 
				        map.put("adu"+EventParamKeyEnum.TICKETTYPE.getKey(), aduPriceInfo.getTicketType()); 
				        //儿童
				        if (chdPriceInfo != null) {
				        	map.put("chd"+EventParamKeyEnum.CUSTOMERPAYPRICE.getKey(), 
									chdPriceInfo.getCustomerPayPrice()); 
							map.put("chd"+EventParamKeyEnum.TICKETPRICE.getKey(),
									chdPriceInfo.getTicketPrice()); 
							map.put("chd"+EventParamKeyEnum.RETURNPOINT.getKey(), 
									chdPriceInfo.getReturnPoint()); 
							map.put("chd"+EventParamKeyEnum.DEPARTUREANDFUELTAX.getKey(),
									chdPriceInfo.getDepartureAndFuelTax()); 
							map.put("chd"+EventParamKeyEnum.ISSUESPEED.getKey(), 
									chdPriceInfo.getIssueSpeed()); 
							map.put("chd"+EventParamKeyEnum.TICKETTYPE.getKey(), 
									chdPriceInfo.getTicketType());
						}
				        //婴儿
				        if (infPriceInfo != null) {
				        	map.put("inf"+EventParamKeyEnum.CUSTOMERPAYPRICE.getKey(), 
									infPriceInfo.getCustomerPayPrice()); 
							map.put("inf"+EventParamKeyEnum.TICKETPRICE.getKey(), 
									infPriceInfo.getTicketPrice()); 
							map.put("inf"+EventParamKeyEnum.RETURNPOINT.getKey(), 
									infPriceInfo.getReturnPoint()); 
							map.put("inf"+EventParamKeyEnum.DEPARTUREANDFUELTAX.getKey(),
									infPriceInfo.getDepartureAndFuelTax()); 
							map.put("inf"+EventParamKeyEnum.ISSUESPEED.getKey(), 
									infPriceInfo.getIssueSpeed()); 
							map.put("inf"+EventParamKeyEnum.TICKETTYPE.getKey(), 
									infPriceInfo.getTicketType());
						}
				       
				        // The event is recorded before navigation, with the same group that is put
				        // in the Bundle.
				        TDXAgent.onEvent(EventIdEum.JIPIAOYUDING.getEventId(), map);
				         
					CommonUtils.openActivity(mActivity, ActivityCreateOrder.class, bundle);
		 }
	}
	});
		// The quote container must be found here, before loadGuoneiBaojia starts, because the
		// request's callback appends cards to it.
		mBaojiaContainer = (LinearLayout) findViewById(R.id.baojia_container);
	// Segment cards go into mGuoneiLayout and quote cards into mBaojiaContainer; this call also
	// builds the return card when there is one.
	createFlightSegmentPartFirst();// 去程行程段加载
	loadGuoneiBaojia();// 加载国内报价

}

/**
 * 加载国内报价
 */
private void loadGuoneiBaojia() {
	// The request metadata is serialized once and spliced verbatim into the hand-built body below.
	String metaJson = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());
	AppCabinInfo appCabinInfo = mAppFsFlightScheduledFirst.getCabinInfo().get(mAppFsFlightScheduledPositionFirst);
	List<AppFlightScheduled> mAppFlightScheduleds = new ArrayList<AppFlightScheduled>(); // 航线列表
	// The real flight number is sent only for code-share flights; otherwise the constructor
	// receives an empty string.
	String realFlightNo = "";
	if (mAppFsFlightScheduledFirst.isShareFlightNo())
		realFlightNo = mAppFsFlightScheduledFirst.getRealFlightNo();
	AppFlightScheduled mAppFlightScheduled = new AppFlightScheduled(mAppFsFlightScheduledFirst.getFlightNo(), // 航班号
			realFlightNo, // 共享航班的实际航班号
			appCabinInfo.getCabinRank(), // 舱位等级
			appCabinInfo.getCabinCode(), // 舱位代码
			mStartDate, // 航班日期
			mAppFsFlightScheduledFirst.getFromDate().substring(11, 16), // 起飞时间
			mAppFsFlightScheduledFirst.getFromAirport(), // 起飞机场
			mAppFsFlightScheduledFirst.getToAirport() // 降落机场
	);
	mAppFlightScheduleds.add(mAppFlightScheduled);
	// A return leg is appended after the outbound one, so the request lists segments in travel
	// order.
	if (mAppFsFlightScheduledSecond != null) {
		String realFlightNoSecond = "";
		if (mAppFsFlightScheduledSecond.isShareFlightNo())
			realFlightNoSecond = mAppFsFlightScheduledSecond.getRealFlightNo();
		AppCabinInfo appCabinInfoSecond = mAppFsFlightScheduledSecond.getCabinInfo().get(
				mAppFsFlightScheduledPositionSecond);
		AppFlightScheduled mAppFlightScheduledSecond = new AppFlightScheduled(mAppFsFlightScheduledSecond
				.getFlightNo(), // 航班号
				realFlightNoSecond, // 共享航班的实际航班号
				appCabinInfoSecond.getCabinRank(), // 舱位等级
				appCabinInfoSecond.getCabinCode(), // 舱位代码
				mEndDate, // 航班日期
				mAppFsFlightScheduledSecond.getFromDate().substring(11, 16), // 起飞时间
				mAppFsFlightScheduledSecond.getFromAirport(), // 起飞机场
				mAppFsFlightScheduledSecond.getToAirport() // 降落机场
		);
		mAppFlightScheduleds.add(mAppFlightScheduledSecond);
	}
	AppFlightGetPriceRequest mAppFlightGetPriceRequest = new AppFlightGetPriceRequest(mAppFlightScheduleds);
	// The body wraps both parts in one JSON object with the keys requestMetaInfo and
	// AppFlightGetPriceRequest; the reply is read back under the matching
	// AppFlightGetPriceResponse key.
	String body = "{\"requestMetaInfo\":" + metaJson + ",\"AppFlightGetPriceRequest\":"
			+ gson.toJson(mAppFlightGetPriceRequest) + "}";
	Log.e("国内报价请求：", body);
	RequestParams params = new RequestParams();
	try {
		// UTF-8 is a charset every Java platform must support; if the exception were thrown, the
		// request would go out without a body.
		StringEntity entity = new StringEntity(body, "utf-8");
		params.setBodyEntity(entity);
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
	HttpUtils httpUtils = new HttpUtils();
	// Only this price request sets a 60,000 ms timeout; the stopover query keeps the library
	// default.
	httpUtils.configTimeout(60 * 1000);
	httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/openapi/service/flight/domestic", params,
			new RequestCallBackWithLoading<String>(mActivity, "正在加载，请稍后...") {

		@Override
		public void onDoInBackground(ResponseInfo<String> response) {
			// This parses the reply and stores the response and its group list in fields;
			// onSuccess reads only those fields, so the cards depend on this method having run
			// first.
			JSONObject jsonobject;
			try {
				jsonobject = new JSONObject(response.result);
				// get throws JSONException when the wrapper key is missing; the catch then leaves
				// the response null and the list at its earlier value.
				String jsonRslt = jsonobject.get("AppFlightGetPriceResponse").toString();
				mAppFlightGetPriceResponse = gson.fromJson(jsonRslt, AppFlightGetPriceResponse.class);
				mGroupPriceInfos = mAppFlightGetPriceResponse.getGroupPriceInfo();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			// A null group list builds no cards, and an empty list builds none either, because the
			// loop does not run.
			if (mGroupPriceInfos != null) {
				createPassengerInfoList();
			}
			// Without a price answer the server's reason is shown.
			if (mAppFlightGetPriceResponse == null) {
				try {
					ToastUtils.show(mActivity, new JSONObject(responseInfo.result).getJSONObject("responseMetaInfo").optString("reason"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	});
}

/**
 * 建立航段信息
 */
private void createFlightSegmentPartFirst() {
	// The outbound card and the return card inflate the same layout and fill the same views; this
	// method finishes by delegating the return card.
	View mSegmentView = View.inflate(mActivity, R.layout.container_order_lightsegmentinfo, null);
	TextView flight_way = (TextView) mSegmentView.findViewById(R.id.flight_way);
	TextView flight_from_name = (TextView) mSegmentView.findViewById(R.id.flight_from_name);
	TextView flight_to_name = (TextView) mSegmentView.findViewById(R.id.flight_to_name);
	TextView flight_from_time = (TextView) mSegmentView.findViewById(R.id.flight_from_time);
	TextView flight_to_time = (TextView) mSegmentView.findViewById(R.id.flight_to_time);
	TextView flight_from_location = (TextView) mSegmentView.findViewById(R.id.flight_from_location);
	TextView flight_to_location = (TextView) mSegmentView.findViewById(R.id.flight_to_location);
	TextView flight_time = (TextView) mSegmentView.findViewById(R.id.flight_time);
	final TextView flight_center_top = (TextView) mSegmentView.findViewById(R.id.flight_center_top);
	TextView direction = (TextView) mSegmentView.findViewById(R.id.direction);
	TextView flight_center_bottom = (TextView) mSegmentView.findViewById(R.id.flight_center_bottom);
	// Any stop count above zero shows the stopover link; zero or less hides it.
	int mStopLength = mAppFsFlightScheduledFirst.getStopCount();
	flight_way.setText(fromLocation + "-" + toLocation);
	flight_from_name.setText(mAppFsFlightScheduledFirst.getFlightNoCN());
	flight_to_name.setText(mAppFsFlightScheduledFirst.getCabinInfo().get(mAppFsFlightScheduledPositionFirst)
			.getCabinCodeCN());
	// The same 11-to-16 slice as in the price request gives the departure and arrival clock times.
	flight_from_time.setText(mAppFsFlightScheduledFirst.getFromDate().substring(11, 16));
	flight_to_time.setText(mAppFsFlightScheduledFirst.getToDate().substring(11, 16));
	flight_from_location.setText(mAppFsFlightScheduledFirst.getFromAirportCN());
	flight_to_location.setText(mAppFsFlightScheduledFirst.getToAirportCN());
	flight_time.setText(mStartDate);
	// The stopover query uses the operating carrier's number for code-share flights, while the
	// price request sends the marketing number and the real one separately.
	if (mAppFsFlightScheduledFirst.isShareFlightNo()) {
		flightNo = mAppFsFlightScheduledFirst.getRealFlightNo();
	} else {
		flightNo = mAppFsFlightScheduledFirst.getFlightNo();
	}
	// The full departure timestamp, not the clock slice, is what the stopover query receives.
	date = mAppFsFlightScheduledFirst.getFromDate();
	// 回程航段会覆盖flightNo和date，点击时需恢复本航段的值
	final String segmentFlightNo = flightNo;
	final String segmentDate = date;

	if (mStopLength > 0) {
		flight_center_bottom.setVisibility(View.VISIBLE);
	} else {
		flight_center_bottom.setVisibility(View.GONE);
	}
	flight_center_bottom.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Resetting the shared fields here means a tap on the outbound link queries the
			// outbound flight even after the return card has overwritten flightNo and date.
			flightNo = segmentFlightNo;
			date = segmentDate;
			loadStopOver();
		}
	});

	flight_center_top.setText(mAppFsFlightScheduledFirst.getPlaneModel());
	direction.setText("去程");
	direction.setBackgroundResource(R.drawable.qucheng);
	mGuoneiLayout.addView(mSegmentView);
	// On a round trip the return card is appended below this one; on a one-way trip the direction
	// badge is hidden because there is nothing to tell apart.
	if (mAppFsFlightScheduledSecond != null) {
		createFlightSegmentPartSecond();
	} else {
		direction.setVisibility(View.GONE);
	}
}

/**
 * 建立返程航段信息
 */
private void createFlightSegmentPartSecond() {
	View mSegmentView = View.inflate(mActivity, R.layout.container_order_lightsegmentinfo, null);
	TextView flight_way = (TextView) mSegmentView.findViewById(R.id.flight_way);
	TextView flight_from_name = (TextView) mSegmentView.findViewById(R.id.flight_from_name);
	TextView flight_to_name = (TextView) mSegmentView.findViewById(R.id.flight_to_name);
	TextView flight_from_time = (TextView) mSegmentView.findViewById(R.id.flight_from_time);
	TextView flight_to_time = (TextView) mSegmentView.findViewById(R.id.flight_to_time);
	TextView flight_from_location = (TextView) mSegmentView.findViewById(R.id.flight_from_location);
	TextView flight_to_location = (TextView) mSegmentView.findViewById(R.id.flight_to_location);
	TextView flight_time = (TextView) mSegmentView.findViewById(R.id.flight_time);
	final TextView flight_center_top = (TextView) mSegmentView.findViewById(R.id.flight_center_top);
	TextView direction = (TextView) mSegmentView.findViewById(R.id.direction);
	TextView flight_center_bottom = (TextView) mSegmentView.findViewById(R.id.flight_center_bottom);
	int mStopLength = mAppFsFlightScheduledSecond.getStopCount();
	// The route label is reversed because the return leg flies from the destination back to the
	// origin.
	flight_way.setText(toLocation + "-" + fromLocation);
	flight_from_name.setText(mAppFsFlightScheduledSecond.getFlightNoCN());
	flight_to_name.setText(mAppFsFlightScheduledSecond.getCabinInfo().get(mAppFsFlightScheduledPositionSecond)
			.getCabinCodeCN());
	flight_from_time.setText(mAppFsFlightScheduledSecond.getFromDate().substring(11, 16));
	flight_to_time.setText(mAppFsFlightScheduledSecond.getToDate().substring(11, 16));
	flight_from_location.setText(mAppFsFlightScheduledSecond.getFromAirportCN());
	flight_to_location.setText(mAppFsFlightScheduledSecond.getToAirportCN());
	// The return card shows the return date where the outbound card shows the start date.
	flight_time.setText(mEndDate);
	if (mAppFsFlightScheduledSecond.isShareFlightNo()) {
		flightNo = mAppFsFlightScheduledSecond.getRealFlightNo();
	} else {
		flightNo = mAppFsFlightScheduledSecond.getFlightNo();
	}

	date = mAppFsFlightScheduledSecond.getFromDate();
	final String segmentFlightNo = flightNo;
	final String segmentDate = date;

	if (mStopLength > 0) {
		flight_center_bottom.setVisibility(View.VISIBLE);
	} else {
		flight_center_bottom.setVisibility(View.GONE);
	}

	flight_center_bottom.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Restores this card's flight number and departure time, which the outbound card's
			// handler may have replaced, before the query.
			flightNo = segmentFlightNo;
			date = segmentDate;
			loadStopOver();
		}
	});

	flight_center_top.setText(mAppFsFlightScheduledSecond.getPlaneModel());
	direction.setText("回程");
	direction.setBackgroundResource(R.drawable.huicheng);
	mGuoneiLayout.addView(mSegmentView);
}

/**
 * 建立报价信息
 */
final void createPassengerInfoList() {
	// One card is built per price group, in list order, so child j of mBaojiaContainer always
	// corresponds to group j; the tap handler and the booking button depend on that.
	for (int i = 0; i < mGroupPriceInfos.size(); i++) {
		// A final copy of the loop index, so each card's listener remembers which group it belongs
		// to.
		final int index = i;
		GroupPriceInfo mGroupPriceInfo = mGroupPriceInfos.get(i);
		View mBaojiaView = View.inflate(mActivity, R.layout.container_baojia, null);

		final ImageView img_xuanzhong = (ImageView) mBaojiaView.findViewById(R.id.img_xuanzhong1);
		final LinearLayout layout_all1 = (LinearLayout) mBaojiaView.findViewById(R.id.layout_all1);
		final LinearLayout layout_chdinf = (LinearLayout) mBaojiaView.findViewById(R.id.layout_chdinf);
		LinearLayout layout_chd = (LinearLayout) mBaojiaView.findViewById(R.id.layout_chd);
		LinearLayout chdinf = (LinearLayout) mBaojiaView.findViewById(R.id.chdinf);
		LinearLayout layout_inf = (LinearLayout) mBaojiaView.findViewById(R.id.layout_inf);
		final LinearLayout layout_shouqi1 = (LinearLayout) mBaojiaView.findViewById(R.id.layout_shouqi1);
		final LinearLayout layout_baojia1 = (LinearLayout) mBaojiaView.findViewById(R.id.layout_baojia1);
		TextView tv_chd = (TextView) mBaojiaView.findViewById(R.id.tv_chd);
		TextView tv_inf = (TextView) mBaojiaView.findViewById(R.id.tv_inf);
		TextView tv_baojia = (TextView) mBaojiaView.findViewById(R.id.tv_baojia);
		layout_all1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap walks every card: the tapped one toggles, and every other one is
				// cleared. Example with three cards where card 0 is selected: tapping card 2
				// clears card 0 and sets selectPriceIndex to 2, then tapping card 2 again clears
				// it and sets the index back to -1.
				for (int j = 0; j < mBaojiaContainer.getChildCount(); j++) {
					LinearLayout layout_all = (LinearLayout) mBaojiaContainer.getChildAt(j).findViewById(
							R.id.layout_all1);
					ImageView img_xuanzhong = (ImageView) mBaojiaContainer.getChildAt(j).findViewById(
							R.id.img_xuanzhong1);
					if (index == j) {
						if (img_xuanzhong.getVisibility() == View.VISIBLE) {
							layout_all.setBackgroundColor(getResources().getColor(R.color.bg_color2));
							img_xuanzhong.setVisibility(View.GONE);
							selectPriceIndex = -1;
						} else {
							layout_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_layout_bg));
							img_xuanzhong.setVisibility(View.VISIBLE);
							selectPriceIndex = index;
						}
					} else {
						layout_all.setBackgroundColor(getResources().getColor(R.color.bg_color2));
						img_xuanzhong.setVisibility(View.GONE);
					}
				}

			}
		});

		layout_baojia1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Expanding shows the child and infant section and swaps the expand link for the
				// collapse link; the section folds down from its top edge by rotating on the X
				// axis from -45 to 0 degrees over 1200 ms.
				layout_chdinf.setVisibility(View.VISIBLE);
				layout_shouqi1.setVisibility(View.VISIBLE);
				ViewHelper.setPivotX(layout_chdinf, 0);
				ViewHelper.setPivotY(layout_chdinf, 0);
				ObjectAnimator.ofFloat(layout_chdinf, "rotationX", -45, 0, 0).setDuration(1200).start();
				layout_baojia1.setVisibility(View.GONE);
			}
		});

		layout_shouqi1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collapsing reverses the visibility swap at once, with no animation.
				layout_chdinf.setVisibility(View.GONE);
				layout_shouqi1.setVisibility(View.GONE);
				layout_baojia1.setVisibility(View.VISIBLE);
			}
		});

		TextView fandian_adu = (TextView) mBaojiaView.findViewById(R.id.tv_fandian_adu);
		TextView piaomianjia_adu = (TextView) mBaojiaView.findViewById(R.id.tv_piaomianjia_adu);
		TextView fuwufei_adu = (TextView) mBaojiaView.findViewById(R.id.tv_fuwufei_adu);
		TextView jiran_adu = (TextView) mBaojiaView.findViewById(R.id.tv_jiran_adu);
		TextView piaokuan_adu = (TextView) mBaojiaView.findViewById(R.id.tv_piaokuan_adu);
		TextView chupiaotime_adu = (TextView) mBaojiaView.findViewById(R.id.tv_chupiaotime_adu);
		TextView chupiaoxiaolv_adu = (TextView) mBaojiaView.findViewById(R.id.tv_chupiaoxiaolv_adu);
		TextView tuifeipiaotime_adu = (TextView) mBaojiaView.findViewById(R.id.tv_tuifeipiaotime_adu);
		TextView chupiaotype_adu = (TextView) mBaojiaView.findViewById(R.id.tv_chupiaotype_adu);
		TextView policy_adu = (TextView) mBaojiaView.findViewById(R.id.tv_policy_adu);
		AppPriceInfo mAppPriceInfoADU = mGroupPriceInfo.getAduPriceInfo();
		// The return point is shown as returned, while numeric amounts go through Double.toString,
		// so a price of 1280 shows as "1280.0".
		fandian_adu.setText(mAppPriceInfoADU.getReturnPoint());
		piaomianjia_adu.setText(Double.toString(mAppPriceInfoADU.getTicketPrice()));
		fuwufei_adu.setText(Double.toString(mAppPriceInfoADU.getExtraFee()));
		jiran_adu.setText(Double.toString(mAppPriceInfoADU.getDepartureAndFuelTax()));
		piaokuan_adu.setText(Double.toString(mAppPriceInfoADU.getSettlement()));
		chupiaotime_adu.setText(mAppPriceInfoADU.getTicketTime());
		chupiaoxiaolv_adu.setText(mAppPriceInfoADU.getIssueSpeed());
		tuifeipiaotime_adu.setText(mAppPriceInfoADU.getRefundTime());
		chupiaotype_adu.setText(mAppPriceInfoADU.getTicketType());
		policy_adu.setText(mAppPriceInfoADU.getRemarkOut());

		AppPriceInfo mAppPriceInfoCHD = mGroupPriceInfo.getChdPriceInfo();
		AppPriceInfo mAppPriceInfoINF = mGroupPriceInfo.getInfPriceInfo();
		// Four cases set up the expand link. With no child and no infant price, the link and the
		// child/infant wrapper are hidden, so only adult rows remain. With an infant price only,
		// the infant label is shown. With a child price only, the child label is shown. With both,
		// the wrapper is kept visible.
		if (mAppPriceInfoCHD == null) {
			if (mAppPriceInfoINF == null) {
				chdinf.setVisibility(View.GONE);
				layout_baojia1.setVisibility(View.GONE);
			} else {
				tv_inf.setVisibility(View.VISIBLE);
				tv_baojia.setText("查看婴儿报价");
			}

		} else {

			if (mAppPriceInfoINF == null) {
				tv_baojia.setText("查看儿童报价");
				chdinf.setVisibility(View.GONE);
				tv_chd.setVisibility(View.VISIBLE);
			} else {
				tv_baojia.setText("查看儿童和婴儿报价");
				chdinf.setVisibility(View.VISIBLE);
			}
			// The child rows are filled only in this branch, where a child price exists.
			layout_chd.setVisibility(View.VISIBLE);

			// 儿童报价
			TextView fandian_chd = (TextView) mBaojiaView.findViewById(R.id.tv_fandian_chd);
			TextView piaomianjia_chd = (TextView) mBaojiaView.findViewById(R.id.tv_piaomianjia_chd);
			TextView fuwufei_chd = (TextView) mBaojiaView.findViewById(R.id.tv_fuwufei_chd);
			TextView jiran_chd = (TextView) mBaojiaView.findViewById(R.id.tv_jiran_chd);
			TextView piaokuan_chd = (TextView) mBaojiaView.findViewById(R.id.tv_piaokuan_chd);
			TextView chupiaotime_chd = (TextView) mBaojiaView.findViewById(R.id.tv_chupiaotime_chd);
			TextView chupiaoxiaolv_chd = (TextView) mBaojiaView.findViewById(R.id.tv_chupiaoxiaolv_chd);
			TextView tuifeipiaotime_chd = (TextView) mBaojiaView.findViewById(R.id.tv_tuifeipiaotime_chd);
			TextView chupiaotype_chd = (TextView) mBaojiaView.findViewById(R.id.tv_chupiaotype_chd);
			TextView policy_chd = (TextView) mBaojiaView.findViewById(R.id.tv_policy_chd);

			fandian_chd.setText(mAppPriceInfoCHD.getReturnPoint());
			piaomianjia_chd.setText(Double.toString(mAppPriceInfoCHD.getTicketPrice()));
			fuwufei_chd.setText(Double.toString(mAppPriceInfoCHD.getExtraFee()));
			jiran_chd.setText(Double.toString(mAppPriceInfoCHD.getDepartureAndFuelTax()));
			piaokuan_chd.setText(Double.toString(mAppPriceInfoCHD.getCustomerPayPrice()));
			chupiaotime_chd.setText(mAppPriceInfoCHD.getTicketTime());
			chupiaoxiaolv_chd.setText(mAppPriceInfoCHD.getIssueSpeed());
			tuifeipiaotime_chd.setText(mAppPriceInfoCHD.getRefundTime());
			chupiaotype_chd.setText(mAppPriceInfoCHD.getTicketType());
			policy_chd.setText(mAppPriceInfoCHD.getRemarkOut());
		}

		// The infant rows are checked apart from the child branch, so an infant-only group still
		// fills them.
		if (mAppPriceInfoINF != null) {

			layout_inf.setVisibility(View.VISIBLE);

			TextView fandian_inf = (TextView) mBaojiaView.findViewById(R.id.tv_fandian_inf);
			TextView piaomianjia_inf = (TextView) mBaojiaView.findViewById(R.id.tv_piaomianjia_inf);
			TextView fuwufei_inf = (TextView) mBaojiaView.findViewById(R.id.tv_fuwufei_inf);
			TextView jiran_inf = (TextView) mBaojiaView.findViewById(R.id.tv_jiran_inf);
			TextView piaokuan_inf = (TextView) mBaojiaView.findViewById(R.id.tv_piaokuan_inf);
			TextView chupiaotime_inf = (TextView) mBaojiaView.findViewById(R.id.tv_chupiaotime_inf);
			TextView chupiaoxiaolv_inf = (TextView) mBaojiaView.findViewById(R.id.tv_chupiaoxiaolv_inf);
			TextView tuifeipiaotime_inf = (TextView) mBaojiaView.findViewById(R.id.tv_tuifeipiaotime_inf);
			TextView chupiaotype_inf = (TextView) mBaojiaView.findViewById(R.id.tv_chupiaotype_inf);
			TextView policy_inf = (TextView) mBaojiaView.findViewById(R.id.tv_policy_inf);

			fandian_inf.setText(mAppPriceInfoINF.getReturnPoint());
			piaomianjia_inf.setText(Double.toString(mAppPriceInfoINF.getTicketPrice()));
			fuwufei_inf.setText(Double.toString(mAppPriceInfoINF.getExtraFee()));
			jiran_inf.setText(Double.toString(mAppPriceInfoINF.getDepartureAndFuelTax()));
			piaokuan_inf.setText(Double.toString(mAppPriceInfoINF.getCustomerPayPrice()));
			chupiaotime_inf.setText(mAppPriceInfoINF.getTicketTime());
			chupiaoxiaolv_inf.setText(mAppPriceInfoINF.getIssueSpeed());
			tuifeipiaotime_inf.setText(mAppPriceInfoINF.getRefundTime());
			chupiaotype_inf.setText(mAppPriceInfoINF.getTicketType());
			policy_inf.setText(mAppPriceInfoINF.getRemarkOut());

		}
		mBaojiaContainer.addView(mBaojiaView);

	}
}

/**
 * Queries stopovers for whatever flightNo and date currently hold; each segment card's stopover
 * link sets both just before calling. The body uses the same wrapper scheme as the price request,
 * with a FlightStopQueryRequest key.
 */
final void loadStopOver() {
	String metaJson = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());

	FlightStopQueryRequest stopQueryRequest = new FlightStopQueryRequest(flightNo, date);
	String body = "{\"requestMetaInfo\":" + metaJson + ",\"FlightStopQueryRequest\":"
			+ gson.toJson(stopQueryRequest) + "}";
	Log.e("request: ", body);
	RequestParams params = new RequestParams();
	try {
		StringEntity entity = new StringEntity(body, "utf-8");
		params.setBodyEntity(entity);
	} catch (UnsupportedEncodingException e) {

		e.printStackTrace();
	}
	HttpUtils httpUtils = new HttpUtils();
	httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/openapi/service/flight/domestic", params,
			new RequestCallBackWithLoading<String>(mActivity) {

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			super.onSuccess(response);
			JSONObject jsonobject;
			FlightStopQueryResponse mFlightStopQueryResponse;
			try {
				jsonobject = new JSONObject(response.result);
				// The dialog is built only when the reply parses; on JSONException nothing is
				// shown beyond the printed trace.
				String jsonRslt = jsonobject.get("FlightStopQueryResponse").toString();
				mFlightStopQueryResponse = gson.fromJson(jsonRslt, FlightStopQueryResponse.class);
				// The field is replaced before the adapter is created, because MyAdapter.getView
				// reads rows from this field rather than from its constructor argument.
				stop = mFlightStopQueryResponse.getStop();
				View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_stopover, null);
				ListView lv = (ListView) view.findViewById(R.id.lv_stopover);
				myAdapter = new MyAdapter(mActivity, stop);
				lv.setAdapter(myAdapter);
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				// Cancelable is off, so the dialog closes only through its negative button.
				builder.setCancelable(false);
				builder.setView(view);

				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				});
				builder.show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	});
}

/**
 * Holds one row's three TextViews in the row's tag, so a recycled row is refilled without calling
 * findViewById again.
 */
static class ViewHolder {
	public TextView tvCity, tvFromDate, tvToDate;
}

/**
 * An inner, non-static class, so getView can read the activity's stop field directly.
 */
public class MyAdapter extends BaseListAdapter<StopOver> {

	public MyAdapter(Context context, List<StopOver> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Reads from the outer stop field, which holds the same list that loadStopOver passed to
		// this adapter's constructor.
		StopOver stopOver = stop.get(position);

		// A new row is inflated only when the list offers no recycled view; otherwise the holder
		// saved in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_stopover, null);

			holder.tvCity = (TextView) convertView.findViewById(R.id.tv_city);
			holder.tvFromDate = (TextView) convertView.findViewById(R.id.tv_fromdate);
			holder.tvToDate = (TextView) convertView.findViewById(R.id.tv_todate);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvCity.setText(stopOver.getStopCity());
		// Shows the five characters after the first "T", so a time ending in T08:35:00 displays as
		// 08:35; without a "T", indexOf returns -1 and the first five characters are shown.
		holder.tvFromDate.setText(stopOver.getFromTime().substring(

				stopOver.getFromTime().indexOf("T") + 1, stopOver.getFromTime().indexOf("T") + 6));
		holder.tvToDate.setText(stopOver.getToTime().substring(stopOver.getToTime().indexOf("T") + 1,
				stopOver.getToTime().indexOf("T") + 6));

		return convertView;
	}
}
}
