/*
 * Shows a change-ticket screen for an international order, using the order detail passed in the
 * intent. The user picks passengers and a change mode, and can edit each flight segment's number,
 * class code and times; the screen then posts a change request and handles the reply. The segment
 * and ticket lists are taken straight from the order object, so listeners change those
 * FlightSegmentInfo objects in place and the submit step reads them back. Passenger selection
 * lives in mSelectPassenger and the mode in mChangeMode. Rows must be built before
 * switchChangeMode runs, because it finds each segment's row by the same index as the list.
 */
package com.solvarex.tdx.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.CustomTextWatcher;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.entity.ResponseMetaInfo;
import com.solvarex.tdx.entity.changeticket.AppEndorseFlightOrderRequest;
import com.solvarex.tdx.entity.changeticket.AppEndorseFlightOrderResponse;
import com.solvarex.tdx.entity.changeticket.AppEndorseFlightSegmentInfo;
import com.solvarex.tdx.entity.changeticket.AppEndorseInfo;
import com.solvarex.tdx.entity.changeticket.AppEndorseResult;
import com.solvarex.tdx.entity.changeticket.AppEndorseTicketInfo;
import com.solvarex.tdx.entity.guojiorderdetail.AppOrderDetailQueryResponse;
import com.solvarex.tdx.entity.guojiorderdetail.FlightSegmentInfo;
import com.solvarex.tdx.entity.guojiorderdetail.TicketInfo;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.StringUtils;
import com.solvarex.tdx.util.ToastUtils;
import com.solvarex.tdx.widget.DateSelectTextView;
import com.solvarex.tdx.widget.NewTextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityGuojiChangeTicket extends BaseActivity {

    /**
     * Lets the anonymous listeners below use the activity as a context, since inside them this
     * refers to the listener.
     */
    Activity mActivity = this;

    private ImageView mBack;
    /**
     * Set once in onCreate from the intent and read again at submit for the order id.
     */
    private AppOrderDetailQueryResponse mOrderResponse;
    // 旅程
    private LinearLayout flightsegmentpartContainer;
    /**
     * The empty list is replaced in onCreate by the order's own segment list, so edits made on
     * screen land in the order object.
     */
    private List<FlightSegmentInfo> flightSegmentPartList = new ArrayList<FlightSegmentInfo>();
    /**
     * Holds one entry per segment, in the same order as flightSegmentPartList. It is filled while
     * the rows are built, before any edit can happen, and read by index at submit.
     */
    private List<String> origFlightNoList = new ArrayList<String>(); // 预订的航班号
    // 乘客信息
    private LinearLayout passengerContainer;
    /**
     * Like the segment list, this is replaced in onCreate by the order's ticket list.
     */
    private List<TicketInfo> ticketInfoList = new ArrayList<TicketInfo>();

    /**
     * These three images act as one radio group for the change mode.
     */
    ImageView mChangeUpdate1, mChangeUpdate2, mChangeUpdate3;

    /**
     * Stays NONE until one of the three mode images is tapped. Submit sends whatever value it
     * holds as the endorse type.
     */
    String mChangeMode = "NONE";
    /**
     * An empty string means no passenger is selected, and submit then only shows a prompt.
     */
    String mSelectPassenger = "";

    private EditText mComment;
    private Button mChangeTicket;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_ticket);

        mBack = (ImageView) findViewById(R.id.back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The caller must supply an AppOrderDetailQueryResponse under the key orderResponse. The
        // two lists below are read from it right away, so a missing extra fails here.
        mOrderResponse = (AppOrderDetailQueryResponse) getIntent().getSerializableExtra("orderResponse");
        flightSegmentPartList = mOrderResponse.getFlightSegmentSummary().getFlightSegmentPart();
        ticketInfoList = mOrderResponse.getTicketSummery().getTicketPart();

        flightsegmentpartContainer = (LinearLayout) findViewById(R.id.flightsegmentpart_container);
        passengerContainer = (LinearLayout) findViewById(R.id.passenger_container);

        mChangeUpdate1 = (ImageView) findViewById(R.id.change_update1);
        mChangeUpdate2 = (ImageView) findViewById(R.id.change_update2);
        mChangeUpdate3 = (ImageView) findViewById(R.id.change_update3);

        mComment = (EditText) findViewById(R.id.comment);

        // Each mode handler clears all three images, records its mode, marks its own image with
        // the selected drawable, and then reapplies the segment layout for that mode.
        mChangeUpdate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchChangeUpdateStatus();
                mChangeMode = "RESCHEDULE";
                mChangeUpdate1.setImageResource(R.drawable.xuanzhongyuanjiaojuxing);
                switchChangeMode();
            }
        });
        mChangeUpdate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchChangeUpdateStatus();
                mChangeMode = "UPGRADE";
                mChangeUpdate2.setImageResource(R.drawable.xuanzhongyuanjiaojuxing);
                switchChangeMode();
            }
        });
        mChangeUpdate3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchChangeUpdateStatus();
                mChangeMode = "RESCHEDULE_UPGRADE";
                mChangeUpdate3.setImageResource(R.drawable.xuanzhongyuanjiaojuxing);
                switchChangeMode();
            }
        });

        mChangeTicket = (Button) findViewById(R.id.change_action);
        mChangeTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitChangeTicketAction();
            }
        });

        // This order matters. switchChangeMode reads segment rows from flightsegmentpartContainer
        // by index, so those rows must exist before it is called.
        createPassengerInfoList();
        createFlightSegmentPartList();
        switchChangeMode();
    }

    /**
     * Inflates one row per ticket, in ticketInfoList order. Each row shows the passenger's name,
     * type, document and ticket number, and has a toggle image that adds or removes that
     * passenger's document number in mSelectPassenger.
     */
    private void createPassengerInfoList() {
        View view;
        TextView passengerNameTV, passengerTypeTV, cardNoTV, cardTypeTV, ticketTitleTV, ticketNoTV;
        for (int i = 0; i < ticketInfoList.size(); i++) {
            final TicketInfo ticketInfo = ticketInfoList.get(i);
            view = View.inflate(mActivity, R.layout.container_change_passenger, null);
            passengerNameTV = (TextView) view.findViewById(R.id.passenger_name);
            passengerTypeTV = (TextView) view.findViewById(R.id.passenger_type);
            cardNoTV = (TextView) view.findViewById(R.id.document_no);
            cardTypeTV = (TextView) view.findViewById(R.id.document_type);
            ticketTitleTV = (TextView) view.findViewById(R.id.ticket_title);
            ticketNoTV = (TextView) view.findViewById(R.id.ticket_no);
            final ImageView selectPassengerView = (ImageView) view.findViewById(R.id.select_passenger);
            passengerNameTV.setText(ticketInfo.getPassengerName());

            String pType = ticketInfo.getPassengerType();
            // Passenger type codes other than ADU, INF and CHD leave the type text as the layout
            // inflated it.
            if(StringUtils.isEquals("ADU", pType)){
                passengerTypeTV.setText("成人");
            }else if(StringUtils.isEquals("INF", pType)){
                passengerTypeTV.setText("婴儿");
            }else if(StringUtils.isEquals("CHD", pType)){
                passengerTypeTV.setText("儿童");
            }

            String cType = ticketInfo.getDocumentType();
            // Document type codes other than NI, PP and ID likewise leave the type text untouched.
            if(StringUtils.isEquals("NI", cType)){
                cardTypeTV.setText("身份证");
            }else if(StringUtils.isEquals("PP", cType)){
                cardTypeTV.setText("护照");
            }else if(StringUtils.isEquals("ID", cType)){
                cardTypeTV.setText("其他");
            }

            cardNoTV.setText(ticketInfo.getDocumentNo());
            // When a ticket has no ticket number, its title and value are hidden and the value is
            // cleared.
            if(!StringUtils.isEmpty(ticketInfo.getTicketNo())){
                ticketTitleTV.setVisibility(View.VISIBLE);
                ticketNoTV.setVisibility(View.VISIBLE);
                ticketNoTV.setText(ticketInfo.getTicketNo());
            }else{
                ticketTitleTV.setVisibility(View.GONE);
                ticketNoTV.setVisibility(View.GONE);
                ticketNoTV.setText("");
            }

            selectPassengerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toggle's tag must be non-null from the layout, because toString is
                    // called on it. Any tag other than notSelect is treated as selected and
                    // switches the toggle off.
                    if(StringUtils.isEquals("notSelect", selectPassengerView.getTag().toString())){
                        selectPassengerView.setImageResource(R.drawable.xuanzhongyuanjiaojuxing);
                        selectPassengerView.setTag("select");
                        // mSelectPassenger is a string of document numbers, each between "=" signs.
                        // For example, selecting "A1" and then "B2" gives "=A1==B2=". Membership is
                        // tested on whole entries, so a document number that occurs inside another
                        // one is not taken for it.
                        if(!mSelectPassenger.contains("=" + ticketInfo.getDocumentNo() + "=")){
                            mSelectPassenger += "=" + ticketInfo.getDocumentNo() + "=";
                        }
                    }else{
                        selectPassengerView.setImageResource(R.drawable.weixuanjuanjiaojuxing);
                        selectPassengerView.setTag("notSelect");
                        if(mSelectPassenger.contains("=" + ticketInfo.getDocumentNo() + "=")){
                            // Only the whole entry is removed, matched as literal text.
                            mSelectPassenger = mSelectPassenger.replace("=" + ticketInfo.getDocumentNo() + "=", "");
                        }
                    }
                }
            });

            // Rows are appended, so calling this a second time would add duplicate rows.
            passengerContainer.addView(view);
        }
    }

    /**
     * Inflates one editable row per flight segment. Each row shows the booked values, lets the
     * user change the flight number, class code and both times, and writes every change straight
     * back into that segment's FlightSegmentInfo.
     */
    private void createFlightSegmentPartList() {
        View view;
        NewTextView fromPlaceNameTV;
        DateSelectTextView fromTimeTV;
        DateSelectTextView toTimeTV;
        RelativeLayout ruleControl;
        ImageView clearFn, clearCC;
        for(int i=0; i<flightSegmentPartList.size(); i++){
            final FlightSegmentInfo info = flightSegmentPartList.get(i);
            // The text watcher below writes edits into info, so the booked number is kept first.
            origFlightNoList.add(info.getFlightNo());
            view = View.inflate(mActivity, R.layout.container_guonei_change_lightsegmentinfo, null);
            // 出发地到目的地名称
            fromPlaceNameTV = (NewTextView) view.findViewById(R.id.flight_from_name);
            // 出发时间
            fromTimeTV = (DateSelectTextView) view.findViewById(R.id.flight_from_time);
            // 到达时间
            toTimeTV = (DateSelectTextView) view.findViewById(R.id.flight_to_time);
            // 航班号
            final TextView flightNo = (TextView) view.findViewById(R.id.tv_flight_no);
            // 舱位
            final TextView classCode = (TextView) view.findViewById(R.id.tv_class_code);
            // 航班号文本
            final EditText flightNoEditTxt = (EditText) view.findViewById(R.id.et_flight_no);
            // 舱位文本
            final EditText classCodeEditTxt = (EditText) view.findViewById(R.id.et_class_code);
            // 改签规则
            ruleControl = (RelativeLayout) view.findViewById(R.id.rule_control);
            final ImageView ruleDeco = (ImageView) view.findViewById(R.id.rule_deco);
            final TextView ruleContentTV = (TextView) view.findViewById(R.id.rule_content);
            // 清空航班号
            clearFn = (ImageView) view.findViewById(R.id.clear_flight_no);
            // Clearing sets the text to empty, which fires the watcher below, so the segment's
            // flight number also becomes empty.
            clearFn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    flightNoEditTxt.setText("");
                }
            });
            // 清空舱位
            clearCC = (ImageView) view.findViewById(R.id.clear_class_code);
            clearCC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    classCodeEditTxt.setText("");
                }
            });
            // \->
            TextView direction = (TextView) view.findViewById(R.id.direction);

            // The header keeps the booked flight number, because nothing updates this view after
            // an edit.
            fromPlaceNameTV.setText(info.getAirCompanyName() + " " + info.getFlightNo());
            fromTimeTV.setText(info.getDepartmentDate() + " " + info.getDepartmentTime());
            toTimeTV.setText(info.getArrivalDate() + " " + info.getArrivalTime());
            flightNo.setText(info.getFlightNo());
            classCode.setText(info.getClassCode());
            // These texts are set before the watchers are added further down, so filling them in
            // does not run the watchers.
            flightNoEditTxt.setText(info.getFlightNo());
            classCodeEditTxt.setText(info.getClassCode());

            // The direction marker is always hidden on this screen.
            direction.setVisibility(View.INVISIBLE);

            // The picked text must be a date and a time joined by a single space. Text "X Y"
            // stores date X and time Y on the segment, while text with no space makes the index 1
            // lookup throw.
            fromTimeTV.setOnTimeSelected(new DateSelectTextView.OnTimeSelected() {
                @Override
                public void callbak(String text) {
                    Log.e("时间： ", text);
                    String date = text.split(" ")[0];
                    String time = text.split(" ")[1];
                    info.setDepartmentDate(date);
                    info.setDepartmentTime(time);
                }
            });
            // Same split as the departure picker, but it writes the arrival date and time.
            toTimeTV.setOnTimeSelected(new DateSelectTextView.OnTimeSelected() {
                @Override
                public void callbak(String text) {
                    String date = text.split(" ")[0];
                    String time = text.split(" ")[1];
                    info.setArrivalDate(date);
                    info.setArrivalTime(time);
                }
            });

            // Every edit updates both the read-only label and the segment object, so the flight
            // number that is sent always matches the last text typed.
            flightNoEditTxt.addTextChangedListener(new CustomTextWatcher(){
                @Override
                public void afterTextChanged(Editable s) {
                    String fn = flightNoEditTxt.getText().toString();
                    flightNo.setText(fn);
                    info.setFlightNo(fn);
                }
            });
            classCodeEditTxt.addTextChangedListener(new CustomTextWatcher(){
                @Override
                public void afterTextChanged(Editable s) {
                    String cc = classCodeEditTxt.getText().toString();
                    classCode.setText(cc);
                    info.setClassCode(cc);
                }
            });

            // Only the last segment shows the change-rule row, with a fixed notice that starts
            // expanded. All other rows hide it.
            if(i==flightSegmentPartList.size()-1){
                ruleContentTV.setVisibility(View.VISIBLE);
                ruleContentTV.setText("以航空公司实际确认为准");
                ruleControl.setVisibility(View.VISIBLE);

                // Tapping toggles the notice. Collapsing rotates the deco from 0 to -180 degrees
                // about the X axis, and expanding sets the rotation back to 0.
                ruleControl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(ruleContentTV.getVisibility() == View.VISIBLE){
                            ObjectAnimator.ofFloat(ruleDeco, "rotationX", 0.0f, -180.0f).start();
                            ruleContentTV.setVisibility(View.GONE);
                        }else{
                            ObjectAnimator.ofFloat(ruleDeco, "rotationX", 0.0f, 0.0f).start();
                            ruleContentTV.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }else{
                ruleContentTV.setVisibility(View.GONE);
                ruleControl.setVisibility(View.GONE);
            }

            flightsegmentpartContainer.addView(view);
        }
    }

    /**
     * Resets all three mode images to the unselected drawable, so the caller can then mark just
     * one.
     */
    final void switchChangeUpdateStatus(){
        mChangeUpdate1.setImageResource(R.drawable.weixuanjuanjiaojuxing);
        mChangeUpdate2.setImageResource(R.drawable.weixuanjuanjiaojuxing);
        mChangeUpdate3.setImageResource(R.drawable.weixuanjuanjiaojuxing);
    }

    // 根据选择的改签类型，处理航班信息
    final void switchChangeMode(){
        // Reapplies each segment row for the current mode. Row i of the container is paired with
        // segment i, and that pairing holds because createFlightSegmentPartList adds exactly one
        // row per segment, in list order.
        RelativeLayout flgihtNoRL;
        RelativeLayout classCodeRL;
        TextView tvFlightNo;
        TextView tvClassCode;
        NewTextView flightFromTime;
        NewTextView flightToTime;
        View view;
        for(int i=0; i<flightSegmentPartList.size(); i++){
            view = flightsegmentpartContainer.getChildAt(i);
            flgihtNoRL = (RelativeLayout) view.findViewById(R.id.flgiht_no_rl);
            classCodeRL = (RelativeLayout) view.findViewById(R.id.class_code_rl);
            tvFlightNo = (TextView) view.findViewById(R.id.tv_flight_no);
            tvClassCode = (TextView) view.findViewById(R.id.tv_class_code);
            flightFromTime = (NewTextView) view.findViewById(R.id.flight_from_time);
            flightToTime = (NewTextView) view.findViewById(R.id.flight_to_time);

            // Both times start unclickable for every row, so in NONE mode the times stay locked
            // and the rows keep their inflated visibility.
            flightFromTime.setClickable(false);
            flightToTime.setClickable(false);

            // RESCHEDULE shows the editable number and class rows, hides the plain labels, and
            // keeps the times unclickable.
            if(StringUtils.isEquals(mChangeMode, "RESCHEDULE")) {
                flgihtNoRL.setVisibility(View.VISIBLE);
                classCodeRL.setVisibility(View.VISIBLE);

                tvFlightNo.setVisibility(View.GONE);
                tvClassCode.setVisibility(View.GONE);

                flightFromTime.setClickable(false);
                flightToTime.setClickable(false);
            }else if(StringUtils.isEquals(mChangeMode, "UPGRADE")){
                // UPGRADE hides the editable rows, shows the plain labels, and makes both times
                // clickable.
                flgihtNoRL.setVisibility(View.GONE);
                classCodeRL.setVisibility(View.GONE);

                tvFlightNo.setVisibility(View.VISIBLE);
                tvClassCode.setVisibility(View.VISIBLE);

                flightFromTime.setClickable(true);
                flightToTime.setClickable(true);
            }else if(StringUtils.isEquals(mChangeMode, "RESCHEDULE_UPGRADE")){
                // RESCHEDULE_UPGRADE shows the editable rows and also makes both times clickable.
                flgihtNoRL.setVisibility(View.VISIBLE);
                classCodeRL.setVisibility(View.VISIBLE);

                tvFlightNo.setVisibility(View.GONE);
                tvClassCode.setVisibility(View.GONE);

                flightFromTime.setClickable(true);
                flightToTime.setClickable(true);
            }
        }
    }

    /**
     * Validates the input, builds an AppEndorseFlightOrderRequest from the selected passengers and
     * every segment, then posts it. Passengers are grouped into one AppEndorseInfo per type, and
     * each group carries the full segment list.
     */
    final void submitChangeTicketAction(){
        if(!StringUtils.isEmpty(mSelectPassenger)){
            // 处理旅程
            View view;
            DateSelectTextView fromDateView;
            DateSelectTextView toDateView;
            // Each row's shown times are passed to CommonUtils.compareDateTime. A result of 1 on
            // any row stops the submit with a toast and sends nothing. The check reads the view
            // text, not the segment objects.
            for(int i=0; i<flightsegmentpartContainer.getChildCount(); i++){
                view = flightsegmentpartContainer.getChildAt(i);
                fromDateView = (DateSelectTextView) view.findViewById(R.id.flight_from_time);
                toDateView = (DateSelectTextView) view.findViewById(R.id.flight_to_time);

                int result = CommonUtils.compareDateTime(fromDateView.getText().toString(), toDateView.getText().toString());
                if(result == 1){
                    ToastUtils.show(mActivity, "改签的出发时间不能早于改签的到达时间");
                    return;
                }
            }

            AppEndorseFlightOrderRequest request = new AppEndorseFlightOrderRequest();
            request.setOrderId(mOrderResponse.getOrderBasicInfo().getOrderId());
            // The rule field is always sent as this fixed text.
            request.setRefundAndEndorseRule("退改签");

            request.setMemo(mComment.getText().toString());
            request.setEndorseType(mChangeMode);

            List<AppEndorseInfo>  endorseInfos = new ArrayList<AppEndorseInfo>();
            // One group per passenger type. A group's PNR is overwritten by each selected ticket
            // of that type, so it ends up holding the PNR of the last such ticket in list order.
            AppEndorseInfo adt = new AppEndorseInfo();
            AppEndorseInfo chd = new AppEndorseInfo();
            AppEndorseInfo inf = new AppEndorseInfo();
            // 乘客信息
            AppEndorseTicketInfo appEndorseTicketInfo;
            List<AppEndorseTicketInfo>  adtList = new ArrayList<AppEndorseTicketInfo>();
            List<AppEndorseTicketInfo>  chdList = new ArrayList<AppEndorseTicketInfo>();
            List<AppEndorseTicketInfo>  infList = new ArrayList<AppEndorseTicketInfo>();
            // 旅程
            AppEndorseFlightSegmentInfo appEndorseFlightSegmentInfo;
            List<AppEndorseFlightSegmentInfo> flightList = new ArrayList<AppEndorseFlightSegmentInfo>();

            // Tickets are taken in ticketInfoList order. Selected tickets whose type is none of
            // ADU, INF or CHD go into no group and are not sent.
            for(TicketInfo ticketInfo : ticketInfoList){
                // A passenger is sent when their document number is a whole entry of the selection
                // string. This is the same rule used when the selection was built.
                if(mSelectPassenger.contains("=" + ticketInfo.getDocumentNo() + "=")){
                    appEndorseTicketInfo = new AppEndorseTicketInfo();
                    appEndorseTicketInfo.setPassengerName(ticketInfo.getPassengerName());
                    appEndorseTicketInfo.setDocumentNo(ticketInfo.getDocumentNo());
                    appEndorseTicketInfo.setTicketNo(ticketInfo.getTicketNo());
                    appEndorseTicketInfo.setConsecutiveSeqNo(ticketInfo.getConsecutiveSeqNo());
                    appEndorseTicketInfo.setPassengerType(ticketInfo.getPassengerType());

                    String pType = ticketInfo.getPassengerType();
                    if(StringUtils.isEquals("ADU", pType)){
                        adt.setEndorsePnr(ticketInfo.getPnr());
                        adtList.add(appEndorseTicketInfo);
                    }else if(StringUtils.isEquals("INF", pType)){
                        inf.setEndorsePnr(ticketInfo.getPnr());
                        infList.add(appEndorseTicketInfo);
                    }else if(StringUtils.isEquals("CHD", pType)){
                        chd.setEndorsePnr(ticketInfo.getPnr());
                        chdList.add(appEndorseTicketInfo);
                    }
                }
            }

            // Every segment is sent, edited or not, with its current values and the booked number
            // kept before any edit.
            for(FlightSegmentInfo flightSegmentInfo : flightSegmentPartList){
                appEndorseFlightSegmentInfo = new AppEndorseFlightSegmentInfo();
                appEndorseFlightSegmentInfo.setFlightNo(flightSegmentInfo.getFlightNo());
                // The text watchers have already written any edit back into info, so the original
                // number comes from the list kept before any edit.
                appEndorseFlightSegmentInfo.setOrigFlightNo(origFlightNoList.get(flightSegmentPartList.indexOf(flightSegmentInfo)));
                // Date and time are joined with one space, the same shape the pickers split.
                appEndorseFlightSegmentInfo.setDepartmentDate(flightSegmentInfo.getDepartmentDate() + " " + flightSegmentInfo.getDepartmentTime());
                appEndorseFlightSegmentInfo.setArrivalDate(flightSegmentInfo.getArrivalDate() + " " + flightSegmentInfo.getArrivalTime());
                appEndorseFlightSegmentInfo.setClassCode(flightSegmentInfo.getClassCode());
                flightList.add(appEndorseFlightSegmentInfo);
            }

            // Groups are added only when they hold at least one ticket, in the order adult,
            // infant, child. All of them share the same flightList instance. If no group is added,
            // the request is still sent with an empty list.
            if(adtList.size()>0){
                adt.setEndorseTicketInfos(adtList);
                adt.setEndorseFlightSegmentInfos(flightList);
                endorseInfos.add(adt);
            }
            if(infList.size()>0){
                inf.setEndorseTicketInfos(infList);
                inf.setEndorseFlightSegmentInfos(flightList);
                endorseInfos.add(inf);
            }
            if(chdList.size()>0){
                chd.setEndorseTicketInfos(chdList);
                chd.setEndorseFlightSegmentInfos(flightList);
                endorseInfos.add(chd);
            }
            request.setEndorseInfos(endorseInfos);
            
            // The body is made by joining two gson outputs under the keys requestMetaInfo and
            // AppEndorseFlightOrderRequest.
            String json = "{\"requestMetaInfo\":" + gson.toJson(TdxApp.getInstance().getRequestMetaInfo()) + ",\"AppEndorseFlightOrderRequest\":" + gson.toJson(request) + "}";
            Log.e("提交改签请求：", json);
            RequestParams params = new RequestParams();
            try {
                // UTF-8 is a charset every Java platform must support, so the catch below is not
                // reached in practice.
                params.setBodyEntity(new StringEntity(json, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            HttpUtils http = new HttpUtils();
            // The request is sent as a POST, and the reply is handled by the
            // RequestCallBackWithLoading subclass below, created with this activity.
            http.send(HttpRequest.HttpMethod.POST,
                    "https://api.travel-service.example/tops-openapi/service/flight/international",
                    params, 
                    new RequestCallBackWithLoading<String>(mActivity){
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // The base callback runs first, and only then is the body parsed.
                            super.onSuccess(responseInfo);
                            try {
                                // If the AppEndorseFlightOrderResponse key is missing, a
                                // JSONException is thrown and the catch below shows the reason
                                // from responseMetaInfo instead.
                                JSONObject job = new JSONObject(responseInfo.result);
                                String responseJson = job.get("AppEndorseFlightOrderResponse").toString();
                                AppEndorseFlightOrderResponse appEndorseFlightOrderResponse = gson.fromJson(responseJson, AppEndorseFlightOrderResponse.class);
                                List<AppEndorseResult> resultList = appEndorseFlightOrderResponse.getEndorseResult();
                                if(resultList != null && resultList.size()>0){
                                    // The change counts as a success unless some result has status
                                    // FAILED, and any other status counts as success. For example,
                                    // statuses SUCCESS and FAILED give false.
                                    boolean result = true;
                                    for(AppEndorseResult appEndorseResult : resultList){
                                        if(StringUtils.isEquals("FAILED", appEndorseResult.getEndorseStatus())){
                                            result = false;
                                        }
                                    }
                                    // If any result failed, the failure is shown and the user stays
                                    // on this screen.
                                    if(result){
                                        // On success the user is sent to ActivityGlobal with the
                                        // GuojiDetailCallback flag set to true, and this screen
                                        // closes.
                                        ToastUtils.show(mActivity, "订单号" + appEndorseFlightOrderResponse.getOrigOrderId() + "改签成功");
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("GuojiDetailCallback", true);
                                        CommonUtils.openActivity(mActivity, ActivityGlobal.class, bundle);
                                        finish();
                                    }else{
                                        ToastUtils.show(mActivity, "改签失败，请联系客服");
                                    }
                                }else{
                                    // A null or empty result list is reported the same way as a
                                    // failed result.
                                    ToastUtils.show(mActivity, "改签失败，请联系客服");
                                }
                            } catch (JSONException e) {
                                // This fallback parses the body again and shows the reason from
                                // responseMetaInfo. If that key is missing too, only the stack
                                // traces are printed and no message is shown.
                                try {
                                    JSONObject job = new JSONObject(responseInfo.result);
                                    String metaJson = job.get("responseMetaInfo").toString();
                                    ResponseMetaInfo metaInfo = gson.fromJson(metaJson, ResponseMetaInfo.class);
                                    ToastUtils.show(mActivity, metaInfo.getReason());
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                e.printStackTrace();
                            }
                        }
                    });
        }else{
            // No passenger is selected, so nothing is validated or sent.
            ToastUtils.show(mActivity, "请选择乘客");
        }
    }
}
