/*
 * Runs a trip search form: the user picks origin and destination cities and a departure date, and
 * a return date for round trips, then opens a one-way or round-trip result screen. onCreate
 * prepares the measuring paint, then initView wires the city pickers and the search button,
 * initData sets the default dates and wires the date pickers, the swap button and the trip-type
 * toggles, and measureLocationDistance works out how far each city label slides on a swap. Picker
 * results come back through onActivityResult, which updates the same date strings, city names and
 * labels that the search button reads. Because the swap only moves the two labels and never
 * exchanges their text, the reverse flag decides which label is the origin.
 */
package com.solvarex.tdx.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.tdx.ums.TDXAgent;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.util.AnimUtil;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.EventIdEum;
import com.solvarex.tdx.util.EventParamKeyEnum;
import com.solvarex.tdx.util.TimeUtils;
import com.solvarex.tdx.util.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ActivityLocationSelect extends BaseActivity{
	/**
	 * Filled in initData; it sizes the sliding tab background and sets the swap slide distances.
	 */
	DisplayMetrics dm;
	
	private ImageView mBack;
		
	//城市选择入口
	private View mLocationSearchStart;
	private View mLocationSearchEnd;
	//选择时间
	private TextView mStartTime;
	private TextView mEndTime;
	//选择时间主体
	private TextView mStartWeekday;
	private TextView mEndWeekday;
	//返程部分
	LinearLayout mRoundTripLayout;
	TextView mOneWay;//单程
	TextView mRoundTrip;//双程
	/**
	 * Current x offset of moveBg: 0 on the one-way tab and moveBg's width on the round-trip tab.
	 * Each toggle starts its slide from here.
	 */
	int startLeft;//左边距
	View moveBg;
	//选择城市部分
	TextView mLocationFrom;
	TextView mLocationTo;
	//搜索按钮
	private Button mSearchAction;
	
	ImageView mlocationReverse;
	//单复程
	boolean isRound;
	//出发地与目的地是否已交换
	boolean reverse;
	//时间
	String mStartTimeStr;
	String mEndTimeStr;
	/**
	 * Origin and destination names sent to the search. They follow the reverse flag, not the
	 * labels' on-screen positions.
	 */
	String fromCity;
	String toCity;
	
	/**
	 * Text at 25dp, used only to measure city names in measureLocationDistance.
	 */
	Paint mCityPaint ;
	
	/**
	 * Pixels mLocationFrom slides right, and mLocationTo slides left, when the cities are swapped.
	 */
	int locationReverseDistanceFrom;
	int locationReverseDistanceTo;
	
	
	/**
	 * Lets the anonymous listeners pass the activity as a context.
	 */
	Activity mActivity = this;
	
	/**
	 * Request codes for the pickers; onActivityResult switches on them to route each result.
	 */
	private static final int SELECT_STARTDAY_CALENDARLIST = 1;
	private static final int SELECT_ENDDAY_CALENDARLIST = 2;
	private static final int SELECT_START_CITY =3;
	private static final int SELECT_END_CITY = 4;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		
		mCityPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCityPaint.setTextSize(CommonUtils.dip2px(mActivity, 25));
		
		// initData must run before the posted runnables in measureLocationDistance, because they
		// read dm.
		initView();
		initData();
		measureLocationDistance();
	}

	private void initView() {
		mBack = (ImageView)findViewById(R.id.back);
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mLocationSearchStart = findViewById(R.id.location_search_start);
		mLocationSearchEnd = findViewById(R.id.location_search_end);
		mStartTime = (TextView)findViewById(R.id.start_time);
		mEndTime = (TextView)findViewById(R.id.end_time);
		mRoundTripLayout = (LinearLayout)findViewById(R.id.round_trip_layout);//返程
		mOneWay = (TextView)findViewById(R.id.oneway);
		mRoundTrip = (TextView)findViewById(R.id.roundtrip);
		
		mLocationFrom = (TextView)findViewById(R.id.location_from);
		mLocationTo = (TextView)findViewById(R.id.location_to);
		mStartWeekday = (TextView)findViewById(R.id.start_weekday);
		mEndWeekday = (TextView)findViewById(R.id.end_weekday);
		
		// Seeded from the layout's default label text, so a search works before any city is
		// picked.
		fromCity = mLocationFrom.getText().toString();
		toCity = mLocationTo.getText().toString();
		
		
		mLocationSearchStart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle mBundle = new Bundle();
		    	// Sent to ActivityHotCity and read back as "isStart" in onActivityResult, which
		    	// checks it against the request code.
		    	mBundle.putBoolean("isStart", true);
		    	CommonUtils.openActivityForResult(mActivity,ActivityHotCity.class, SELECT_START_CITY, mBundle);
						    	
			}
		});
		
		mLocationSearchEnd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle mBundle = new Bundle();
		    	mBundle.putBoolean("isStart", false);
		    	CommonUtils.openActivityForResult(mActivity,ActivityHotCity.class, SELECT_END_CITY, mBundle);
						    	
			}
		});
		mSearchAction = (Button)findViewById(R.id.search_action);
		
		mSearchAction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// One-way searches pass no endTime and report an empty return date to the
				// analytics event.
				if(!isRound){
					Bundle mBundle = new Bundle();
					mBundle.putString("locationFrom", fromCity);
					mBundle.putString("locationTo", toCity);
					mBundle.putString("startTime", mStartTimeStr);
					TDXAgent.onEvent(EventIdEum.GUONEISEARCH.getEventId(),getSearch(fromCity, toCity, mStartTimeStr, ""));
					CommonUtils.openActivity(mActivity, ActivityLocationSingle.class, mBundle);
				}else{
					// When compareDate returns 1 for departure versus return, a toast is shown and
					// no screen opens.
					if(CommonUtils.compareDate(mStartTimeStr, mEndTimeStr) == 1){
						ToastUtils.show(mActivity, "返程时间不可以早于去程时间");
						return;
					}
					Bundle mBundle = new Bundle();
					mBundle.putString("locationFrom", fromCity);
					mBundle.putString("locationTo", toCity);
					mBundle.putString("startTime", mStartTimeStr);
					mBundle.putString("endTime", mEndTimeStr);
					TDXAgent.onEvent(EventIdEum.GUONEISEARCH.getEventId(),getSearch(fromCity, toCity, mStartTimeStr, mEndTimeStr));
					CommonUtils.openActivity(mActivity, ActivityLocationRoundFirst.class, mBundle);
				}				
			}
		});
		
	}
	
	/**
	 * Builds the analytics parameters for a search; todate is "" for one-way trips.
	 */
	final HashMap<String, Object> getSearch(String from, String to, String fromdate, String todate){
		HashMap<String, Object> search = new HashMap<String, Object>();
		search.put(EventParamKeyEnum.LOCATIONFROM.getKey(), from);
		search.put(EventParamKeyEnum.LOCATIONTO.getKey(), to);
		search.put(EventParamKeyEnum.DATEFROM.getKey(), fromdate);
		search.put(EventParamKeyEnum.DATETO.getKey(), todate);
		return search;
	}

	
	private void initData() {
		moveBg = findViewById(R.id.move_bg);
		dm = CommonUtils.getScreenParams(mActivity);
		
		// Half the screen width, so the highlight covers exactly one of the two trip-type tabs.
		moveBg.getLayoutParams().width = dm.widthPixels / 2 ;
		moveBg.requestLayout();		
		
		Date date = new Date();
			
	    SimpleDateFormat simpleDateFormat = TimeUtils.DATE_FORMAT_DATE;
	    
	    String sdate;  
	    String edate;
	    
	    String today =simpleDateFormat.format(date);
	    //从今天起加三天
	    sdate = TimeUtils.getDefineDate(today, 3);
	    // Both dates are offset from the same day, 3 for departure and 7 for return, so the
	    // default return is four days after departure.
	    edate = TimeUtils.getDefineDate(today, 7);
	    	    	    	   

	    mStartTimeStr = sdate;
	    mEndTimeStr = edate;
	    // getChineseFormteDate turns a "YYYY-MM-DD" string into "MM月DD日".
	    mStartTime.setText(getChineseFormteDate(mStartTimeStr));
	    mEndTime.setText(getChineseFormteDate(mEndTimeStr));
		
		mStartTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle mBundle = new Bundle();
		    	mBundle.putString("currentViewStr", "选择出发时间");
		    	mBundle.putString("currentDay", mStartTimeStr);		    	
		    	CommonUtils.openActivityForResult(mActivity,ActivityCalendarHot.class,SELECT_STARTDAY_CALENDARLIST, mBundle);
				
			}
		});
		
		mEndTime.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle mBundle = new Bundle();
						mBundle.putString("currentViewStr", "选择返程时间");
				    	mBundle.putString("currentDay", mEndTimeStr);
				    	// The current departure date goes along as miniDate, together with the
				    	// return date.
				    	mBundle.putString("miniDate", mStartTimeStr);
				    	CommonUtils.openActivityForResult(mActivity,ActivityCalendarHot.class,SELECT_ENDDAY_CALENDARLIST, mBundle);
						
					}
				});
		
		// If parsing fails, the weekday labels keep their layout text.
		try {
			mStartWeekday.setText(TimeUtils.getWeekOfDate(simpleDateFormat.parse(mStartTimeStr)));
			mEndWeekday.setText(TimeUtils.getWeekOfDate(simpleDateFormat.parse(mEndTimeStr)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		mlocationReverse = (ImageView)findViewById(R.id.location_reverse);
		mlocationReverse.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				ObjectAnimator.ofFloat(mlocationReverse, "rotation", 0.0F, 360F).setDuration(duration).start();
				// Each click flips the flag and animates between the rest and swapped positions.
				// The texts stay in their views, so the names are read crosswise while reversed.
				reverse = !reverse;
				if(reverse){
					ObjectAnimator.ofFloat(mLocationFrom, "translationX", 0F, locationReverseDistanceFrom).setDuration(duration).start();
					ObjectAnimator.ofFloat(mLocationTo, "translationX", 0F, -locationReverseDistanceTo).setDuration(duration).start();
					
					fromCity = mLocationTo.getText().toString();
					toCity = mLocationFrom.getText().toString();
					
				} else {
					// Plays the swap slide in reverse, from the offsets back to 0.
					ObjectAnimator.ofFloat(mLocationFrom, "translationX", locationReverseDistanceFrom, 0).setDuration(duration).start();
					ObjectAnimator.ofFloat(mLocationTo, "translationX", -locationReverseDistanceTo, 0).setDuration(duration).start();
					
					fromCity = mLocationFrom.getText().toString();
					toCity = mLocationTo.getText().toString();
					
				}				
			}
		});
		
		mOneWay.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				mOneWay.setTextColor(getResources().getColor(R.color.bar_color));
				mRoundTrip.setTextColor(getResources().getColor(R.color.font_nor));
				
				// The slide starts from startLeft, which is then updated so the next toggle starts
				// from where the highlight now sits.
				AnimUtil.move(moveBg, startLeft, 0, 0, 0);
				startLeft = 0;
				
				AnimationSet anim = new AnimationSet(true);
				// Slides the return section right by a third of its width. The fade lasts
				// duration/3*2 with integer math: 500/3 is 166, times 2 is 332 ms.
				TranslateAnimation translateAnimation = new TranslateAnimation(0,  mRoundTripLayout.getWidth()/3*1, 0, 0);
				translateAnimation.setDuration(duration);
				translateAnimation.setFillAfter(true);
				
				AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
				alphaAnimation.setDuration(duration/3*2);
				
				anim.addAnimation(translateAnimation);
				anim.addAnimation(alphaAnimation);
				mRoundTripLayout.setAnimation(anim);
				anim.startNow();
				// INVISIBLE rather than GONE keeps the section's space, so the other views do not
				// shift and getWidth stays nonzero for the next slide-in.
				mRoundTripLayout.setVisibility(View.INVISIBLE);
				
				isRound = false;
			}
		});
		
		mRoundTrip.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				mOneWay.setTextColor(getResources().getColor(R.color.font_nor));
				mRoundTrip.setTextColor(getResources().getColor(R.color.bar_color));
				
				// Moves the highlight to x = moveBg.getWidth(), half the screen, over the
				// round-trip tab.
				AnimUtil.move(moveBg, startLeft, moveBg.getWidth(), 0, 0);
				startLeft = moveBg.getWidth();
				
				// Made visible first so the fade-in and slide-in can be seen.
				mRoundTripLayout.setVisibility(View.VISIBLE);
				
				AnimationSet anim = new AnimationSet(true);
				TranslateAnimation translateAnimation = new TranslateAnimation(mRoundTripLayout.getWidth()/3*1, 0, 0, 0);
				translateAnimation.setDuration(duration);
				translateAnimation.setFillAfter(true);
				
				AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
				alphaAnimation.setDuration(duration/3*2);
				
				anim.addAnimation(translateAnimation);
				anim.addAnimation(alphaAnimation);
				mRoundTripLayout.setAnimation(anim);
				anim.startNow();
				
				isRound = true;
			}
		});

	}
	
	/**
	 * Length in ms shared by the rotation, swap, slide and fade animations.
	 */
	int duration = 500;
	
	/**
	 * The work is posted so it runs on the UI thread after the current work. distance =
	 * widthPixels minus twice the 25dp margin in pixels minus the text width. With 1080 px, 75 px
	 * for the margin and 150 px of text, that is 1080 - 150 - 150 = 780.
	 */
	private void measureLocationDistance(){
		
		mLocationFrom.post(new Runnable() {			
			@Override
			public void run() {
				String fromCityText = mLocationFrom.getText().toString();											
				int distance;
				// Only the first four characters are measured for longer names; adding 0.5f before
				// the cast rounds the width to the nearest pixel.
				if(fromCityText.length() > 4){
					distance = (int)(mCityPaint.measureText(fromCityText, 0, 4) + 0.5f);
				}else{
					distance = (int)(mCityPaint.measureText(fromCityText) + 0.5f);
					
				}
				
				locationReverseDistanceFrom = dm.widthPixels - CommonUtils.dip2px(mActivity, 25) * 2- distance ;
				
			}
		});
		
		mLocationTo.post(new Runnable() {			
			@Override
			public void run() {
				String toCityText = mLocationTo.getText().toString();											
				int distance;
				if(toCityText.length() > 4){
					distance = (int)(mCityPaint.measureText(toCityText, 0, 4) + 0.5f);
				}else{
					distance = (int)(mCityPaint.measureText(toCityText) + 0.5f);
					
				}
				
				locationReverseDistanceTo = dm.widthPixels - CommonUtils.dip2px(mActivity, 25) * 2- distance ;
			}
		});
	}
	
	/**
	 * Drops the first five characters, turns the remaining '-' into 月 and appends 日.
	 */
	private String getChineseFormteDate(String date){
		return date.substring(5, date.length()).replaceAll("-", "月") + "日";
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker changes nothing.
		if (resultCode == RESULT_OK) {
			// All three extras are read for every request, but each case uses only its own.
			final Bundle bundle = data.getExtras();
			String resultDate = bundle.getString("datetime");
			 boolean isStart=bundle.getBoolean("isStart");
			 String mCityStr = bundle.getString("hotCity");
			 
			SimpleDateFormat simpleDateFormat = TimeUtils.DATE_FORMAT_DATE;
			String weekAndDraw;
			switch (requestCode) {
			case SELECT_STARTDAY_CALENDARLIST:
				
				// The string is updated even if the parsing below fails.
				mStartTimeStr = resultDate;
				
				try {										
		            weekAndDraw = TimeUtils.getWeekOfDate(simpleDateFormat.parse(mStartTimeStr)); 
					mStartWeekday.setText(weekAndDraw);	
					
					// The date label goes through getDefineDate with offset 0, while the weekday
					// comes from the parsed date.
					mStartTime.setText(getChineseFormteDate(TimeUtils.getDefineDate(resultDate, 0)));					
				} catch (ParseException e) {
					e.printStackTrace();
				}			
				
				break;
			case SELECT_ENDDAY_CALENDARLIST:
				
				// If parsing fails, mEndTimeStr still changes but both return labels keep their
				// old text.
				mEndTimeStr = resultDate;
				
				try {
					weekAndDraw = TimeUtils.getWeekOfDate(simpleDateFormat.parse(resultDate));
					mEndWeekday.setText(weekAndDraw);
					String endcurrent = TimeUtils.getDefineDate(resultDate, 0);
					mEndTime.setText(getChineseFormteDate(endcurrent));
				} catch (ParseException e) {
				}
				break;	
			case SELECT_START_CITY:			    	
		    	if(isStart){
		    		
		    		// While reversed, mLocationTo is the view that reads as the origin.
		    		(reverse ? mLocationTo : mLocationFrom).setText(mCityStr);
		    		// The name's width may have changed, so the swap distances are measured again.
		    		measureLocationDistance();
		    		// fromCity and toCity are derived again from the flag.
		    		if(reverse){
						fromCity = mLocationTo.getText().toString();
						toCity = mLocationFrom.getText().toString();
					}else{
						fromCity = mLocationFrom.getText().toString();
						toCity = mLocationTo.getText().toString();
					}
		    	}					    	
				break;
				
			case SELECT_END_CITY:
				// While reversed, mLocationFrom is the label that reads as the destination, so it
				// receives the new name.
				if(!isStart){
		    		(reverse ? mLocationFrom : mLocationTo).setText(mCityStr);
		    		measureLocationDistance();
		    		
		    		if(reverse){
						fromCity = mLocationTo.getText().toString();
						toCity = mLocationFrom.getText().toString();
					}else{
						fromCity = mLocationFrom.getText().toString();
						toCity = mLocationTo.getText().toString();
					}
		    	}
				
				break;
			}
		}

	}
	
}
