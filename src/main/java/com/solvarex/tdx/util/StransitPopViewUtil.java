/*
 * Builds the views for an international connecting-flight display: a refund and change rule panel
 * that the user can fold, a one-line summary of one or two flight segments, and a popup
 * InterStransitView that shows both legs and the stop between them. Every method reads the first
 * scheduled entry of the segment at index and of the segment at index2. Equal indices describe a
 * single flight. One shared instance is created lazily and holds the application context, which is
 * used only to construct the popup view.
 */
package com.solvarex.tdx.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvarex.tdx.R;
import com.solvarex.tdx.entity.international.InterFlightScheduled;
import com.solvarex.tdx.entity.international.InterFlightSegment;
import com.solvarex.tdx.entity.international.InterFlightSegmentResult;
import com.solvarex.tdx.entity.international.TicktRule;
import com.solvarex.tdx.widget.calenderlist.InterStransitView;

import java.util.List;

/**
 * @description 国际航班初始化界面布局
 */
public class StransitPopViewUtil
{
    /**
     * Holds the application context, not the caller's context; showStransitPopView uses it only to
     * build InterStransitView.
     */
    private Context context;

    /**
     * Created by the first call to getsInstance and reused for the life of the process.
     */
    private static StransitPopViewUtil sInstance;

    /**
     * Converts the given context to the application context, so the long-lived instance keeps a
     * reference to the application rather than to the component that was passed in.
     */
    private StransitPopViewUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is stored; the context argument of later calls is ignored.
     */
    public static StransitPopViewUtil getsInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StransitPopViewUtil(context);
        }
        return sInstance;
    }

    /**
     * @description 初始化退改签
     */
    public View initChangeRule(final View layout, TicktRule ticktRule)
    {
        // The layout must contain rule_control, rule_deco, rule_content1 and rule_content2,
        // otherwise the lookups below return null.
        RelativeLayout mChangeControl = (RelativeLayout)layout.findViewById(R.id.rule_control);

        final ImageView mIv = (ImageView)layout.findViewById(R.id.rule_deco); 
        
        final TextView mRefund = (TextView)layout.findViewById(R.id.rule_content1);

        final TextView mEndorse = (TextView)layout.findViewById(R.id.rule_content2);

        // All four views are made visible first, so the panel starts expanded whatever state the
        // layout had before.
        mChangeControl.setVisibility(View.VISIBLE);

        mIv.setVisibility(View.VISIBLE);
        
        mRefund.setVisibility(View.VISIBLE);

        mEndorse.setVisibility(View.VISIBLE);

        // When a rule is null the label is followed by 无, so the text view is never left empty.
        if (ticktRule.getRefund() != null)
        {
            mRefund.setText("【退票规则】"+ticktRule.getRefund());
        }
        else
        {
            mRefund.setText("【退票规则】无");
        }
        
        if (ticktRule.getEndorse() != null)
        {
            mEndorse.setText("【改签规则】"+ticktRule.getEndorse());
        }
        else
        {
            mEndorse.setText("【改签规则】无");
        }

        // Tapping the control toggles the icon and both rule texts together between GONE and
        // VISIBLE.
        mChangeControl.setOnClickListener(new View.OnClickListener()
        {

            /**
             * 退改签按钮点击响应事件
             */
            @Override
            public void onClick(View v)
            {
                // Collapses only when both texts are currently on screen; isShown is also false
                // when an ancestor is hidden, and in that case this branch expands them instead.
                if (mRefund.isShown() && mEndorse.isShown())
                {
                    mIv.setVisibility(View.GONE);
                    mRefund.setVisibility(View.GONE);
                    mEndorse.setVisibility(View.GONE);
                }
                else
                {
                    mIv.setVisibility(View.VISIBLE);
                    mRefund.setVisibility(View.VISIBLE);
                    mEndorse.setVisibility(View.VISIBLE);
                }
            }
        });

        // Returns the same layout that was passed in, already filled.
        return layout;
    }
    
    /**
     * @description 初始化航班信息
     */
    public void initFlightDetail(InterFlightSegmentResult data,View layout,int index,int index2) {
        
        // index selects the first segment and index2 the last; each field below reads the first
        // scheduled entry of its segment.
        TextView mFlightFromTv = (TextView)layout.findViewById(R.id.flight_from_name);
        TextView mFlightToTv = (TextView)layout.findViewById(R.id.flight_to_name);
        TextView mFlightFromTimeTv = (TextView)layout.findViewById(R.id.flight_from_time);
        TextView mFlightToTimeTv = (TextView)layout.findViewById(R.id.flight_to_time);
        TextView mFlightFromLocation = (TextView)layout.findViewById(R.id.flight_from_location);
        TextView mFlightToLocation = (TextView)layout.findViewById(R.id.flight_to_location);
        TextView mFlightCenterTv = (TextView)layout.findViewById(R.id.flight_time);
        TextView mFlightCenterTop = (TextView)layout.findViewById(R.id.flight_center_top);

        List<InterFlightSegment> list = data.getFlightSegments();
        // Different indices mean a two-flight trip: the cabin codes and plane models of both
        // segments are joined with "/", so cabin codes Y and B show as 舱位：Y/B.
        if (index != index2) {
            mFlightFromTv.setText("共2个航班");
            mFlightToTv.setText("舱位：" + list.get(index).getCabinCode() +"/"+ list.get(index2).getCabinCode());
            mFlightCenterTop.setText(list.get(index).getScheduledList().get(0).getPlaneModel() +"/"+ list.get(index2).getScheduledList().get(0).getPlaneModel());
        } else {
            mFlightFromTv.setText(list.get(index).getScheduledList().get(0).getFlightNoCN());
            mFlightToTv.setText("舱位：" + list.get(index).getCabinCode());
            mFlightCenterTop.setText(list.get(index).getScheduledList().get(0).getPlaneModel());
        }
        
        // For a date string laid out as yyyy-MM-dd HH:mm, substring(0,10) gives the yyyy-MM-dd
        // part and substring(11,16) gives HH:mm; a string shorter than 16 characters throws
        // StringIndexOutOfBoundsException.
        mFlightCenterTv.setText(list.get(index).getScheduledList().get(0).getFromDate().substring(0,10));
        
        mFlightFromTimeTv.setText(list.get(index).getScheduledList().get(0).getFromDate().substring(11,16));

        // The arrival time comes from the index2 segment, so it marks the end of the whole trip,
        // not the end of the first leg.
        mFlightToTimeTv.setText(list.get(index2).getScheduledList().get(0).getToDate().substring(11,16));

        // The tower is appended after a space only when it is non-null; otherwise only the airport
        // name is shown.
        if (list.get(index).getScheduledList().get(0).getFromTower() == null) {
            mFlightFromLocation.setText(list.get(index).getScheduledList().get(0).getFromAirportCN());
        } else {
            mFlightFromLocation.setText(list.get(index).getScheduledList().get(0).getFromAirportCN()+" "+list.get(index).getScheduledList().get(0).getFromTower());
        }
        
        if (list.get(index2).getScheduledList().get(0).getToTower() == null) {
            // The destination side reads the toTower and toAirportCN of the index2 segment.
            mFlightToLocation.setText(list.get(index2).getScheduledList().get(0).getToAirportCN()+" ");
        } else {
            mFlightToLocation.setText(list.get(index2).getScheduledList().get(0).getToAirportCN() +" "+ list.get(index2).getScheduledList().get(0).getToTower());
        }
    }
    
    /**
     * @description 显示航班详情控件
     */
    public void showStransitPopView(InterFlightSegmentResult data,View layout,int index,int index2)
    {
        // The first leg is the first scheduled entry of segment index; its arrival time and
        // airport also describe the start of the stopover.
        InterFlightScheduled mFlightScheduled1 = data.getFlightSegments().get(index).getScheduledList().get(0);
        String fromFlightNo = mFlightScheduled1.getFlightNoCN();
        // Built as flight number, "/", then the segment's Chinese cabin name; the second leg below
        // uses " /" instead.
        String fromCabin = mFlightScheduled1.getFlightNo() + "/" +data.getFlightSegments().get(index).getCabinCodeCN();
        String fromTime = mFlightScheduled1.getFromDate();
        String fromLength = mFlightScheduled1.getFlightDuration();
        String fromAir = mFlightScheduled1.getFromAirportCN();
        String stetrEndTime = mFlightScheduled1.getToDate();
        String stetrAir = mFlightScheduled1.getToAirportCN(); 
        // Airport name followed by 中转, used as the stopover notice.
        String stetrToast= stetrAir + "中转";
        // The stop lasts from the first segment's arrival to the second segment's departure.
        String stetrLength = TimeUtils.getTwoDateMin(stetrEndTime, data.getFlightSegments().get(index2).getScheduledList().get(0).getFromDate(), 1);
        
        // The second leg is the first scheduled entry of segment index2; its departure marks the
        // end of the stopover.
        InterFlightScheduled mFlightScheduled2 = data.getFlightSegments().get(index2).getScheduledList().get(0);
        String stetrFlight = mFlightScheduled2.getFlightNoCN();
        String stansDetail = mFlightScheduled2.getFlightNo() + " /" + data.getFlightSegments().get(index2).getCabinCodeCN();
        String stetrStartTime = mFlightScheduled2.getFromDate();
        String stetrStartAir = mFlightScheduled2.getFromAirportCN();
        String endTime = mFlightScheduled2.getToDate();
        String endAir = mFlightScheduled2.getToAirportCN();
        String endLength = mFlightScheduled2.getFlightDuration();
        
        // A new popup is created on each call; show(layout) is called before any setter fills it.
        InterStransitView transitView = new InterStransitView(context);

        transitView.show(layout);
        
        /*---去程start---*/

        transitView.setFromFlight(fromFlightNo);
        
        transitView.setFromCabin(fromCabin);

        transitView.setFromTime(fromTime);

        // Prefixes 历时 to the duration after it passes through CommonUtils.separeteString; the same
        // pattern is used for the second leg.
        transitView.setFromDuration("历时" + CommonUtils.separeteString(fromLength));

        transitView.setFromAir(fromAir);

         /*---去程end---*/

         /*---中转start---*/

        transitView.setStransEndTime(stetrEndTime);

        transitView.setStransAir(stetrAir);

        transitView.setStransToast(stetrToast);

        transitView.setStransDuration(stetrLength);

         /*---中转end---*/

        /*---第二程start---*/

        transitView.setStransFlight(stetrFlight);

        transitView.setStansDetail(stansDetail);

        transitView.setFromCabin(fromCabin);
        
        transitView.setStransStartTime(stetrStartTime);

        transitView.setStransStratAir(stetrStartAir);

        transitView.setEndTime(endTime);

        transitView.setEndAir(endAir);

        // The second leg's duration gets the same 历时 prefix as the first leg's.
        transitView.setEndDuration("历时" + CommonUtils.separeteString(endLength));

         /*---第二程end---*/

    }

}
