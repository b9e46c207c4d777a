/*
 * Shows the return leg of an international round trip as one expandable row and, when its fare
 * child is tapped, passes the whole trip on to the price screen. onCreate reads the intent first,
 * because getInfoFromIntent builds the row data (items, lists and returnIndex) that initView then
 * hands to GuojiFlightAdapter and reads in the child click handler. The number of segments in the
 * InterFlightSegmentResult decides which segments form the return leg, and with three segments so
 * does the second segment's correspondRange. The click handler writes the chosen flight into
 * shared fields of the CommonUtils instance before opening ActivityGuoJiPrice.
 */
package com.solvarex.tdx.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.adapter.GuojiFlightAdapter;
import com.solvarex.tdx.entity.international.ChildItem;
import com.solvarex.tdx.entity.international.GroupItem;
import com.solvarex.tdx.entity.international.InterFlightScheduled;
import com.solvarex.tdx.entity.international.InterFlightSegment;
import com.solvarex.tdx.entity.international.InterFlightSegmentResult;
import com.solvarex.tdx.entity.international.PolicyReturnPoint;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ActivityGuijiRoundSecond extends BaseActivity {

	String locationFrom,locationTo;
	private ImageView back;
	private TextView date;
	private TextView location_way_time;
	private TextView location_flight_info;
	private String endTime;
	/**
	 * Group rows for the adapter; lists holds each group's child rows at the same position, so
	 * initDatas grows both lists together.
	 */
	private List<GroupItem> items = new ArrayList<GroupItem>();
	private List<List<ChildItem>> lists = new ArrayList<List<ChildItem>>();
	/**
	 * Comes from the intent and feeds only the header texts; initDatas builds its own local
	 * GroupItem for the list row.
	 */
	private GroupItem groupItem;
	ExpandableListView result_list;
	GuojiFlightAdapter adapter;
	
	/**
	 * Picks the first and last segment of the return leg from the segment count. Example: with 3
	 * segments where segment 1 has correspondRange 1, segments 0 and 1 are the outbound leg and
	 * the return is segment 2 alone, so the call is (2, 2, direct); with correspondRange 2 the
	 * return connects segments 1 and 2. Any other count or range value never calls initDatas,
	 * which leaves the list empty and returnIndex at 0.
	 */
	private void getInfoFromIntent(){
		locationFrom = getIntentInfo("locationFrom");
		locationTo = getIntentInfo("locationTo");
		groupItem = (GroupItem) getIntentSerializable("groupItem");
		endTime = getIntentInfo("endTime");
		segmentResult = (InterFlightSegmentResult) getIntentSerializable("result");
		List<InterFlightSegment> segments = segmentResult.getFlightSegments();
		if(segments.size() == 2){
			initDatas(segments, 1, 1, false);
		}
		else if(segments.size() == 3){
			if(segments.get(1).getCorrespondRange() == 1){
				initDatas(segments, 2, 2, false);
			}
			else if(segments.get(1).getCorrespondRange() == 2){
				initDatas(segments, 1, 2, true);
			}
		}
		else if(segments.size() == 4){
			// Four segments mean two on each leg, so the return connects segments 2 and 3.
			initDatas(segments, 2, 3, true);
		}
	}
	InterFlightSegmentResult segmentResult;
	/** The first return segment, set in initDatas. */
	private int returnIndex;
	/**
	 * index is the return leg's first segment and airIndex its last; they are equal for a direct
	 * flight. Times, airports and seat count come from the first scheduled flight of each of these
	 * segments.
	 */
	private void initDatas(List<InterFlightSegment> segments,int index,int airIndex,boolean isTwoAir){
		GroupItem groupItem = new GroupItem();
		returnIndex = index;
		InterFlightScheduled schedulefrom = segments.get(index).getScheduledList().get(0);
		InterFlightScheduled scheduleend = segments.get(airIndex).getScheduledList().get(0);
		groupItem.setFromTime(schedulefrom.getFromDate());
		groupItem.setEndTime(scheduleend.getToDate());
		groupItem.setFromAir(schedulefrom.getFromAirportCN());
		groupItem.setEndAir(scheduleend.getToAirportCN());
		groupItem.setRemainSeatCount(schedulefrom.getRemainSeatCount());
		groupItem.setDirect(!isTwoAir);
		// A direct leg takes its flight number, cabin, terminals and duration from the one
		// segment.
		if(!isTwoAir){
			groupItem.setFlightNoCN(schedulefrom.getFlightNoCN());
			groupItem.setCabin(segmentResult.getFlightSegments().get(index).getCabinCode());
			groupItem.setFromTower(schedulefrom.getFromTower());
			groupItem.setToTower(schedulefrom.getToTower());
			groupItem.setFlightDurationTotal(schedulefrom.getFlightDuration());
		}
		else{
			// For a connection the terminals span from the first departure to the last arrival and
			// the cabins are joined as first/second. The total duration combines both flight
			// durations with the gap between the first arrival and the second departure.
			groupItem.setFromTower(schedulefrom.getFromTower());
			groupItem.setToTower(scheduleend.getToTower());
			groupItem.setFlightNoCN("共2个航班");
			groupItem.setCabin(segmentResult.getFlightSegments().get(index).getCabinCode()+"/"+segmentResult.getFlightSegments().get(airIndex).getCabinCode());
			groupItem.setFlightDurationTotal(CommonUtils.getTime(CommonUtils.getTime(schedulefrom.getFlightDuration(), scheduleend.getFlightDuration()), TimeUtils.getTwoDateMin(schedulefrom.getToDate(), scheduleend.getFromDate(),1)));
		}
		// The price is the rounded settlement of the first return point only; the child row
		// repeats it together with that point's cash and point returns.
		groupItem.setPrice(CommonUtils.round(segmentResult.getReturnPoints().get(0).getSettlement()));
		items.add(groupItem);
		
		List<ChildItem> list = new ArrayList<ChildItem>();
		ChildItem child = new ChildItem();
		child.setCabin(groupItem.getCabin());
		child.setPrivatePrice(segmentResult.isPrivatePrice());
		child.setPrice(CommonUtils.round(segmentResult.getReturnPoints().get(0).getSettlement()));
		child.setRetrunCrash(segmentResult.getReturnPoints().get(0).getReturnCash());
		child.setRetrunPoint(segmentResult.getReturnPoints().get(0).getReturnPoint());
		child.setRemainSeatCount(segmentResult.getFlightSegments().get(index).getScheduledList().get(0).getRemainSeatCount());
		list.add(child);
		lists.add(list);
	}
	
	private void initView() {
		back = (ImageView) getId(R.id.back);
		date = (TextView) getId(R.id.location_return_time);
		location_way_time = (TextView) getId(R.id.location_way_time);
		location_flight_info = (TextView) getId(R.id.location_flight_info);
		result_list = (ExpandableListView) getId(R.id.search_list);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// A parse failure only prints the stack trace and leaves the date text unset; the rest of
		// the screen still loads.
		SimpleDateFormat format = TimeUtils.DATE_FORMAT_DATE;
		try {
			date.setText(endTime + " " + TimeUtils.getWeekOfDate(format.parse(endTime)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// substring(11, 16) expects timestamps of at least 16 characters with the time of day at
		// positions 11 to 15, as in a yyyy-MM-dd HH:mm form; a shorter string throws.
		location_way_time.setText(groupItem.getFromTime().substring(11, 16) + locationFrom + "-" + groupItem.getEndTime().substring(11, 16) + locationTo);
		location_flight_info.setText(groupItem.getFlightNoCN() + " " +   groupItem.getFromTime().substring(0, 11));
		
		adapter = new GuojiFlightAdapter(ActivityGuijiRoundSecond.this, items, lists);
		result_list.setAdapter(adapter);
		
		// Without a default arrow, and because expanding one group collapses every other, at most
		// one group is open at a time.
		result_list.setGroupIndicator(null);
		result_list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					if (groupPosition != i) {
						result_list.collapseGroup(i);
					}
				}
			}
		});
		
		result_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// These two values travel through the CommonUtils instance rather than the bundle,
				// so they must be set before the price screen opens.
				CommonUtils.getInstance().strans = adapter.getStrans();
				// The single group is the return leg, so its flight is the first return segment's.
				CommonUtils.getInstance().flightScheduled = segmentResult.getFlightSegments().get(returnIndex).getScheduledList().get(0);
				Bundle bundle = new Bundle();
				// The price screen shows both legs of the whole round trip from segmentResult.
				bundle.putSerializable("segmentResult", segmentResult);
				// ActivityGuoJiPrice checks this marker to also draw the return leg.
				bundle.putString("activity", "ActivitySecond");
				bundle.putString("location", locationFrom + " 回  " + locationTo + " ");
				CommonUtils.openActivity(ActivityGuijiRoundSecond.this, ActivityGuoJiPrice.class,bundle);
				// Returning false leaves the click unconsumed.
				return false;
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_guiji_round_second);
		// Intent data must be read first, since initView uses groupItem, endTime and the rows
		// built here.
		getInfoFromIntent();
		initView();
	}

}
