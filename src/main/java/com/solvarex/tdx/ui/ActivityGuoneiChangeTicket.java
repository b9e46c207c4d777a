/*
 * Lets the user change, or with the "refund" extra refund, a booked domestic flight order received
 * as a serialized order response in the launching intent. onCreate builds one row per passenger
 * and one per flight segment, then applies the current change mode to the segment rows. Editing a
 * segment's flight number, class code or times writes straight into the shared FlightSegmentInfo
 * objects, and passenger taps add or remove document numbers in one marker string. Submitting
 * checks the times, groups the selected tickets by passenger type, posts a hand-built JSON body
 * and reads the matching response key.
 */
package com.solvarex.tdx.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nineoldandroids.animation.ObjectAnimator;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.CustomTextWatcher;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.biz.OrderBiz;
import com.solvarex.tdx.entity.ResponseMetaInfo;
import com.solvarex.tdx.entity.changeticket.AppEndorseFlightOrderRequest;
import com.solvarex.tdx.entity.changeticket.AppEndorseFlightOrderResponse;
import com.solvarex.tdx.entity.changeticket.AppEndorseFlightSegmentInfo;
import com.solvarex.tdx.entity.changeticket.AppEndorseInfo;
import com.solvarex.tdx.entity.changeticket.AppEndorseResult;
import com.solvarex.tdx.entity.changeticket.AppEndorseTicketInfo;
import com.solvarex.tdx.entity.guoneiorderdetail.AppOrderDetailQueryResponse;
import com.solvarex.tdx.entity.guoneiorderdetail.EndorseAndRefundRule;
import com.solvarex.tdx.entity.guoneiorderdetail.FlightSegmentInfo;
import com.solvarex.tdx.entity.guoneiorderdetail.TicketInfo;
import com.solvarex.tdx.finals.Urls2;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.StringUtils;
import com.solvarex.tdx.util.ToastUtils;
import com.solvarex.tdx.widget.DateSelectTextView;
import com.solvarex.tdx.widget.DateSelectTextView.OnTimeSelected;
import com.solvarex.tdx.widget.NewTextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Depends on the order response extra having its rule, segment and ticket summaries, because
 * onCreate reads all three without null checks.
 */
public class ActivityGuoneiChangeTicket extends BaseActivity {

	/**
	 * Held so the anonymous listeners and the network callback can pass the activity as a Context
	 * without writing ActivityGuoneiChangeTicket.this.
	 */
	Activity mActivity = this;

	private ImageView mBack;
	/**
	 * The three mode buttons; exactly one shows the image that passenger rows use for their
	 * "select" state, once any of them has been tapped.
	 */
	ImageView mChangeUpdate1;
	ImageView mChangeUpdate2;
	ImageView mChangeUpdate3;
	private EditText mComment;
	private Button mChangeTicket;
	/**
	 * Holds one inflated row per flight segment in list order, so child i always belongs to
	 * flightSegmentPartList entry i.
	 */
	private LinearLayout flightsegmentpartContainer;
	private LinearLayout passengerContainer;

	private AppOrderDetailQueryResponse mOrderResponse;
	
	private List<EndorseAndRefundRule> domesticRule; //退改签规则列表

	/**
	 * Replaced in onCreate by the order's own list, so the rows edit the deserialized order
	 * objects directly.
	 */
	private List<FlightSegmentInfo> flightSegmentPartList = new ArrayList<FlightSegmentInfo>();
	private List<TicketInfo> ticketInfoList = new ArrayList<TicketInfo>();
	/**
	 * Index-aligned with flightSegmentPartList and filled only while the segment rows are built.
	 */
	private List<String> origFlightNoList = new ArrayList<String>(); // 预订的航班号
	private boolean refund; // 退票：同一页面，提交退票请求

	/**
	 * Holds "NONE" until a mode button is tapped, then "RESCHEDULE", "UPGRADE" or
	 * "RESCHEDULE_UPGRADE", and it is sent as the endorse type unchanged, refunds included.
	 */
	String mChangeMode = "NONE";	// 改签方式
	/**
	 * Empty means no passenger is selected; otherwise it is a run such as "=A1==B2=" holding one
	 * entry per selected document number.
	 */
	String mSelectPassenger = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_ticket);

		mBack = (ImageView) findViewById(R.id.back);
		mBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Both extras are set by the screen that starts this activity; "refund" defaults to false,
		// which means a change request.
		mOrderResponse = (AppOrderDetailQueryResponse) this
				.getIntent().getSerializableExtra("orderResponse");
		
		refund = getIntent().getBooleanExtra("refund", false);
		// A null domestic rule list is allowed and only skips the rule text, but the flight
		// segment and ticket summaries must be present.
		domesticRule = mOrderResponse.getRefundAndEndorseRule().getDomesticRule();
		flightSegmentPartList = mOrderResponse.getFlightSegmentSummary().getFlightSegmentPart();
		ticketInfoList = mOrderResponse.getTicketSummery().getTicketPart();

		flightsegmentpartContainer = (LinearLayout) findViewById(R.id.flightsegmentpart_container);
		passengerContainer = (LinearLayout) findViewById(R.id.passenger_container);

		mChangeUpdate1 = (ImageView) findViewById(R.id.change_update1);
		mChangeUpdate2 = (ImageView) findViewById(R.id.change_update2);
		mChangeUpdate3 = (ImageView) findViewById(R.id.change_update3);

		mComment = (EditText) findViewById(R.id.comment);

		// Each mode button first resets all three images, then marks itself and stores its mode,
		// so only the last tapped mode is ever highlighted and applied.
		mChangeUpdate1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switchChangeUpdateStatus();
				mChangeMode = "RESCHEDULE";
				mChangeUpdate1.setImageResource(R.drawable.xuanzhongyuanjiaojuxing);
				switchChangeMode();
			}
		});
		
		mChangeUpdate2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switchChangeUpdateStatus();
				mChangeMode = "UPGRADE";
				mChangeUpdate2.setImageResource(R.drawable.xuanzhongyuanjiaojuxing);
				switchChangeMode();
			}
		});
		
		mChangeUpdate3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switchChangeUpdateStatus();
				mChangeMode = "RESCHEDULE_UPGRADE";
				mChangeUpdate3.setImageResource(R.drawable.xuanzhongyuanjiaojuxing);
				switchChangeMode();
			}
		});

		mChangeTicket = (Button) findViewById(R.id.change_action);
		// Refund and change share this one layout; only the button label, the request key, the
		// endpoint and the response key differ.
		if (refund) {
			mChangeTicket.setText("提交退票");
		}
		mChangeTicket.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submitChangeTicketAction();
			}
		});
		
		// The segment rows must exist before switchChangeMode runs, because it fetches them by
		// index from the container.
		createPassengerInfoList();
		createFlightSegmentPartList();
		switchChangeMode();	// 初始化
	}

	//航段列表动态布局
	private void createFlightSegmentPartList(){
		// For each segment, builds a row, shows its times and codes, and wires editors that write
		// back into the same segment object submit later reads.
		for (int i = 0; i < flightSegmentPartList.size(); i++) {
			final FlightSegmentInfo segment = flightSegmentPartList.get(i);
			//单独航段view
			final View view = View.inflate(mActivity, R.layout.container_guonei_change_lightsegmentinfo, null);
			
			final NewTextView fromName = (NewTextView) view.findViewById(R.id.flight_from_name);
			final DateSelectTextView fromTime = (DateSelectTextView) view.findViewById(R.id.flight_from_time);
			final DateSelectTextView toTime = (DateSelectTextView) view.findViewById(R.id.flight_to_time);
			
			final TextView flightNoText = (TextView) view.findViewById(R.id.tv_flight_no);
			final TextView classCodeText = (TextView) view.findViewById(R.id.tv_class_code);
			final EditText etFlightNo = (EditText) view.findViewById(R.id.et_flight_no);
			final EditText etClassCode = (EditText) view.findViewById(R.id.et_class_code);
			
			final RelativeLayout ruleControl = (RelativeLayout) view.findViewById(R.id.rule_control);
			final ImageView ruleDeco = (ImageView) view.findViewById(R.id.rule_deco);
			final TextView ruleContent = (TextView) view.findViewById(R.id.rule_content);
			
			ImageView clearFlightNo = (ImageView) view.findViewById(R.id.clear_flight_no);
			ImageView clearClassCode = (ImageView) view.findViewById(R.id.clear_class_code);
			
			clearFlightNo.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					etFlightNo.setText("");
				}
			});
			
			clearClassCode.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					etClassCode.setText("");
				}
			});
			
			TextView direction = (TextView) view.findViewById(R.id.direction);
			
			
			// Date and time are joined with a space here, the same "date time" form the pickers
			// hand back and that the submit check compares.
			fromName.setText(segment.getAirCompanyName() + " " + segment.getFlightNo());
			fromTime.setText(segment.getDepartmentDate() + " " + segment.getDepartmentTime());
			toTime.setText(segment.getArrivalDate() + " " + segment.getArrivalTime());
			
			//航班号，舱位代码
			flightNoText.setText(segment.getFlightNo());
			classCodeText.setText(segment.getClassCode());
			
			// The text is set before the watcher is added, so filling in the booked values does
			// not fire afterTextChanged.
			etFlightNo.setText(segment.getFlightNo());
			etClassCode.setText(segment.getClassCode());
			
			//航向
			if (i == 0) {
				// The first segment is labelled as the outbound leg and every later one as the
				// return leg, whatever the count.
				direction.setText("去程");
				direction.setBackgroundResource(R.drawable.qucheng);
			}else {
				direction.setText("回程");
				direction.setBackgroundResource(R.drawable.huicheng);
			}
			
			
			fromTime.setOnTimeSelected(new OnTimeSelected() {
				
				@Override
				public void callbak(String time) {
					Log.e("时间： ", time);
					// Expects the picker's string to contain a space; for "2020-01-02 08:30" the
					// date becomes "2020-01-02" and the time "08:30", while a string without a
					// space throws.
					String date = time.split(" ")[0];
					String timeOfDay = time.split(" ")[1];
					
					segment.setDepartmentDate(date);
					segment.setDepartmentTime(timeOfDay);
				}
			});
			
			toTime.setOnTimeSelected(new OnTimeSelected() {
				
				@Override
				public void callbak(String time) {
					String date = time.split(" ")[0];
					String timeOfDay = time.split(" ")[1];
					
					segment.setArrivalDate(date);
					segment.setArrivalTime(timeOfDay);
				}
			});
			
			// Stored by index, so submit can pair segment i's edited flight number with
			// origFlightNoList.get(i).
			origFlightNoList.add(segment.getFlightNo());
			// Typing changes the shared segment object at once, so the booked flight number is kept
			// in origFlightNoList first.
			etFlightNo.addTextChangedListener(new CustomTextWatcher() {
				
				@Override
				public void afterTextChanged(Editable s) {
					// The read-only label mirrors the editor, so switching to a mode that hides
					// the editor still shows the typed value.
					String flightNo = etFlightNo.getText().toString();
					flightNoText.setText(flightNo);
					segment.setFlightNo(flightNo);
				}
			});
			
			etClassCode.addTextChangedListener(new CustomTextWatcher() {
				
				@Override
				public void afterTextChanged(Editable s) {
					String classCode = etClassCode.getText().toString();
					classCodeText.setText(classCode);
					segment.setClassCode(classCode);
				}
			});
			
			// Assumes the rule list has at least as many entries as there are segments, pairing
			// rule i with segment i.
			if (domesticRule != null) {
				ruleContent.setText(Html.fromHtml(OrderBiz.getRuleContent2(domesticRule.get(i))));
			}
			
			ruleControl.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Hiding rotates the decoration from 0 to -180 around the X axis; showing
					// animates 0 to 0, which snaps it back to unrotated.
					if (ruleContent.getVisibility() == View.VISIBLE) {
						ObjectAnimator.ofFloat(ruleDeco, "rotationX", 0, -180).start();
						ruleContent.setVisibility(View.GONE);
					}else {
						ObjectAnimator.ofFloat(ruleDeco, "rotationX", 0, 0).start();
						ruleContent.setVisibility(View.VISIBLE);
					}
				}
			});
			
			flightsegmentpartContainer.addView(view);
		}
	}
	
	
	//乘机人列表
	private void createPassengerInfoList(){
		// Builds one row per ticket, showing the passenger's name, type, document and ticket
		// number, with a tap target that toggles the passenger in mSelectPassenger.
		for (int i = 0; i < ticketInfoList.size(); i++) {
			final TicketInfo ticketInfo = ticketInfoList.get(i);
			//获取单独乘机人view
			View view = View.inflate(mActivity, R.layout.container_change_passenger, null);
			//填写乘机人信息
			TextView passengerName = (TextView) view.findViewById(R.id.passenger_name);
			TextView passengerTypeView = (TextView) view.findViewById(R.id.passenger_type);
			TextView documentNoView = (TextView) view.findViewById(R.id.document_no);
			TextView documentTypeView = (TextView) view.findViewById(R.id.document_type);
			
			TextView ticketTitle = (TextView) view.findViewById(R.id.ticket_title);
			TextView ticketNoView = (TextView) view.findViewById(R.id.ticket_no);
			final ImageView selectPassenger = (ImageView) view.findViewById(R.id.select_passenger);

			passengerName.setText(ticketInfo.getPassengerName());
			
			String passengerType = ticketInfo.getPassengerType();
			// Only the codes "ADU", "INF" and "CHD" get a label; any other code leaves the view
			// showing its layout text, and submit skips such tickets too.
			if (StringUtils.isEquals("ADU", passengerType)) {
				passengerTypeView.setText("成人");
			}else if (StringUtils.isEquals("INF", passengerType)) {
				passengerTypeView.setText("婴儿");
			}else if (StringUtils.isEquals("CHD", passengerType)) {
				passengerTypeView.setText("儿童");
			}
			
			String documentType = ticketInfo.getDocumentType();
			if (StringUtils.isEquals("NI", documentType)) {
				documentTypeView.setText("身份证");
			}else if (StringUtils.isEquals("PP", documentType)) {
				documentTypeView.setText("护照");
			}else if (StringUtils.isEquals("ID", documentType)) {
				documentTypeView.setText("其他");
			}
			
			documentNoView.setText(ticketInfo.getDocumentNo());
			
			// Rows for tickets not yet issued hide both the ticket title and the number.
			if (!StringUtils.isEmpty(ticketInfo.getTicketNo())) {
				ticketTitle.setVisibility(View.VISIBLE);
				ticketNoView.setVisibility(View.VISIBLE);
				ticketNoView.setText(ticketInfo.getTicketNo());
			}else {
				ticketTitle.setVisibility(View.GONE);
				ticketNoView.setVisibility(View.GONE);
				ticketNoView.setText("");
			}
			
			selectPassenger.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The layout's initial tag drives the toggle: "notSelect" switches to
					// selected, and any other tag value switches back to not selected.
					if (StringUtils.isEquals("notSelect", selectPassenger.getTag().toString())) {
						selectPassenger.setImageResource(R.drawable.xuanzhongyuanjiaojuxing);
						selectPassenger.setTag("select");
						// Selected passengers are stored as one string of document numbers, each
						// between "=" signs; later checks test membership with contains on that
						// string, so one number inside another doesn't match.
						if (!mSelectPassenger.contains("=" + ticketInfo.getDocumentNo() + "=")) {
							mSelectPassenger += ("=" + ticketInfo.getDocumentNo() + "=");
						}
					}else {
						selectPassenger.setImageResource(R.drawable.weixuanjuanjiaojuxing);
						selectPassenger.setTag("notSelect");
						if (mSelectPassenger.contains("=" + ticketInfo.getDocumentNo() + "=")) {
							// Because matching is by document number, two tickets sharing one
							// number are selected or cleared together and are both sent at submit.
							mSelectPassenger = mSelectPassenger.replace("=" + ticketInfo.getDocumentNo() + "=", "");
						}
					}
					
				}
			});
			
			passengerContainer.addView(view);
		}
	}
	
	//切换改签方式时
	final void switchChangeMode(){
		// Starts every row with time views not clickable, then shows the editable code fields or
		// the read-only labels and sets the time clickability for the current mode; "NONE" keeps
		// the layout's default visibility.
		for (int i = 0; i < flightSegmentPartList.size(); i++) {
			//切换航段显示状态
			View view = flightsegmentpartContainer.getChildAt(i);
			RelativeLayout flight = (RelativeLayout) view.findViewById(R.id.flgiht_no_rl);
			RelativeLayout classCode = (RelativeLayout) view.findViewById(R.id.class_code_rl);
			
			TextView flightText = (TextView) view.findViewById(R.id.tv_flight_no);
			TextView classCodeText = (TextView) view.findViewById(R.id.tv_class_code);
			
			NewTextView fromTime = (NewTextView) view.findViewById(R.id.flight_from_time);
			NewTextView toTime = (NewTextView) view.findViewById(R.id.flight_to_time);
			//默认不可点击
			fromTime.setClickable(false);
			toTime.setClickable(false);
			
			if (StringUtils.isEquals(mChangeMode, "RESCHEDULE")) {
				//航班号、舱等可编辑，出发、到达时间不可编辑
				flight.setVisibility(View.VISIBLE);
				classCode.setVisibility(View.VISIBLE);
				
				flightText.setVisibility(View.GONE);
				classCodeText.setVisibility(View.GONE);
				
				fromTime.setClickable(false);
				toTime.setClickable(false);
				
				
			}else if (StringUtils.isEquals(mChangeMode, "UPGRADE")) {
				//航班号、舱等不可编辑，出发、到达时间可编辑
				flight.setVisibility(View.GONE);
				classCode.setVisibility(View.GONE);
				flightText.setVisibility(View.VISIBLE);
				classCodeText.setVisibility(View.VISIBLE);
				fromTime.setClickable(true);
				toTime.setClickable(true);
				
				
			}else if (StringUtils.isEquals(mChangeMode, "RESCHEDULE_UPGRADE")) {
				//航班号、舱等、出发、到达时间可编辑
				flight.setVisibility(View.VISIBLE);
				classCode.setVisibility(View.VISIBLE);
				flightText.setVisibility(View.GONE);
				classCodeText.setVisibility(View.GONE);
				fromTime.setClickable(true);
				toTime.setClickable(true);
			}
			
		}
	}

	/**
	 * Puts all three mode buttons back to the unselected image, the one a passenger row shows for
	 * "notSelect", before a click handler highlights its own button.
	 */
	final void switchChangeUpdateStatus() {
		mChangeUpdate1.setImageResource(R.drawable.weixuanjuanjiaojuxing);
		mChangeUpdate2.setImageResource(R.drawable.weixuanjuanjiaojuxing);
		mChangeUpdate3.setImageResource(R.drawable.weixuanjuanjiaojuxing);
	}

	/**
	 * Refuses to send until at least one passenger is chosen and every segment passes the time
	 * check, then posts the request; a success ends the activity with RESULT_OK.
	 */
	final void submitChangeTicketAction(){
		if (StringUtils.isEmpty(mSelectPassenger)) {
			ToastUtils.show(mActivity, "请选择乘客");
			return;
		}
		
		for (int i = 0; i < flightsegmentpartContainer.getChildCount(); i++) {
			//校验各航段的出发与到达时间
			View view = flightsegmentpartContainer.getChildAt(i);
			DateSelectTextView fromTime = (DateSelectTextView) view.findViewById(R.id.flight_from_time);
			DateSelectTextView toTime = (DateSelectTextView) view.findViewById(R.id.flight_to_time);
			// Compares the displayed texts; only a result of exactly 1 stops submission, so any
			// other return value lets the request go ahead.
			int comparison = CommonUtils.compareDateTime(fromTime.getText().toString(), toTime.getText().toString());
			if (comparison == 1) {
				ToastUtils.show(mActivity, "改签的出发时间不能早于改签的到达时间");
				return;
			}
		}
		
		// The request carries the pre-change order id, the memo from the comment box and
		// mChangeMode as the endorse type, even when refunding.
		AppEndorseFlightOrderRequest request = new AppEndorseFlightOrderRequest();
		request.setOrderId(mOrderResponse.getOrderBasicInfo().getOrderId());		// 退改签前的订单OrderId
		request.setRefundAndEndorseRule("退改签");
		request.setMemo(mComment.getText().toString());
		request.setEndorseType(mChangeMode);

		List<AppEndorseInfo> endorseInfos = new ArrayList<AppEndorseInfo>();
		AppEndorseInfo adultEndorse = new AppEndorseInfo();
		AppEndorseInfo childendorse = new AppEndorseInfo();
		AppEndorseInfo infantendorse = new AppEndorseInfo();

		List<AppEndorseTicketInfo> adultTickets = new ArrayList<AppEndorseTicketInfo>();
		List<AppEndorseTicketInfo> childTickets = new ArrayList<AppEndorseTicketInfo>();
		List<AppEndorseTicketInfo> infantTickets = new ArrayList<AppEndorseTicketInfo>();

		List<AppEndorseFlightSegmentInfo> flightSegments = new ArrayList<AppEndorseFlightSegmentInfo>();
		
		// Groups selected tickets by passenger type so each type becomes its own endorse entry
		// with its own ticket list.
		for (int i = 0; i < ticketInfoList.size(); i++) {
			TicketInfo ticketInfo = ticketInfoList.get(i);
			if (mSelectPassenger.contains("=" + ticketInfo.getDocumentNo() + "=")) {
				AppEndorseTicketInfo endorseTicketInfo = new AppEndorseTicketInfo();
				endorseTicketInfo.setPassengerName(ticketInfo.getPassengerName());
				endorseTicketInfo.setDocumentNo(ticketInfo.getDocumentNo());
				endorseTicketInfo.setTicketNo(ticketInfo.getTicketNo());
				endorseTicketInfo.setConsecutiveSeqNo(ticketInfo.getConsecutiveSeqNo());
				endorseTicketInfo.setPassengerType(ticketInfo.getPassengerType());
				
				String passengerType = ticketInfo.getPassengerType();
				
				if (StringUtils.isEquals("ADU", passengerType)) {
					// The PNR is overwritten for each ticket in the group, so with two adult
					// tickets on PNRs P1 then P2 the adult entry carries P2.
					adultEndorse.setEndorsePnr(ticketInfo.getPnr());
					adultTickets.add(endorseTicketInfo);
				}else if (StringUtils.isEquals("INF", passengerType)) {
					infantendorse.setEndorsePnr(ticketInfo.getPnr());
					infantTickets.add(endorseTicketInfo);
				}else if (StringUtils.isEquals("CHD", passengerType)) {
					childendorse.setEndorsePnr(ticketInfo.getPnr());
					childTickets.add(endorseTicketInfo);
				}
			}
		}

		// Reads the segment objects after the editors and pickers have changed them, so flight
		// number, class and times are the user's values.
		for (int i = 0; i < flightSegmentPartList.size(); i++) {
			FlightSegmentInfo segmentInfo = flightSegmentPartList.get(i);

			AppEndorseFlightSegmentInfo segment = new AppEndorseFlightSegmentInfo();
			segment.setFlightNo(segmentInfo.getFlightNo());
			// Relies on origFlightNoList matching the segment list index for index.
			segment.setOrigFlightNo(origFlightNoList.get(i));
			segment.setDepartmentDate(segmentInfo.getDepartmentDate() + " " + segmentInfo.getDepartmentTime());
			segment.setArrivalDate(segmentInfo.getArrivalDate() + " " + segmentInfo.getArrivalTime());
			segment.setClassCode(segmentInfo.getClassCode());
			
			flightSegments.add(segment);
		}
		
		// Only non-empty groups are added, in the order adult, infant, child, and all of them
		// share the one flightSegments list.
		if (adultTickets.size() > 0) {
			adultEndorse.setEndorseTicketInfos(adultTickets);
			adultEndorse.setEndorseFlightSegmentInfos(flightSegments);
			endorseInfos.add(adultEndorse);
		}
		
		if (infantTickets.size() > 0) {
			infantendorse.setEndorseTicketInfos(infantTickets);
			infantendorse.setEndorseFlightSegmentInfos(flightSegments);
			endorseInfos.add(infantendorse);
		}
		
		if (childTickets.size() > 0) {
			childendorse.setEndorseTicketInfos(childTickets);
			childendorse.setEndorseFlightSegmentInfos(flightSegments);
			endorseInfos.add(childendorse);
		}
		
		request.setEndorseInfos(endorseInfos);

		// The body is assembled by hand so the request object sits under a key that depends on
		// refund, next to the app's request meta info.
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"requestMetaInfo\":");
		sb.append(gson.toJson(TdxApp.getInstance().getRequestMetaInfo()));
		// 退改签提交
		sb.append(refund ? ",\"AppRefundFlightOrderRequest\":" : ",\"AppEndorseFlightOrderRequest\":");
		sb.append(gson.toJson(request));
		sb.append("}");

		
		RequestParams params = new RequestParams();
		try {
			// UTF-8 is always supported in Java, so this catch is not expected to run.
			params.setBodyEntity(new StringEntity(sb.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		HttpUtils http = new HttpUtils();
		// Refunds go to the refund endpoint from Urls2; changes go to the fixed domestic flight
		// service endpoint.
		http.send(HttpRequest.HttpMethod.POST, refund ? Urls2.REFUND_GUONEI_TICKET_URL : "https://service.example/tops-openapi/service/flight/domestic", params, new RequestCallBackWithLoading<String>(mActivity) {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				
				try {
					// A missing response key raises JSONException, which sends control to the
					// fallback that shows the server's responseMetaInfo reason instead.
					String responsestr = new JSONObject(responseInfo.result).get(refund ? "AppRefundFlightOrderResponse" : "AppEndorseFlightOrderResponse").toString();
					
					AppEndorseFlightOrderResponse appEndorseFlightOrderResponse = gson.fromJson(responsestr, AppEndorseFlightOrderResponse.class);
					List<AppEndorseResult> endorseResults = appEndorseFlightOrderResponse.getEndorseResult();
					boolean endorseSuccess = true;
					// A single "FAILED" entry marks the whole submission failed; in that case no
					// toast is shown and the screen stays open.
					if (endorseResults != null && endorseResults.size() > 0) {
						for (AppEndorseResult appEndorseResult : endorseResults) {
							if (StringUtils.isEquals("FAILED", appEndorseResult.getEndorseStatus())) {//改签状态
								endorseSuccess = false;
							}
						}
						if (endorseSuccess) {
							// The refund response is parsed into the same response class, so the
							// original order id is read the same way for both outcomes.
							ToastUtils.show(mActivity, "订单号"+appEndorseFlightOrderResponse.getOrigOrderId()+(refund ? "退票成功" : "改签成功"));
							setResult(RESULT_OK);
							finish();
						}
					}else {
						// Shown for both a null and an empty result list, for refunds as well as
						// changes.
						ToastUtils.show(mActivity, "改签失败，请联系客服");
					}
				} catch (JSONException e) {
					// Used when the expected key is absent; if responseMetaInfo is also missing,
					// the error is only printed and the user sees nothing.
					try {
						String reason = new JSONObject(responseInfo.result).get("responseMetaInfo").toString();
						ResponseMetaInfo responseMetaInfo = gson.fromJson(reason, ResponseMetaInfo.class);
						ToastUtils.show(mActivity, responseMetaInfo.getReason());
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				}
			}
		});
	}
}
