/*
 * Runs the international flight search form, where the user picks origin and destination cities, a
 * departure date, an optional return date and a cabin class, then opens a results screen. onCreate
 * binds the views, sets the defaults and then wires the listeners. The city and date pickers are
 * separate activities started for a result, and onActivityResult writes each choice back into the
 * labels and date strings. The swap button only moves the two city labels on screen and flips
 * reverse, and fromCity and toCity are rebuilt from the labels according to that flag. isRound,
 * set by the trip-type toggle, picks the results screen and decides whether a return date is sent.
 */
package com.solvarex.tdx.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.tdx.ums.TDXAgent;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.entity.guojiorderdetail.AddguojiPassenger;
import com.solvarex.tdx.util.AnimUtil;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.EventIdEum;
import com.solvarex.tdx.util.EventParamKeyEnum;
import com.solvarex.tdx.util.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ActivityGuojiLocationSelect extends BaseActivity{
	Activity mActivity = this;
	
    /**
     * Request codes that onActivityResult uses to tell which picker has returned.
     */
    private static final int SELECT_STARTDAY_CALENDARLIST = 1;
    private static final int SELECT_ENDDAY_CALENDARLIST = 2;
    private static final int SELECT_START_CITY = 3;
    private static final int SELECT_END_CITY = 4;
	
	TextView mLocationFrom;
	TextView mLocationTo;
	ImageView mlocationReverse;
    private TextView mStartTime;
    private TextView mEndTime;
    private TextView mStartWeekday;
    private TextView mEndWeekday;
    private ImageView mBack; 
    private View mLocationSearchStart;
    private View mLocationSearchEnd;
    private Button mSearchAction;
    View moveBg;
    TextView mOneWay;
    TextView mRoundTrip;
    LinearLayout mRoundTripLayout;
    private View mCabinRank;
    TextView mTvCabinRank; 
    
	/**
	 * Length in milliseconds shared by the swap, rotation and trip-type animations.
	 */
	int duration = 500;
	/**
	 * True while the city labels are shown swapped, so mLocationTo is displayed and read as the
	 * origin.
	 */
	boolean reverse = false;
	boolean isRound = false;
	
	String mStartTimeStr;
	String mEndTimeStr;
	Paint mCityPaint;
	/**
	 * Slide distances for the swap animation. They stay zero until the runnables posted by
	 * measureLocationDistance run after layout.
	 */
	int locationReverseDistanceFrom;
	int locationReverseDistanceTo;
	DisplayMetrics dm;
	/**
	 * Current horizontal offset of moveBg: 0 for one-way, moveBg's width for round trip. It is the
	 * start point of the next slide.
	 */
	int startLeft;
	
	/**
	 * Origin and destination as they will be submitted. They are kept in step with reverse by
	 * cityFromTo or cityToFrom whenever a label or the swap state changes.
	 */
	private String fromCity;
	private String toCity;
	final void cityFromTo() {
		fromCity = mLocationFrom.getText().toString();
		toCity = mLocationTo.getText().toString();
	}
	final void cityToFrom() {
		fromCity = mLocationTo.getText().toString();
		toCity = mLocationFrom.getText().toString();
	}
	
    /**
     * For an input of the form YYYY-MM-DD, the first five characters (year and dash) are dropped,
     * the remaining dash becomes 月 and 日 is appended, giving MM月DD日. An input shorter than five
     * characters throws.
     */
    private String getChineseFormteDate(String tmpDate){
    	String strDate = tmpDate.substring(5, tmpDate.length());
    	strDate = strDate.replaceAll("-", "月");
    	strDate += "日";
    	return strDate;
    }
    
	/**
	 * Builds the analytics parameters for the search event. Both dates are included even for a
	 * one-way search.
	 */
	private HashMap<String, Object> getSearch(String from,String to,String startTime,String endTime){
	 HashMap<String,Object> search = new HashMap<String, Object>();
	 search.put(EventParamKeyEnum.LOCATIONFROM.getKey(), from);
	 search.put(EventParamKeyEnum.LOCATIONTO.getKey(), to);
	 search.put(EventParamKeyEnum.DATEFROM.getKey(), startTime);
	 search.put(EventParamKeyEnum.DATETO.getKey(), endTime);
	 return search;
	}
    
   /**
    * Needs the views from initView. The default destination is set before cityFromTo so that the
    * submitted pair matches the labels from the start.
    */
   private void initData(){
	   mLocationTo.setText("巴黎");
	   cityFromTo();
	   dm = CommonUtils.getScreenParams(mActivity);
	   LayoutParams lParams = moveBg.getLayoutParams();
	   // Half the screen width, so the highlight covers one of the two trip-type tabs, and sliding
	   // it by its own width moves it to the other tab.
	   lParams.width=dm.widthPixels/2;
	   moveBg.requestLayout();
   }
   
	private void initListener() {
		mBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityGuojiLocationSelect.this.finish();
                overridePendingTransition(0,R.anim.photolib_out);
			}
		});
		
		//舱等
		mCabinRank.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AddguojiPassenger.showCabinRank(mTvCabinRank,mActivity);
			}
		});
		
		//时间选择
		Date nowdate = new Date();
		SimpleDateFormat dateformat = TimeUtils.DATE_FORMAT_DATE;
		String nowtime = dateformat.format(nowdate);
		// Default dates are today plus 2 days for departure and today plus 6 days for return. Both
		// are stored as strings for submission and shown in the short form.
		String start = TimeUtils.getDefineDate(nowtime, 2);
		String end = TimeUtils.getDefineDate(nowtime, 6);
		mStartTimeStr = start;
		mEndTimeStr = end;
		mStartTime.setText(getChineseFormteDate(start));
		mEndTime.setText(getChineseFormteDate(end));
		mLocationSearchStart.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchStartCity();
			}
		});
		mLocationSearchEnd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchEndCity();
			}
		});
		
		mSearchAction.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				putData();
			}
		});	
		mStartTime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,ActivityGuojiCalendar.class);
				// nowtime is today, so no trip can start in the past.
				String miniDate = nowtime;
				intent.putExtra("miniDate", miniDate);
				intent.putExtra("title", "选择出发时间");
				startActivityForResult(intent, SELECT_STARTDAY_CALENDARLIST);
			}
		});
		mEndTime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,ActivityGuojiCalendar.class);
				String miniDate = nowtime;
				String maxDate = "";
					// The return window is bounded by the current departure date: from one day
					// after it up to 89 days after it.
					miniDate = TimeUtils.getDefineDate(mStartTimeStr,1);
					maxDate = TimeUtils.getDefineDate(mStartTimeStr,89);
					
				intent.putExtra("miniDate", miniDate);
				intent.putExtra("maxDate", maxDate);
				intent.putExtra("title", "选择返回时间");
				startActivityForResult(intent, SELECT_ENDDAY_CALENDARLIST);
			}
		});

		try {
			mStartWeekday.setText(TimeUtils.getWeekOfDate(dateformat.parse(start)));
			mEndWeekday.setText(TimeUtils.getWeekOfDate(dateformat.parse(end)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Must run before any swap tap can use the distances, and again whenever a label's text
		// changes width.
		measureLocationDistance();
		mlocationReverse.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
        		// Each tap animates from the current position to the other one. reverse is flipped
        		// first, so the branch taken is the state being entered.
        		ObjectAnimator.ofFloat(mlocationReverse, "rotation",  0, 360).setDuration(duration).start();
        		reverse = !reverse;
        		if (reverse) {
					// The origin label slides right and the destination label slides left, so they
					// appear to trade places while their text stays the same.
					ObjectAnimator.ofFloat(mLocationFrom, "translationX", 0,locationReverseDistanceFrom).setDuration(duration).start();
					ObjectAnimator.ofFloat(mLocationTo, "translationX", 0,-locationReverseDistanceTo).setDuration(duration).start();
					// The labels keep their own text, so the submitted pair is read crosswise.
					cityToFrom();
				}else {
					ObjectAnimator.ofFloat(mLocationFrom, "translationX", locationReverseDistanceFrom,0).setDuration(duration).start();
					ObjectAnimator.ofFloat(mLocationTo, "translationX", -locationReverseDistanceTo,0).setDuration(duration).start();
					cityFromTo();
				}
			}
		});
		
		mOneWay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mOneWay.setTextColor(getResources().getColor(R.color.bar_color));
				mRoundTrip.setTextColor(getResources().getColor(R.color.font_nor));
				
				// startLeft must be updated after the move, because the next toggle starts its
				// slide from it.
				AnimUtil.move(moveBg, startLeft, 0, 0, 0);
				startLeft = 0;
				
				AnimationSet set = new AnimationSet(true);
				// The round-trip row slides a third of its width to the right and fades out. With
				// integer maths, duration/3*2 is 500/3=166, times 2 = 332 ms, so the fade ends
				// before the slide.
				TranslateAnimation animation = new TranslateAnimation(0, mRoundTripLayout.getWidth()/3*1, 0, 0);
				animation.setDuration(duration);
				animation.setFillAfter(true);	
				Animation animation2 = new AlphaAnimation(1, 0);
				animation2.setDuration(duration/3*2);
				set.addAnimation(animation);
				set.addAnimation(animation2);
				mRoundTripLayout.setAnimation(set);
				set.startNow();
				// Hidden at once while the attached animation plays. isRound false later makes
				// putData leave out endTime.
				mRoundTripLayout.setVisibility(View.INVISIBLE);
				
				isRound = false;
			}
		});
		
		mRoundTrip.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mOneWay.setTextColor(getResources().getColor(R.color.font_nor));
				mRoundTrip.setTextColor(getResources().getColor(R.color.bar_color));
				// Slides the highlight one tab width to the right, and records that offset as the
				// new startLeft.
				AnimUtil.move(moveBg, startLeft, moveBg.getWidth(), 0, 0);
				startLeft = moveBg.getWidth();
				
				// The row is made visible before the fade-in, so the reverse slide and the 0-to-1
				// alpha can be seen.
				mRoundTripLayout.setVisibility(View.VISIBLE);
				AnimationSet set = new AnimationSet(true);
				TranslateAnimation animation = new TranslateAnimation(mRoundTripLayout.getWidth()/3*1, 0, 0, 0);
				animation.setDuration(duration);
				animation.setFillAfter(true);	
				Animation animation2 = new AlphaAnimation(0, 1);
				animation2.setDuration(duration/3*2);
				set.addAnimation(animation);
				set.addAnimation(animation2);
				mRoundTripLayout.setAnimation(set);
				set.startNow();
				isRound = true;

			}
		});

		
	}
	private void initView() {
		mCityPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Text size used only to measure one glyph in measureLocationDistance. 25dp is converted
		// to pixels for this screen.
		mCityPaint.setTextSize(CommonUtils.dip2px(mActivity, 25));
		((TextView) findViewById(R.id.tv_title_guojiLocation)).setText("国际机票");
		((LinearLayout)findViewById(R.id.linear_cabinRank)).setVisibility(View.VISIBLE);
		mCabinRank = (RelativeLayout)findViewById(R.id.Relat_cabinRank);
		mTvCabinRank = (TextView)findViewById(R.id.tv_cabinRank);
		mLocationSearchStart = findViewById(R.id.location_search_start);
		mLocationSearchEnd = findViewById(R.id.location_search_end);
		mOneWay = (TextView)findViewById(R.id.oneway);
		mRoundTrip = (TextView)findViewById(R.id.roundtrip);
		mRoundTripLayout = (LinearLayout)findViewById(R.id.round_trip_layout);
		mBack = (ImageView) findViewById(R.id.back);
		mStartTime = (TextView) findViewById(R.id.start_time);
		mEndTime = (TextView) findViewById(R.id.end_time);
		mStartWeekday = (TextView) findViewById(R.id.start_weekday);
		mEndWeekday = (TextView) findViewById(R.id.end_weekday);
		mSearchAction = (Button) findViewById(R.id.search_action);
		mlocationReverse = (ImageView) findViewById(R.id.location_reverse);
		mLocationFrom = (TextView) findViewById(R.id.location_from);
		mLocationTo = (TextView) findViewById(R.id.location_to);
		moveBg =  findViewById(R.id.move_bg);
	}
    
	private void measureLocationDistance() {
		mLocationFrom.post(new Runnable() {
			
			@Override
			public void run() {
				// A label's width is read inside a posted runnable so it reflects the laid-out
				// size. The distance is half the label width plus 6dp plus the width of one glyph
				// in mCityPaint.
				locationReverseDistanceFrom = mLocationFrom.getWidth()/2 + CommonUtils.dip2px(mActivity, 6)
						+ (int)mCityPaint.measureText("美", 0, 1); 
			}
		});
		mLocationTo.post(new Runnable() {
			
			@Override
			public void run() {
				locationReverseDistanceTo = mLocationTo.getWidth()/2 + CommonUtils.dip2px(mActivity, 6) 
						+ (int)mCityPaint.measureText("国", 0, 1); 
			}
		});
	}
	/**
	 * Sends origin, destination, departure date and the cabin type mapped from the shown label.
	 * endTime is added only for a round trip, which also picks the round-trip screen instead of
	 * the one-way results.
	 */
	final void putData() {
		Bundle data = new Bundle();
		data.putString("locationFrom", fromCity);
		data.putString("locationTo", toCity);
		data.putString("startTime", mStartTimeStr);
		data.putString("cabinRank", AddguojiPassenger.getCabinType(mTvCabinRank.getText().toString()));
		TDXAgent.onEvent(EventIdEum.GUONEISEARCH.getEventId(), getSearch(fromCity,toCity,mStartTimeStr,mEndTimeStr));
		if (!isRound) {
			CommonUtils.openActivity(mActivity, ActivityGuojiFlights.class, data);
		}else {
			data.putString("endTime", mEndTimeStr);
			CommonUtils.openActivity(mActivity,ActivityGuijiRoundFirst.class, data);
		}
	}
	/**
	 * Both city pickers open the same activity. isStart tells it which end is being chosen, and
	 * the request code tells the result apart on return.
	 */
	final void searchEndCity() {
		Intent intent = new Intent(mActivity,ActivityGuojiHotCity.class);
		intent.putExtra("isStart", false);
		startActivityForResult(intent,SELECT_END_CITY);
	}
	final void searchStartCity() {
		Intent intent = new Intent(mActivity,ActivityGuojiHotCity.class);
		intent.putExtra("isStart", true);
		startActivityForResult(intent,SELECT_START_CITY);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker leaves all fields unchanged.
		if(resultCode != RESULT_OK)
			return;
		Bundle bundle = data.getExtras();
		String datetime = bundle.getString("datetime");
		// Each picker fills only some of these keys. Missing ones come back as null or false and
		// are only read in their own case.
		boolean isStart = bundle.getBoolean("isStart");
		String hotCity = bundle.getString("hotCity");
		SimpleDateFormat format = TimeUtils.DATE_FORMAT_DATE;
		switch (requestCode) {
		case SELECT_STARTDAY_CALENDARLIST:
			// The raw string is stored for submission, and the labels get the weekday and short
			// form.
			mStartTimeStr = datetime;
			try {
				mStartWeekday.setText(TimeUtils.getWeekOfDate(format.parse(mStartTimeStr)));
				String start = TimeUtils.getDefineDate(datetime,0);
				mStartTime.setText(getChineseFormteDate(start));
				// A start on or after the return date moves the return to the day after it.
				if (CommonUtils.compareDate(mEndTimeStr, datetime) < 1) {
					mEndTimeStr = TimeUtils.getDefineDate(datetime, 1);
					mEndTime.setText(getChineseFormteDate(mEndTimeStr));
					mEndWeekday.setText(TimeUtils.getWeekOfDate(format.parse(mEndTimeStr)));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		case SELECT_ENDDAY_CALENDARLIST:
			// Only the return date changes here. The picker's own minimum and maximum keep it
			// after the departure date.
			mEndTimeStr = datetime;
			try {
				mEndWeekday.setText(TimeUtils.getWeekOfDate(format.parse(datetime)));
				String start = TimeUtils.getDefineDate(datetime,0);
				mEndTime.setText(getChineseFormteDate(start));
			} catch (ParseException e) {
			}
			break;
		case SELECT_START_CITY:
			// The result is applied only when the isStart flag matches the request. The swap state
			// decides which label now shows the origin and so takes the city.
			if (isStart) {
				(reverse ? mLocationTo : mLocationFrom).setText(hotCity);
				// The new city text can change the label width, so the swap distances are measured
				// again.
				measureLocationDistance();
				if (reverse) {
					cityToFrom();
				}else {
					cityFromTo();
				}
			}
			break;
		case SELECT_END_CITY:
			if (!isStart) {
				(reverse ? mLocationFrom : mLocationTo).setText(hotCity);
				measureLocationDistance();
				if (reverse) {
					cityToFrom();
				}else {
					cityFromTo();
				}
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        // Order matters: initView binds the views, initData uses them, and initListener needs
        // mCityPaint and the default dates.
        initView();
        initData();
        initListener();
	}
	
}
