/*
 * Collects the hotel search inputs (stay dates, city, room count and keyword) and opens the hotel
 * list with them. onCreate defaults the stay to today through tomorrow. The calendar and city
 * screens are started for a result, and their answers come back through onActivityResult by
 * request code. Room count is picked in a bottom popup grid driven by RoomOnClickListener and
 * GridAdapter, with isPopupRoomViewShow tracking whether that popup is open. SearchOnClickListener
 * checks isBookable, reads nights and rooms back out of the displayed texts, builds a
 * SearchCondition, logs an analytics event and starts the list screen.
 */
package com.solvarex.tdx.ui.hotel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.tdx.ums.TDXAgent;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.entity.hotel.HotelCity;
import com.solvarex.tdx.entity.hotelsearch.SearchCondition;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.EventIdEum;
import com.solvarex.tdx.util.EventParamKeyEnum;
import com.solvarex.tdx.util.FileUtil;
import com.solvarex.tdx.util.StringUtils;
import com.solvarex.tdx.util.TimeUtils;
import com.solvarex.tdx.util.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ActivityHotelOrder extends BaseActivity{
	
	/**
	 * Request codes given to openActivityForResult and matched again in onActivityResult.
	 */
	private static final int SELECT_CITY = 300;
	private static final int DATE_TIME_SELECT = 301;
	private TextView mTvCheckin;
	private TextView mTvCheckout;
	private RelativeLayout mSelectDate;
	TextView mTvLocation;
	TextView mTvRoom;
	private TextView mTvSearch;
	private ImageView mImgBack;
	private PopupWindow popWindow;
	private View mMenuView;
	private TextView mStartWeekday;
	private TextView mEndWeekday;
	
	private View mView;
	
	Activity mActivity = this;
	LinearLayout mPopupContainerBottom;
	PopupManger mPopupManager;
	GridAdapter gridAdapter;
	GridView mGridView;
	EditText mEtKey;
	/**
	 * Number of room choices, so the grid offers labels "1间" to "5间".
	 */
	private static final int ROOM = 5;
	/**
	 * Shared by GridAdapter and the grid click handler, which copies the picked label from here
	 * into mTvRoom.
	 */
	List<String> mItems = new ArrayList<String>();//选中后背景色不一样
	/**
	 * -1 means no grid position has been picked yet; set only through GridAdapter.setSelection.
	 */
	private int mSelectItem = -1;
	
	/**入住时间**/
	String mDatetimeStart = "";
	/**
	 * Both dates are strings in TimeUtils.DATE_FORMAT_DATE; they are sent to the calendar screen,
	 * replaced by its result and passed into the search.
	 */
	String mDatetimeEnd = "";
	TextView mTvDay;
	
	/**
	 * True while the room popup is open, so a tap on mTvRoom knows whether to open or close it.
	 */
	boolean isPopupRoomViewShow = false;
	
	/**星期**/
	private SimpleDateFormat sdf = TimeUtils.DATE_FORMAT_DATE;
	private Calendar calendar = Calendar.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_hotel_order);
        
		mStartWeekday = (TextView) findViewById(R.id.tv_start_week);
		mEndWeekday = (TextView) findViewById(R.id.tv_end_week);
		mPopupContainerBottom = (LinearLayout) findViewById(R.id.popup_containerbottom);
		
		mImgBack = (ImageView) findViewById(R.id.back);
		mImgBack.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		// Tomorrow is found by parsing today back into the calendar and adding one day of year,
		// which rolls over month and year ends. If parsing throws, mDatetimeEnd stays "" and the
		// weekday labels stay unset.
		mDatetimeStart = TimeUtils.DATE_FORMAT_DATE.format(new Date());
		try {
			calendar.setTime(TimeUtils.DATE_FORMAT_DATE.parse(mDatetimeStart));
			calendar.add(Calendar.DAY_OF_YEAR,1);
			mDatetimeEnd = TimeUtils.DATE_FORMAT_DATE.format(calendar.getTime());
			mStartWeekday.setText(TimeUtils.getWeekOfDate(sdf.parse(mDatetimeStart)));
			mEndWeekday.setText(TimeUtils.getWeekOfDate(sdf.parse(mDatetimeEnd)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		mTvCheckin = (TextView) findViewById(R.id.tv_checkin);
		mTvCheckout = (TextView) findViewById(R.id.tv_checkout);
		mTvCheckin.setText(StringUtils.getDate(mDatetimeStart));
		mTvCheckout.setText(StringUtils.getDate(mDatetimeEnd));

		mSelectDate = (RelativeLayout) findViewById(R.id.select_date);
		mSelectDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Today and the current range go to the calendar screen, which returns the new
				// range under the same two keys.
				bundle.putString("today", TimeUtils.DATE_FORMAT_DATE.format(new Date()));
				bundle.putString("datetime_start", mDatetimeStart);
				bundle.putString("datetime_end", mDatetimeEnd);
				CommonUtils.openActivityForResult(mActivity,
						ActivityHotelCalendar.class,bundle,DATE_TIME_SELECT);
			}
		});

		mTvLocation = (TextView) findViewById(R.id.tv_location);
		mTvLocation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The current city label goes out under "hotCity", and the chosen city comes back
				// under the same key.
				bundle.putString("hotCity", mTvLocation.getText().toString());
				CommonUtils.openActivityForResult(mActivity, ActivityHotelSelectCity.class, 
						bundle, SELECT_CITY);
			}
		});
		mTvRoom = (TextView) findViewById(R.id.tv_room);
		mTvRoom.setOnClickListener(new RoomOnClickListener());
		mTvDay = (TextView) findViewById(R.id.tv_day);
		mTvSearch = (TextView) findViewById(R.id.tv_search);
		mEtKey = (EditText) findViewById(R.id.et_key);
		// The listener is a static nested class, so it is given the activity explicitly.
		mTvSearch.setOnClickListener(new SearchOnClickListener(this));
	}

	public class GridAdapter extends BaseAdapter {
		private Context mContext;

		public GridAdapter(Context c) {
			// Clearing first keeps the list at ROOM entries, since a new adapter is built every
			// time the popup opens. For i = 0, i + 1 is added as numbers first and then joined,
			// giving "1间".
			mItems.clear();
			for (int i = 0; i < ROOM; i++) {
				mItems.add(i + 1 + "间");
			}
			this.mContext = c;
		}

		public int getCount() {
			return mItems.size();
		}

		public Object getItem(int position) {
			return mItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_room_gridview, null);
			}
			LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.layout);//单个布局ID
			TextView tvItem = (TextView) convertView.findViewById(R.id.tv_item);
			tvItem.setText(mItems.get(position));
			// An item is drawn highlighted if it is the stored selection or its label matches the
			// current mTvRoom text, so reopening the popup shows the earlier choice.
			if (mSelectItem != position && !StringUtils.isEquals(mTvRoom.getText().toString(), mItems.get(position))) {
				layout.setBackgroundResource(R.drawable.border_blue);
				tvItem.setTextColor(getResources().getColor(R.color.blue));
			} else {
				layout.setBackgroundResource(R.drawable.block_blue_new);
				tvItem.setTextColor(getResources().getColor(R.color.white));
			}
			return convertView;
		}

		/**
		 * Only stores the position; the caller must call notifyDataSetChanged to redraw.
		 */
		public void setSelection(int position) {

			mSelectItem = position;
		}
	}
	
	/**
	 * The popup manager is created on first use and reused. The close listener is set again on
	 * every show, so the flag is reset however the popup closes. The caller casts the returned
	 * view to the root of layoutRes.
	 */
	final View setCurrentLayoutBottom(int layoutRes) {
		if(mPopupManager == null) {
			mPopupManager = new PopupManger(mActivity);
		}
		mPopupManager.setOnPopupClose(new PopupManger.OnPopupCloseListener() {
			
			@Override
			public void onPopupClose() {
				// 弹窗以其他方式关闭时（如点击阴影处）同步房间选择框的状态
				isPopupRoomViewShow = false;
			}
		});

		return mPopupManager.showPopupWindow(mPopupContainerBottom,
				layoutRes);
	}
	
	/**
	 * Booking is refused only when check-in is today (day difference 0) and TimeUtils.getTime on
	 * the current local hour (0 to 23) and "18" returns true. The search toast calls that case
	 * after 18:00.
	 */
	final boolean isBookable() {
		boolean isTooLateForToday = TimeUtils.getDate(mDatetimeStart, 
				TimeUtils.DATE_FORMAT_DATE.format(new Date())) == 0 
				&& TimeUtils.getTime(Integer.toString(new Date().getHours()), "18");
		if(isTooLateForToday) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * The asset is read and parsed again on every call. The loop visits all cities, so the last
	 * name match wins, and "" is returned when nothing matches.
	 */
	final String getCityCode(String cityName){
		String cityCode="";
		String strCityJson = FileUtil.readAssets(mActivity, "hotelcity.json");
		List<HotelCity> cities = gson.fromJson(
				strCityJson, new TypeToken<List<HotelCity>>(){}.getType());
		for (HotelCity hotelCity : cities) {
			cityCode = StringUtils.isEquals(hotelCity.getCityName(),cityName)?hotelCity.getCityCode():cityCode;
		}
		return cityCode;
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK, such as a back press, leave every field unchanged.
		if(resultCode == RESULT_OK){
			Bundle bundle= data.getExtras();
			switch (requestCode) {
			case DATE_TIME_SELECT:
			    mDatetimeStart = bundle.getString("datetime_start");
			    mTvCheckin.setText(StringUtils.getDate(mDatetimeStart));
			    mDatetimeEnd = bundle.getString("datetime_end");
			    mTvCheckout.setText(StringUtils.getDate(mDatetimeEnd));
			    // mTvDay is only written here as "共N晚", and the search reads N back by dropping
			    // the first and last characters.
			    mTvDay.setText("共"+TimeUtils.getDate(mDatetimeStart, mDatetimeEnd)+"晚");
			    try {
					mStartWeekday.setText(TimeUtils.getWeekOfDate(sdf.parse(mDatetimeStart)));
					mEndWeekday.setText(TimeUtils.getWeekOfDate(sdf.parse(mDatetimeEnd)));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			    
				break;
			case SELECT_CITY:
				String hotCity = bundle.getString("hotCity");
				mTvLocation.setText(hotCity);
			default:
				break;
			}
		}
	}

/**
 * 房间数：点击弹出/收起底部的房间选择框
 */
class RoomOnClickListener
  implements View.OnClickListener
{
  public void onClick(View view)
  {
    if (!isPopupRoomViewShow)
    {
      // hide the soft keyboard before showing the room picker
      View decorView = getWindow().peekDecorView();
      // peekDecorView returns null when the window has no decor view yet, and then the keyboard
      // step is skipped.
      if (decorView != null)
      {
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
      }
      LinearLayout layout = (LinearLayout)setCurrentLayoutBottom(R.layout.popupwindow_room);
      mGridView = ((GridView)layout.findViewById(R.id.gridView));
      // Building a new adapter rebuilds mItems; the highlight still follows mSelectItem and the
      // mTvRoom text.
      gridAdapter = new GridAdapter(mActivity);
      mGridView.setAdapter(gridAdapter);
      mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id)
        {
          // 选中的房间数写入tv_room（"N间"），并收起选择框
          gridAdapter.setSelection(position);
          gridAdapter.notifyDataSetChanged();
          mTvRoom.setText(mItems.get(position));
          mPopupManager.closePopupWindow(mPopupContainerBottom);
          isPopupRoomViewShow = false;
        }
      });
      // Set after the popup is shown, so the next tap on mTvRoom takes the closing path below.
      isPopupRoomViewShow = true;
      return;
    }
    // Reached only when the popup is open, so this tap closes it.
    mPopupManager.closePopupWindow(mPopupContainerBottom);
    isPopupRoomViewShow = false;
  }
}

/**
 * 搜索：今天18:00之后不能预订今天入住，否则带着搜索条件打开酒店列表
 */
static class SearchOnClickListener
  implements View.OnClickListener
{
  final ActivityHotelOrder activity;

  SearchOnClickListener(ActivityHotelOrder activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    // When isBookable is false, nothing is opened and only the toast at the end is shown.
    if (this.activity.isBookable())
    {
      // The texts must keep their shapes or parseInt throws. For mTvDay "共3晚", substring(1, 2)
      // gives 3 nights. For mTvRoom "2间", substring(0, 1) gives 2 rooms; only one character is
      // read, which covers the single-digit labels 1 to 5.
      SearchCondition condition = new SearchCondition(this.activity.getCityCode(this.activity.mTvLocation.getText().toString()), this.activity.mDatetimeStart, this.activity.mDatetimeEnd, Integer.parseInt(this.activity.mTvDay.getText().toString().substring(1, this.activity.mTvDay.length() - 1)), Integer.parseInt(this.activity.mTvRoom.getText().toString().substring(0, 1)), this.activity.mEtKey.getText().toString());
      Bundle bundle = new Bundle();
      bundle.putSerializable("searchCondition", condition);
      bundle.putString("city", this.activity.mTvLocation.getText().toString());
      // The analytics map repeats the condition's values as strings under the event's parameter
      // keys.
      HashMap<String, Object> map = new HashMap<String, Object>();
      map.put(EventParamKeyEnum.CITYCODE.getKey(), this.activity.getCityCode(this.activity.mTvLocation.getText().toString()));
      map.put(EventParamKeyEnum.CITYNAME.getKey(), this.activity.mTvLocation.getText().toString());
      map.put(EventParamKeyEnum.CHECKINDATE.getKey(), this.activity.mDatetimeStart);
      map.put(EventParamKeyEnum.CHECKOUTDATE.getKey(), this.activity.mDatetimeEnd);
      map.put(EventParamKeyEnum.NIGHT.getKey(), this.activity.mTvDay.getText().toString().substring(1, this.activity.mTvDay.length() - 1));
      map.put(EventParamKeyEnum.ROOM.getKey(), this.activity.mTvRoom.getText().toString().substring(0, 1));
      map.put(EventParamKeyEnum.KEYWORD.getKey(), this.activity.mEtKey.getText().toString());
      TDXAgent.onEvent(EventIdEum.HOTELSEARCH.getEventId(), map);
      CommonUtils.openActivity(this.activity.mActivity, com.solvarex.tdx.ui.hotel.ActivityHotelList.class, bundle);
      return;
    }
    ToastUtils.show(this.activity.mActivity, "今天18:00之后不能预订，请重新选择日期！");
  }
}
}
