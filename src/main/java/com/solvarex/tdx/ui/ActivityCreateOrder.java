/*
 * Shows the confirm-order screen for a domestic air ticket and submits the order. onCreate reads
 * the chosen outbound flight, an optional return flight and a GroupPriceInfo from the intent,
 * shows per-passenger-type prices, and builds one segment card per leg. Passengers come back from
 * ActivityChoosePassenger under request code 106; onActivityResult then recounts adults, children
 * and infants and recomputes the fare, tax, extra-fee, rebate and settlement totals in shared
 * fields. The submit button turns those fields and the travellers list into a
 * CreateOrderCommonRequest, POSTs it, and opens ActivityGuoneiOrderPay when the returned status is
 * WAIT_PAY. A stop-over link on each card queries stops for that leg and lists them in a dialog.
 */
package com.solvarex.tdx.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tdx.ums.TDXAgent;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.adapter.BaseListAdapter;
import com.solvarex.tdx.biz.OrderBiz;
import com.solvarex.tdx.entity.ResponseMetaInfo;
import com.solvarex.tdx.entity.baojia.AppEndorseAndRefundRule;
import com.solvarex.tdx.entity.baojia.AppPriceInfo;
import com.solvarex.tdx.entity.baojia.GroupPriceInfo;
import com.solvarex.tdx.entity.createorder.CocFlightScheduled;
import com.solvarex.tdx.entity.createorder.CocPassenger;
import com.solvarex.tdx.entity.createorder.Contactor;
import com.solvarex.tdx.entity.createorder.CreateOrderCommonRequest;
import com.solvarex.tdx.entity.createorder.CreateOrderCommonResponse;
import com.solvarex.tdx.entity.pricesearch.AppFsFlightScheduled;
import com.solvarex.tdx.entity.stopover.FlightStopQueryRequest;
import com.solvarex.tdx.entity.stopover.FlightStopQueryResponse;
import com.solvarex.tdx.entity.stopover.StopOver;
import com.solvarex.tdx.entity.travellerquery.IdentityPaper;
import com.solvarex.tdx.entity.travellerquery.Traveller;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.EventIdEum;
import com.solvarex.tdx.util.EventParamKeyEnum;
import com.solvarex.tdx.util.StringUtils;
import com.solvarex.tdx.util.ToastUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单，提交机票界面
 */
public class ActivityCreateOrder extends BaseActivity {

	/**
	 * Kept as a named Context because inside the anonymous listeners and callbacks below, this
	 * would refer to the listener rather than the activity.
	 */
	Activity mActivity = this;
	
	private ImageView mBack;
	private RelativeLayout mAduLayout;
	private RelativeLayout mChdLayout;
	private RelativeLayout mInfLayout;
	private LinearLayout mPassengerContainer;
	private LinearLayout mPassengerDetail;
	private LinearLayout mAddPassenger;
	private RelativeLayout submit;
	private TextView mTVAduNum;
	private TextView mTvAduPiaomianjia;
	private TextView mTvAduFandian;
	private TextView mTvAduJiran;
	private TextView mTVChdNum;
	private TextView mTvChdPiaomianjia;
	private TextView mTvChdFandian;
	private TextView mTvChdJiran;
	private TextView mTVInfNum;
	private TextView mTvInfPiaomianjia;
	private TextView mTvInfFandian;
	private TextView mTvInfJiran;
	private TextView mTvPiaokuan;//机票价款
	private TextView mTvFujia;//机票附加费
	private TextView mTvShui;//机票税费
	private TextView mTvfanyong;//机票返佣
	private TextView mTvTotal;//机票支付总额
	
	private TextView mTvAddPassenger;
	private TextView mTvAdd;
	private TextView mTvSubmit;
	ScrollView mFixOnSelect;
	LinearLayout mGuoneiLayout;

	/** 乘机人数量和人次统计单价合计*/
	int mAdu = 0;
	/**
	 * mAdu, mChd and mInf are recounted from scratch by createPassengerInfoList each time a
	 * passenger list returns, and they feed every total in onActivityResult.
	 */
	int mChd = 0;
	int mInf = 0;
	
	/** 传入的成人的price*/
	private AppPriceInfo aduPriceInfo;
	/** 传入的儿童的price*/
	private AppPriceInfo chdPriceInfo;
	/** 传入的婴儿的price*/
	private AppPriceInfo infPriceInfo;
	/** 传入的报价信息*/
	private GroupPriceInfo groupPriceInfo;
	/** 起飞时间日期格式（字符串表示）*/
	private String mStartDate;
	/** 到达时间日期格式（字符串表示）*/
	private String mEndDate;
	/** 起飞时间（去程）*/
	private String startDateLongFirst;
	/** 起飞时间（回程）*/
	private String startDateLongSecond;	
	/** 到达时间（去程）*/
	private String endDateLongFirst;
	/** 到达时间（回程）*/
	private String endDateLongSecond;	
	/** 起飞地点*/
	private String fromLocation;
	/** 到达地点*/
	private String toLocation;
	
	
	/** 选择的去程的航空公司和舱位*/
	private AppFsFlightScheduled mAppFsFlightScheduledFirst;
	/** 选择的去程的舱位*/
	private int mAppFsFlightScheduledPositionFirst;
	/** 选择的回程航班*/
	private AppFsFlightScheduled mAppFsFlightScheduledSecond;
	/** 选择的回程的舱位*/
	private int mAppFsFlightScheduledPositionSecond;	
	
	/** 机票票款*/
	private double mPiaokuan = 0;//各类乘客票面价*对应人数之和
	/** 附加费*/
	private double mFujiafei = 0;//各类乘客附加费*对应人数之和
	/** 税费*/
	private double mShuifei = 0;//各类乘客（机建费+燃油费）*对应人数之和
	/** 返佣*/
	private double mFanyong = 0;//成人返佣+儿童返佣+婴儿返佣
	/** 支付总额*/
	double mTotal = 0;//机票价款 + 税费 + 附加费  - 返佣
	/** 结算总额*/
	private double mSettlement = 0;
	
	/** 是否有儿童报价*/
	boolean hasChdPrice = true;
	/** 是否有婴儿报价*/
	boolean hasInfPrice = true;
	/** 改签和退票规则*/
	private List<AppEndorseAndRefundRule> appEndorseAndRefundRuleList = new ArrayList<AppEndorseAndRefundRule>();
	
	/** 乘客*/
	List<Traveller> travellers;
	/** 创建订单*/
	CreateOrderCommonResponse createOrderCommonResponse;
	/** 航班号&经停查询请求*/
	private String flightNo;
	/** 经停查询时间*/
	private String date;
	/**
	 * Default child policy id sent with the order; onActivityResult replaces it with the child
	 * price's policy id only when a child price exists.
	 */
	private String chdPolicyId = "|0|0|";
	/** 存放经停城市列表*/
	List<StopOver> stop = new ArrayList<StopOver>();
	/**
	 * Rebuilt each time a stop-over query succeeds; it reads the stop field, which is replaced on
	 * every query.
	 */
	MyAdapter myAdapter;

	/**
	 * Reads all intent extras before building any view that uses them, since
	 * createFlightSegmentPartFirst reads the locations, flights, positions and rule list. The
	 * adult price is read without a guard, while the child and infant prices are each wrapped in a
	 * try block so that a missing quote only clears its has*Price flag.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_order);
		initView();
		
		mStartDate = getIntent().getStringExtra("startDate");
		mEndDate = getIntent().getStringExtra("endDate");
		fromLocation = getIntent().getStringExtra("fromLocation");
		toLocation = getIntent().getStringExtra("toLocation");
		// 去
		mAppFsFlightScheduledFirst = (AppFsFlightScheduled) getIntent().getSerializableExtra("AppFsFlightScheduledFirst");
		// A position of -1 is the sentinel for "no return leg"; the return flight and its times
		// are read only when the second position is set.
		mAppFsFlightScheduledPositionFirst = getIntent().getIntExtra("AppFsFlightScheduledPositionFirst", -1);
		mAppFsFlightScheduledPositionSecond = getIntent().getIntExtra("AppFsFlightScheduledPositionSecond", -1);
		startDateLongFirst = getIntent().getStringExtra("startDateLongFirst");
		endDateLongFirst = getIntent().getStringExtra("endDateLongFirst");
		// 回
		if(mAppFsFlightScheduledPositionSecond != -1){
			mAppFsFlightScheduledSecond = (AppFsFlightScheduled) getIntent().getSerializableExtra("AppFsFlightScheduledSecond");
			startDateLongSecond = getIntent().getStringExtra("startDateLongSecond");
			endDateLongSecond = getIntent().getStringExtra("endDateLongSecond");
		}
		
		// initView has already run, so the price text views used just below are bound. This
		// container is looked up here because the segment cards are added to it.
		mGuoneiLayout = (LinearLayout) findViewById(R.id.guonei_container);
		/** 获取传入的报价信息*/
		groupPriceInfo = (GroupPriceInfo) getIntent().getSerializableExtra("groupPriceInfo");
		// The adult quote has no try block, so the code requires groupPriceInfo and its adult
		// price to be present.
		aduPriceInfo = groupPriceInfo.getAduPriceInfo();// 成人
		mTvAduPiaomianjia.setText(Double.toString(aduPriceInfo.getTicketPrice()));// 票面价
		mTvAduFandian.setText(aduPriceInfo.getReturnPoint());// 返点
		mTvAduJiran.setText(Double.toString(aduPriceInfo.getDepartureAndFuelTax()));// 机建+燃油
		appEndorseAndRefundRuleList = groupPriceInfo.getAppEndorseAndRefundRule();// 退改签规则
		
		// 儿童
		try{
			// Any exception in this block, for example a null child price causing a failure on
			// getTicketPrice, sets hasChdPrice to false. Text views that were set before the
			// failure keep their values.
			chdPriceInfo = groupPriceInfo.getChdPriceInfo();
			mTvChdPiaomianjia.setText(Double.toString(chdPriceInfo.getTicketPrice()));
			mTvChdFandian.setText(chdPriceInfo.getReturnPoint());// 返点
			mTvChdJiran.setText(Double.toString(chdPriceInfo.getDepartureAndFuelTax()));// 机建+燃油
		}catch (Exception e){
			hasChdPrice = false;
			Log.e("报价提示信息：", "缺少儿童报价");
		}
		/** 婴儿*/
		try{
			// Same pattern as the child block: a failure anywhere here marks the infant price as
			// missing, and the totals then treat infant amounts as 0.
			infPriceInfo = groupPriceInfo.getInfPriceInfo();
			mTvInfPiaomianjia.setText(Double.toString(infPriceInfo.getTicketPrice()));
			mTvInfFandian.setText(infPriceInfo.getReturnPoint());// 返点
			mTvInfJiran.setText(Double.toString(infPriceInfo.getDepartureAndFuelTax()));// 机建+燃油
		}catch (Exception e){
			hasInfPrice = false;
			Log.e("报价提示信息：", "缺少婴儿报价");
		}
		
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTvAddPassenger = (TextView) findViewById(R.id.tv_addpassenger);
		// Opens the passenger chooser with the price flags. Request code 106 is the one
		// onActivityResult handles.
		mTvAddPassenger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, ActivityChoosePassenger.class);
				intent.putExtra("hasChdPrice", hasChdPrice);
				intent.putExtra("hasInfPrice", hasInfPrice);
				startActivityForResult(intent, 106);
			}
		});
		
		mTvAdd = (TextView) findViewById(R.id.tv_add);
		mTvAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the keys of the travellers chosen so far along with the price flags. This
				// handler reads travellers directly, so it relies on a list having already come
				// back from the chooser.
				List<Long> travellerKeys = new ArrayList<Long>();
				for(Traveller t: travellers){
					travellerKeys.add(t.getTravellerKey());
				}
				Intent intent = new Intent(mActivity, ActivityChoosePassenger.class);
				intent.putExtra("hasChdPrice", hasChdPrice);
				intent.putExtra("hasInfPrice", hasInfPrice);
				intent.putExtra("travellerKeys", (Serializable) travellerKeys);
				startActivityForResult(intent, 106);
			}
		});
		
		mTvSubmit = (TextView) findViewById(R.id.tv_submit);
		mTvSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records an analytics event with the passenger counts and the formatted total
				// computed by the last onActivityResult, then builds and sends the order.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(EventParamKeyEnum.ADU.getKey(), "" + mAdu);
				map.put(EventParamKeyEnum.CHD.getKey(), "" + mChd);
				map.put(EventParamKeyEnum.INF.getKey(), "" + mInf);
				map.put(EventParamKeyEnum.TOTALPRICE.getKey(), "" + CommonUtils.decimalFormat(mTotal));
				TDXAgent.onEvent(EventIdEum.JIPIAOSUBMIT.getEventId(), map);
				createOrder(); // 创建订单
			}
		});
		
		// Building the outbound card also builds the return card when one exists, so both cards
		// are added to mGuoneiLayout in outbound-then-return order.
		createFlightSegmentPartFirst();
	};

	/**
	 * Inflates one segment card for the outbound flight, fills it in, and appends it to
	 * mGuoneiLayout. It also seeds the shared flightNo and date fields that loadStopOver reads.
	 */
	private void createFlightSegmentPartFirst(){
		View view = View.inflate(mActivity, R.layout.container_guonei_lightsegmentinfo, null);
		TextView tv_fromto = (TextView) view.findViewById(R.id.flight_way);// 飞行路程（城市对）
		TextView tv_flyname = (TextView) view.findViewById(R.id.flight_from_name);// 航空公司+航班号
		TextView tv_cabincode = (TextView) view.findViewById(R.id.flight_to_name);// 舱位
		TextView tv_startTime = (TextView) view.findViewById(R.id.flight_from_time);// 起飞时间
		TextView tv_endTime = (TextView) view.findViewById(R.id.flight_to_time);// 到达时间
		TextView tv_startCity = (TextView) view.findViewById(R.id.flight_from_location);// 起飞城市+航站楼
		TextView tv_endCity = (TextView) view.findViewById(R.id.flight_to_location);// 到达城市+航站楼
		TextView tv_date = (TextView) view.findViewById(R.id.flight_time);
		TextView planModel = (TextView) view.findViewById(R.id.flight_center_top); // 机型
		TextView direction = (TextView) view.findViewById(R.id.direction);// 去程/回程
		TextView stopOver = (TextView) view.findViewById(R.id.flight_center_bottom);

		tv_fromto.setText(fromLocation + "-" + toLocation);
		tv_flyname.setText(mAppFsFlightScheduledFirst.getFlightNoCN());// 航空公司+航班号
		// The cabin shown is the element of the flight's cabin list at the position passed in the
		// intent.
		tv_cabincode.setText(mAppFsFlightScheduledFirst.getCabinInfo().get(mAppFsFlightScheduledPositionFirst).getCabinCodeCN());
		// For a date-time in the form yyyy-MM-dd HH:mm..., characters 11 to 15 are the HH:mm part,
		// so only the clock time is shown.
		tv_startTime.setText(mAppFsFlightScheduledFirst.getFromDate().substring(11, 16));// 起飞时间
		tv_endTime.setText(mAppFsFlightScheduledFirst.getToDate().substring(11, 16));// 到达时间
		if (mAppFsFlightScheduledFirst.getFromTower() != null) {
			tv_startCity.setText(mAppFsFlightScheduledFirst.getFromAirportCN() + mAppFsFlightScheduledFirst.getFromTower());// 起飞城市+航站楼
		} else{
			tv_startCity.setText(mAppFsFlightScheduledFirst.getFromAirportCN());// 起飞城市+航站楼
		}
		
		// 查询经停信息所需的字段
		if(mAppFsFlightScheduledFirst.isShareFlightNo()){
			// flightNo and date are shared by both segments and createFlightSegmentPartSecond
			// overwrites them, so each stop-over listener restores its own segment's values.
			flightNo = mAppFsFlightScheduledFirst.getRealFlightNo();
		}else{
			flightNo = mAppFsFlightScheduledFirst.getFlightNo();
		}
		// The full departure date-time string is sent as the stop-over query date.
		date = mAppFsFlightScheduledFirst.getFromDate();
		final String segmentFlightNo = flightNo, segmentDate = date;
		
		// 到达城市+航站楼
		if (mAppFsFlightScheduledFirst.getToTower() != null) {
			tv_endCity.setText(mAppFsFlightScheduledFirst.getToAirportCN() + mAppFsFlightScheduledFirst.getToTower());
		} else{
			tv_endCity.setText(mAppFsFlightScheduledFirst.getToAirportCN());
		}
		tv_date.setText(mStartDate);
		// The stop-over link is shown only when the flight reports at least one stop.
		if(mAppFsFlightScheduledFirst.getStopCount() > 0){
			stopOver.setVisibility(View.VISIBLE);
		}else{
			stopOver.setVisibility(View.GONE);
		}
		stopOver.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flightNo = segmentFlightNo;
				date = segmentDate;
				loadStopOver();
			}
		});
		planModel.setText(mAppFsFlightScheduledFirst.getPlaneModel()); // 机型
		direction.setText("去程");// 去程/回程
		direction.setBackgroundResource(R.drawable.qucheng); // 去程
		
		// Rule index 0 in appEndorseAndRefundRuleList belongs to the outbound leg; the return card
		// uses index 1.
		RelativeLayout rule_control = (RelativeLayout) view.findViewById(R.id.rule_control); // 退改签规则按钮
		final ImageView rule_deco = (ImageView) view.findViewById(R.id.rule_deco);
		final TextView rule_content = (TextView) view.findViewById(R.id.rule_content);
		/** 退改签规则*/
		if(appEndorseAndRefundRuleList.size() > 0 && appEndorseAndRefundRuleList.get(0) != null)
			rule_content.setText(Html.fromHtml(OrderBiz.getRuleContent(appEndorseAndRefundRuleList.get(0)))); // 退改签规则内容
		/** 点击查看退改签规则*/
		rule_control.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the rule text. Collapsing rotates the arrow from 0 to -180 degrees;
				// expanding animates from 0 to 0, so the arrow snaps back upright instead of
				// turning.
				if(rule_content.getVisibility() == View.VISIBLE){
					ObjectAnimator.ofFloat(rule_deco, "rotationX", 0, -180).start();
					rule_content.setVisibility(View.GONE);
				}else{
					ObjectAnimator.ofFloat(rule_deco, "rotationX", 0, 0).start();
					rule_content.setVisibility(View.VISIBLE);
				}
			}
		});
		
		mGuoneiLayout.addView(view);
		
		// On a one-way trip the outbound/return tag is hidden, because there is nothing to tell
		// apart.
		if(mAppFsFlightScheduledSecond != null){
			createFlightSegmentPartSecond(); // 去程数据创建完之后再创建回程
		}else{
			direction.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 生成国内机票回程航段的信息
	 */
	private void createFlightSegmentPartSecond(){
		// Builds the return-leg card the same way as the outbound card, using the second flight,
		// mEndDate and rule index 1. It is called only from createFlightSegmentPartFirst, after
		// the outbound card has been added.
		View view = View.inflate(mActivity, R.layout.container_guonei_lightsegmentinfo, null);
		TextView tv_fromto = (TextView) view.findViewById(R.id.flight_way);// 飞行路程（城市对）
		TextView tv_flyname = (TextView) view.findViewById(R.id.flight_from_name);// 航空公司+航班号
		TextView tv_cabincode = (TextView) view.findViewById(R.id.flight_to_name);// 舱位
		TextView tv_startTime = (TextView) view.findViewById(R.id.flight_from_time);// 起飞时间
		TextView tv_endTime = (TextView) view.findViewById(R.id.flight_to_time);// 到达时间
		TextView tv_startCity = (TextView) view.findViewById(R.id.flight_from_location);// 起飞城市+航站楼
		TextView tv_endCity = (TextView) view.findViewById(R.id.flight_to_location);// 到达城市+航站楼
		TextView tv_date = (TextView) view.findViewById(R.id.flight_time);
		TextView planModel = (TextView) view.findViewById(R.id.flight_center_top); // 机型
		TextView direction = (TextView) view.findViewById(R.id.direction);// 去程/回程
		TextView stopOver = (TextView) view.findViewById(R.id.flight_center_bottom);
		
		// The city pair is reversed because the return leg flies from the destination back to the
		// origin.
		tv_fromto.setText(toLocation + "-" + fromLocation);
		tv_flyname.setText(mAppFsFlightScheduledSecond.getFlightNoCN());// 航空公司+航班号
		tv_cabincode.setText(mAppFsFlightScheduledSecond.getCabinInfo().get(mAppFsFlightScheduledPositionSecond).getCabinCodeCN());
		tv_startTime.setText(mAppFsFlightScheduledSecond.getFromDate().substring(11, 16));// 起飞时间
		tv_endTime.setText(mAppFsFlightScheduledSecond.getToDate().substring(11, 16));// 到达时间
		// 起飞城市+航站楼
		if (mAppFsFlightScheduledSecond.getFromTower() != null) {
			tv_startCity.setText(mAppFsFlightScheduledSecond.getFromAirportCN() + mAppFsFlightScheduledSecond.getFromTower());
		} else{
			tv_startCity.setText(mAppFsFlightScheduledSecond.getFromAirportCN());
		}
		// 到达城市+航站楼
		if (mAppFsFlightScheduledSecond.getToTower() != null) {
			tv_endCity.setText(mAppFsFlightScheduledSecond.getToAirportCN() + mAppFsFlightScheduledSecond.getToTower());
		} else{
			tv_endCity.setText(mAppFsFlightScheduledSecond.getToAirportCN());
		}
		tv_date.setText(mEndDate);

		// 查询经停信息所需的字段
		if(mAppFsFlightScheduledSecond.isShareFlightNo()){
			// After this block the shared flightNo and date hold the return leg's values until an
			// outbound stop-over click restores its own.
			flightNo = mAppFsFlightScheduledSecond.getRealFlightNo();
		}else{
			flightNo = mAppFsFlightScheduledSecond.getFlightNo();
		}
		date = mAppFsFlightScheduledSecond.getFromDate();
		final String segmentFlightNo = flightNo, segmentDate = date;
		
		if(mAppFsFlightScheduledSecond.getStopCount() > 0){
			stopOver.setVisibility(View.VISIBLE);
		}else{
			stopOver.setVisibility(View.GONE);
		}
		stopOver.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flightNo = segmentFlightNo;
				date = segmentDate;
				loadStopOver();
			}
		});
		planModel.setText(mAppFsFlightScheduledSecond.getPlaneModel()); // 机型
		direction.setText("回程");// 去程/回程
		direction.setBackgroundResource(R.drawable.huicheng); // 回程
		
		RelativeLayout rule_control = (RelativeLayout) view.findViewById(R.id.rule_control); // 退改签规则按钮
		final ImageView rule_deco = (ImageView) view.findViewById(R.id.rule_deco);
		final TextView rule_content = (TextView) view.findViewById(R.id.rule_content);
		/** 退改签规则*/
		if(appEndorseAndRefundRuleList.size() > 1 && appEndorseAndRefundRuleList.get(1) != null)
			rule_content.setText(Html.fromHtml(OrderBiz.getRuleContent(appEndorseAndRefundRuleList.get(1)))); // 退改签规则内容
		/** 点击查看退改签规则*/
		rule_control.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(rule_content.getVisibility() == View.VISIBLE){
					ObjectAnimator.ofFloat(rule_deco, "rotationX", 0, -180).start();
					rule_content.setVisibility(View.GONE);
				}else{
					ObjectAnimator.ofFloat(rule_deco, "rotationX", 0, 0).start();
					rule_content.setVisibility(View.VISIBLE);
				}
			}
		});
		
		mGuoneiLayout.addView(view);
	}
	
	/**
	 * Builds the request body by concatenating two Gson outputs under the keys requestMetaInfo and
	 * CreateOrderCommonRequest, POSTs it, and routes the parsed response. If UTF-8 encoding fails,
	 * the request is still sent without a body entity.
	 */
	final void createOrder()
	{
		String metaInfobody = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());
		CreateOrderCommonRequest bean = createOrderObj();
		String create_order_body = "{" + "\"requestMetaInfo\":" + metaInfobody + "," + "\"CreateOrderCommonRequest\":" + gson.toJson(bean) + "}";
		RequestParams params = new RequestParams();
		try
		{
			StringEntity bodyEntity = new StringEntity(create_order_body, "utf-8");
			params.setBodyEntity(bodyEntity);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		// The loading callback shows its message while the request runs. onDoInBackground parses
		// the response before onSuccess inspects it.
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.flights.example/openapi/service/flight/domestic", params, new RequestCallBackWithLoading<String>(mActivity, "正在提交，请稍后...") {

			@Override
			public void onDoInBackground(ResponseInfo<String> responseInfo) {
				// An earlier order's response must not stand for this one.
				createOrderCommonResponse = null;
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// This parse runs in onDoInBackground, before onSuccess reads the field. If
					// the JSON has no "CreateOrderCommonResponse" key, the JSONException is caught
					// and the field stays null.
					String create_order = json.get("CreateOrderCommonResponse").toString();
					createOrderCommonResponse = gson.fromJson(create_order, CreateOrderCommonResponse.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				// Only a parsed response whose status equals WAIT_PAY moves on to payment. Any
				// other outcome shows the reason from responseMetaInfo as a toast instead.
				if (createOrderCommonResponse != null &&
						StringUtils.isEquals(createOrderCommonResponse.getOrderStatus(), "WAIT_PAY"))
				{
					Bundle bundle = new Bundle();
					bundle.putSerializable("createOrderCommonResponse", createOrderCommonResponse);
					CommonUtils.openActivity(mActivity, ActivityGuoneiOrderPay.class, bundle);
				}
				else
				{
					try
					{
						// Re-parses the raw result here because the background step keeps only the
						// order object, not the meta info.
						JSONObject json = new JSONObject(responseInfo.result);
						String responseMetaInfo = json.get("responseMetaInfo").toString();
						ResponseMetaInfo metaInfo = gson.fromJson(responseMetaInfo, ResponseMetaInfo.class);
						ToastUtils.show(mActivity, metaInfo.getReason());
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * @return 创建机票订单需要的bean
	 */
	private CreateOrderCommonRequest createOrderObj() {
		// Assembles the order from the adult quote, the totals computed in onActivityResult, one
		// CocFlightScheduled per leg, one CocPassenger per traveller, and the logged-in user's
		// contact. It relies on travellers having been set by a passenger selection.
		CreateOrderCommonRequest createOrderCommonRequest = new CreateOrderCommonRequest(); // bean
		// The external order number is the current epoch milliseconds, so each order has its own.
		String externalOrderNo = (System.currentTimeMillis()+""); // 外部订单号
		createOrderCommonRequest.setExternalOrderNo(externalOrderNo); // 外部订单号
		// The order's policy id comes from the adult quote; the child policy goes in its own
		// field.
		createOrderCommonRequest.setPolicyId(aduPriceInfo.getPolicyId());
		createOrderCommonRequest.setChdPolicyId(chdPolicyId);
		createOrderCommonRequest.setBoundPrice(false); // 联程是否绑定价
		// Pattern "0" rounds to a whole number using DecimalFormat's default half-even rule. For
		// example, 1234.5 becomes "1234" and 1235.5 becomes "1236" before parseInt turns it into
		// an int.
		DecimalFormat decimalFormat = new DecimalFormat("0");
		createOrderCommonRequest.setFacePrice(Integer.parseInt(decimalFormat.format(aduPriceInfo.getTicketPrice()))); // 票面价（只有成人的，不包括儿童）
		
		// The total ticket amount is rounded the same way, while the settlement total below is
		// sent unrounded as a double.
		createOrderCommonRequest.setTotalOrderPrice(Integer.parseInt(decimalFormat.format(mPiaokuan))); // 总机票金额（包括成人儿童）
		createOrderCommonRequest.setOrderSettlePrice(mSettlement); // 订单结算总价
		// RT is used when a return flight object exists and OW otherwise.
		if(mAppFsFlightScheduledSecond != null){// 往返
			createOrderCommonRequest.setFlightRangeType("RT");
		}else{
			createOrderCommonRequest.setFlightRangeType("OW");
		}
		List<CocFlightScheduled> orderFlightsBean = new ArrayList<CocFlightScheduled>();
		CocFlightScheduled cocFlightScheduledBean = new CocFlightScheduled(); // 去程
		// Airport fee and fuel tax are taken from the flight's adult values for every segment,
		// whatever the passenger mix.
		cocFlightScheduledBean.setAirportFee(mAppFsFlightScheduledFirst.getAirportFee().getAdult()); // 机建费
		cocFlightScheduledBean.setCabinCode(mAppFsFlightScheduledFirst.getCabinInfo().get(mAppFsFlightScheduledPositionFirst).getCabinCode()); // 舱位代码
		cocFlightScheduledBean.setCabinType(mAppFsFlightScheduledFirst.getCabinInfo().get(mAppFsFlightScheduledPositionFirst).getCabinRank()); // 舱位类型
		cocFlightScheduledBean.setFlightNo(mAppFsFlightScheduledFirst.getFlightNo()); // 航班号
		cocFlightScheduledBean.setFromAirport(mAppFsFlightScheduledFirst.getFromAirport()); // 起飞机场代码
		cocFlightScheduledBean.setFromTower(mAppFsFlightScheduledFirst.getFromTower()); // 起飞航站楼
		cocFlightScheduledBean.setFuelTax(mAppFsFlightScheduledFirst.getFuelTax().getAdult()); // 燃油费
		cocFlightScheduledBean.setPlaneModle(mAppFsFlightScheduledFirst.getPlaneModel()); // 机型
		cocFlightScheduledBean.setToAirport(mAppFsFlightScheduledFirst.getToAirport()); // 到达机场代码
		cocFlightScheduledBean.setFromDate(startDateLongFirst); // 起飞时间
		cocFlightScheduledBean.setToDate(endDateLongFirst); // 到达时间
		cocFlightScheduledBean.setToTower(mAppFsFlightScheduledFirst.getToTower()); // 到达航站楼
		orderFlightsBean.add(cocFlightScheduledBean);

		// 如果有回程
		if (mAppFsFlightScheduledPositionSecond != -1) {
			// Filled field by field like the outbound segment, from the second flight and its own
			// cabin position and times. It is added only when the -1 return sentinel is not set.
			CocFlightScheduled cocFlightScheduledBean2 = new CocFlightScheduled(); // 回程
			cocFlightScheduledBean2.setAirportFee(mAppFsFlightScheduledSecond
					.getAirportFee().getAdult()); // 机建费
			cocFlightScheduledBean2.setCabinCode(mAppFsFlightScheduledSecond
					.getCabinInfo().get(mAppFsFlightScheduledPositionSecond)
					.getCabinCode()); // 舱位代码
			cocFlightScheduledBean2.setCabinType(mAppFsFlightScheduledSecond
					.getCabinInfo().get(mAppFsFlightScheduledPositionSecond)
					.getCabinRank()); // 舱位类型
			cocFlightScheduledBean2.setFlightNo(mAppFsFlightScheduledSecond
					.getFlightNo()); // 航班号
			cocFlightScheduledBean2.setFromAirport(mAppFsFlightScheduledSecond
					.getFromAirport()); // 起飞机场代码
			cocFlightScheduledBean2.setFromTower(mAppFsFlightScheduledSecond
					.getFromTower()); // 起飞航站楼
			cocFlightScheduledBean2.setFuelTax(mAppFsFlightScheduledSecond
					.getFuelTax().getAdult()); // 燃油费
			cocFlightScheduledBean2.setPlaneModle(mAppFsFlightScheduledSecond
					.getPlaneModel()); // 机型
			cocFlightScheduledBean2.setToAirport(mAppFsFlightScheduledSecond
					.getToAirport()); // 到达机场代码
			cocFlightScheduledBean2.setFromDate(startDateLongSecond); // 起飞时间
			cocFlightScheduledBean2.setToDate(endDateLongSecond); // 到达时间
			cocFlightScheduledBean2.setToTower(mAppFsFlightScheduledSecond.getToTower()); // 到达航站楼
			orderFlightsBean.add(cocFlightScheduledBean2);
		}

		List<CocPassenger> passengersBeans = new ArrayList<CocPassenger>();// 乘客
		// Each traveller's first identity paper supplies the credential number and type, so every
		// traveller needs at least one paper.
		for (Traveller traveller : travellers) {
			CocPassenger passengerBean = new CocPassenger();
			passengerBean.setBirthday(traveller.getBirthday()); // 生日
			// 乘机人证件号，取第一个证件
			passengerBean.setCredentialCode(traveller.getPapers().get(0).getNumber()); // 乘机人证件号
			// 乘机人证件类型，取第一个证件
			passengerBean.setCredentialType(traveller.getPapers().get(0).getType()); // 乘机人证件类型
			if (!StringUtils.isEmpty(traveller.getName()))
				passengerBean.setName(traveller.getName()); // 有中文名取中文名
			else
				passengerBean.setName(traveller.getEnName()); // 否则取英文名
			// The type is passed through as the string the traveller carries, for example ADU, CHD
			// or INF.
			passengerBean.setPassengerType(traveller.getType()); // 乘机人类型 ADU/CHD/INF(成人、儿童、婴儿)
			passengerBean.setPhone(traveller.getContact()); // 乘机人联系电话

			passengersBeans.add(passengerBean);
		}

		// 取登录用户的联系人信息
		Contactor contactorBean = new Contactor();
		// The contact name and phone come from the login response held by the application object,
		// not from any passenger.
		contactorBean.setName(TdxApp.getInstance().getUserLoginResponse().getContactUserName());
		contactorBean.setPhone(TdxApp.getInstance().getUserLoginResponse().getContactMobile());
		createOrderCommonRequest.setOrderFlights(orderFlightsBean);
		createOrderCommonRequest.setPassengers(passengersBeans);
		createOrderCommonRequest.setContactor(contactorBean);
		return createOrderCommonRequest;
	}
	
	/**
	 * 根据travellers集合实例化列表
	 * @param travellerList
	 */
	private void createPassengerInfoList(List<Traveller> travellerList){
		// Counts are reset and old rows removed, so repeated selections replace the list instead
		// of adding to it.
		mAdu = 0;
		mChd = 0;
		mInf = 0;
		// 清空所有添加的view
		mPassengerContainer.removeAllViews();
		// One row is inflated per traveller, and the counts are updated by type string. A type
		// other than ADU, CHD or INF is counted in none of them and leaves tv_type with the
		// layout's text.
		for (Traveller traveller : travellerList) {
			View view = View.inflate(mActivity, R.layout.container_add_passenger, null);

			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);//姓名
			TextView tv_type = (TextView) view.findViewById(R.id.tv_type);//类型：成人、儿童
			TextView tv_id_type = (TextView) view.findViewById(R.id.tv_ID);//证件类型
			TextView tv_id = (TextView) view.findViewById(R.id.tv_IDNum);//证件号码

			if (!StringUtils.isEmpty(traveller.getName()))// 中文名
				tv_name.setText(traveller.getName()); // 有中文名取中文名
			else
				tv_name.setText(traveller.getEnName()); // 否则取英文名
			// 乘机人类型 ADU/CHD/INF(成人、儿童、婴儿)
			
			if (StringUtils.isEquals("ADU", traveller.getType())) {
				mAdu ++;
				tv_type.setText("成人");
			} else if (StringUtils.isEquals("CHD", traveller.getType())) {
				mChd ++;
				tv_type.setText("儿童");
			} else if (StringUtils.isEquals("INF", traveller.getType())) {
				mInf ++;
				tv_type.setText("婴儿");
			}

			// 有多个证件时显示最后一个
			List<IdentityPaper> papers = traveller.getPapers();
			// Each paper overwrites both text views, so with papers NI then PP the row shows 护照
			// and the passport number. A paper of an unlisted type updates the number but keeps
			// the previous paper's type label.
			for (IdentityPaper paper : papers) {
				if (StringUtils.isEquals("NI", paper.getType())) {
					tv_id_type.setText("身份证");
				} else if (StringUtils.isEquals("PP", paper.getType())) {
					tv_id_type.setText("护照");
				} else if (StringUtils.isEquals("ID", paper.getType())) {
					tv_id_type.setText("其他");
				}
				tv_id.setText(paper.getNumber());
			}

			mPassengerContainer.addView(view);
		}
	}
	
	private void initView() {
		// Binds the fields used by onCreate and onActivityResult. It must run after setContentView
		// and before the price text views are set.
		mBack = (ImageView) findViewById(R.id.back);
		mAduLayout = (RelativeLayout) findViewById(R.id.adu);
		mChdLayout = (RelativeLayout) findViewById(R.id.chd);
		mInfLayout = (RelativeLayout) findViewById(R.id.inf);
		mPassengerContainer = (LinearLayout) findViewById(R.id.passenger_container);
		mPassengerDetail = (LinearLayout) findViewById(R.id.passenger_detail);
		mAddPassenger = (LinearLayout) findViewById(R.id.layout_addpassenger);
		submit = (RelativeLayout) findViewById(R.id.submit);
		mTVAduNum = (TextView) findViewById(R.id.tv_adu_num);
		//单价
		mTvAduPiaomianjia = (TextView) findViewById(R.id.tv_adu_piaomianjia);
		mTvAduFandian = (TextView) findViewById(R.id.tv_adu_fandian);
		mTvAduJiran = (TextView) findViewById(R.id.tv_adu_jiran);
		mTVChdNum = (TextView) findViewById(R.id.tv_chd_num);
		mTvChdPiaomianjia = (TextView) findViewById(R.id.tv_chd_piaomianjia);
		mTvChdFandian = (TextView) findViewById(R.id.tv_chd_fandian);
		mTvChdJiran = (TextView) findViewById(R.id.tv_chd_jiran);
		mTVInfNum = (TextView) findViewById(R.id.tv_inf_num);
		mTvInfPiaomianjia = (TextView) findViewById(R.id.tv_inf_piaomianjia);
		mTvInfFandian = (TextView) findViewById(R.id.tv_inf_fandian);
		mTvInfJiran = (TextView) findViewById(R.id.tv_inf_jiran);
		//结算
		mTvPiaokuan = (TextView) findViewById(R.id.tv_piaokuan);//机票价款
		mTvFujia = (TextView) findViewById(R.id.tv_fujia);//机票附加费
		mTvShui = (TextView) findViewById(R.id.tv_shui);//机票税费
		mTvfanyong = (TextView) findViewById(R.id.tv_fanyong);//机票返佣
		mTvTotal = (TextView) findViewById(R.id.tv_total);//机票支付总额
		
		mFixOnSelect = ((ScrollView) findViewById(R.id.fix_on_select));
	}
	
	final void loadStopOver(){
		// Queries stops for the current flightNo and date fields, which the stop-over listeners
		// set to their own leg just before calling this. The body is wrapped under requestMetaInfo
		// and FlightStopQueryRequest.
		String metaInfobody = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());
		FlightStopQueryRequest flightStopQueryRequest = new FlightStopQueryRequest(flightNo, date);
		String bodyReq = "{" + "\"requestMetaInfo\":" + metaInfobody + "," + "\"FlightStopQueryRequest\":" + gson.toJson(flightStopQueryRequest) + "}";
		Log.e("request: ", bodyReq);
		RequestParams params = new RequestParams();
		try{
			StringEntity bodyEntity = new StringEntity(bodyReq, "utf-8");
			params.setBodyEntity(bodyEntity);
		}
		catch (UnsupportedEncodingException e){
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		// Uses the loading callback without a custom message.
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.flights.example/openapi/service/flight/domestic", params, new RequestCallBackWithLoading<String>(mActivity) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// The stop data sits under the FlightStopQueryResponse key. If that key is
					// missing, the JSONException is caught and no dialog is shown.
					String flight_stopquery = json.get("FlightStopQueryResponse").toString();
					FlightStopQueryResponse flightStopQueryResponse = gson.fromJson(flight_stopquery, FlightStopQueryResponse.class);
					// The shared stop field is replaced on each query, and MyAdapter.getView reads
					// this field.
					stop = flightStopQueryResponse.getStop();
					
					//初始化dialog
					View dialog_view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_stopover, null);
					ListView lv_stopover = (ListView)dialog_view.findViewById(R.id.lv_stopover);
					myAdapter= new MyAdapter(mActivity, stop);
					lv_stopover.setAdapter(myAdapter);
					
					//初始化dialog
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					// The dialog cannot be dismissed with back or an outside tap; the 取消 button is
					// the way out, since an AlertDialog button dismisses the dialog after its
					// listener runs.
					builder.setCancelable(false);
					builder.setView(dialog_view);
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.show();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only results with RESULT_OK are handled, so cancelling the chooser keeps the earlier
		// passengers and totals.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 106: // 选择乘机人返回
				// Once passengers return, the add-passenger prompt is swapped for the passenger
				// details and the submit area.
				mAddPassenger.setVisibility(View.GONE);
				mPassengerDetail.setVisibility(View.VISIBLE);
				submit.setVisibility(View.VISIBLE);
				Bundle bundle = data.getExtras();
				// The earlier list is emptied before the reference is replaced by the list
				// returned in the bundle.
				if (travellers != null && travellers.size() > 0){
					travellers.clear();
				}
				travellers = (List<Traveller>) bundle.getSerializable("travellers");
				createPassengerInfoList(travellers);
				
				// Each price row is hidden when its passenger count is 0.
				if(mAdu == 0)
					mAduLayout.setVisibility(View.GONE);
				else
					mAduLayout.setVisibility(View.VISIBLE);
				if(mChd == 0)
					mChdLayout.setVisibility(View.GONE);
				else
					mChdLayout.setVisibility(View.VISIBLE);
				if(mInf == 0)
					mInfLayout.setVisibility(View.GONE);
				else
					mInfLayout.setVisibility(View.VISIBLE);
				
				
				// All child and infant amounts start at 0, so a missing quote adds nothing to any
				// total below.
				double chdTicketPrice, chdFuelTax, chdSettlement, chdExtraFee, infTicketPrice, infFuelTax, infSettlement, infExtraFee;
				chdTicketPrice = chdFuelTax = chdSettlement = chdExtraFee = infTicketPrice = infFuelTax = infSettlement = infExtraFee = 0;
				if (hasChdPrice) {
					chdTicketPrice = chdPriceInfo.getTicketPrice(); // 儿童单价
					chdPriceInfo.getReturnPoint();
					chdSettlement = chdPriceInfo.getSettlement(); // 儿童返点后的结算价
					chdFuelTax = chdPriceInfo.getDepartureAndFuelTax(); // 儿童机建费和燃油费
					chdExtraFee = chdPriceInfo.getExtraFee(); // 儿童附加费
					// Sending the child price's policy id replaces the default set on the field.
					chdPolicyId = chdPriceInfo.getPolicyId();
				}

				// 婴儿数据不单独存储对象，直接赋值
				if (hasInfPrice) {
					infTicketPrice = infPriceInfo.getTicketPrice();
					infPriceInfo.getReturnPoint();
					infSettlement = infPriceInfo.getSettlement();
					infExtraFee = infPriceInfo.getExtraFee();
					infFuelTax = infPriceInfo.getDepartureAndFuelTax();
				}
				//机票票款 = 各类乘客票面价*对应人数之和
				mPiaokuan = mAdu * aduPriceInfo.getTicketPrice() + mChd * chdTicketPrice + mInf * infTicketPrice;
				mSettlement = mAdu * aduPriceInfo.getSettlement() + mChd * chdSettlement + mInf * infSettlement;
				//机票附加费 = 各类乘客附加费*对应人数之和
				mFujiafei = mAdu * aduPriceInfo.getExtraFee() + mChd * chdExtraFee + mInf * infExtraFee;
				mTvPiaokuan.setText(Double.toString(mPiaokuan));
				mTvFujia.setText(Double.toString(mFujiafei));
				
				//机票返佣
				double chdReturnAmount = hasChdPrice ? chdPriceInfo.getCustomerReturnAmount() : 0;
				double infReturnAmount = hasInfPrice ? infPriceInfo.getCustomerReturnAmount() : 0;
				mFanyong  = mAdu * aduPriceInfo.getCustomerReturnAmount() + mChd * chdReturnAmount + mInf * infReturnAmount;
				mTvfanyong.setText("" + CommonUtils.decimalFormat(mFanyong));
				
				//机票税费 = 各类乘客（机建费+燃油费）*对应人数之和
				mShuifei = mAdu * aduPriceInfo.getDepartureAndFuelTax() + mChd * chdFuelTax + mInf * infFuelTax;
				mTvShui.setText(Double.toString(mShuifei));
				
				// With the numbers above and no extra fee, 2500 + 100 + 0 - 20 = 2580. Submitting
				// logs this value before the order is sent.
				mTotal = mPiaokuan + mShuifei + mFujiafei - mFanyong; // 机票支付总额 = 机票价款+税费+附加费-返佣
				mTvTotal.setText("" + CommonUtils.decimalFormat(mTotal));
				// Count labels are always set, even for rows hidden because their count is 0.
				mTVAduNum.setText("×" + Integer.toString(mAdu));
				mTVChdNum.setText("×" + Integer.toString(mChd));
				mTVInfNum.setText("×" + Integer.toString(mInf));
				break;
			}
		}
	}
	
	/**
	 * 经停城市列表项
	 *
	 */
	static class ViewHolder{
		/**
		 * Holds one stop-over row's views, so a recycled row skips findViewById.
		 */
		public TextView tvCity;
		public TextView tvFromDate;
		public TextView tvToDate;
	}
	
	public class MyAdapter extends BaseListAdapter<StopOver> {

		/**
		 * The list passed in is the same stop list that getView reads, since both refer to the
		 * field set by the last query.
		 */
		public MyAdapter(Context context, List<StopOver> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The row is read from the activity's stop field rather than from the adapter's own
			// data.
			StopOver stopOver = stop.get(position);
			// A null convertView means a new row is inflated and tagged with its holder; otherwise
			// the recycled row's holder is reused.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_stopover,
					null);
				holder.tvCity = (TextView) convertView.findViewById(R.id.tv_city);
				holder.tvFromDate = (TextView) convertView.findViewById(R.id.tv_fromdate);
				holder.tvToDate = (TextView) convertView.findViewById(R.id.tv_todate);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.tvCity.setText(stopOver.getStopCity());
			// Takes the five characters after the first T, the HH:mm part of an ISO-style time. If
			// there is no T, indexOf returns -1 and the first five characters are used instead.
			holder.tvFromDate.setText(stopOver.getFromTime().substring(stopOver.getFromTime().indexOf("T") + 1, stopOver.getFromTime().indexOf("T") + 6));
			holder.tvToDate.setText(stopOver.getToTime().substring(stopOver.getToTime().indexOf("T") + 1, stopOver.getToTime().indexOf("T") + 6));
			return convertView;
		}
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Once passengers have been chosen, the view scrolls past the flight cards plus 10dp. post
		// delays this until layout has run, so the measured height is available.
		if (travellers != null && travellers.size() > 0){
			mFixOnSelect.post(new Runnable()
			{
				@Override
				public void run()
				{
					mFixOnSelect.scrollTo(0, mGuoneiLayout.getMeasuredHeight() + CommonUtils.dip2px(mActivity, 10));
				}
			});
		}
	}

}
