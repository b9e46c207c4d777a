/*
 * Shows the one-way flight results for one route and day, taken from the intent extras
 * locationFrom, locationTo and startTime. loadSearchPrice posts a JSON search request, and on
 * success it fills flightScheduledList, builds a fresh FlightInfoAdapter and keeps an untouched
 * copy in flightScheduledListCopy for the filter pop. The previous and next day controls move
 * mSearchCurrentDay, clear the list and reload. Price and time taps sort the shown list in place,
 * while the filter pop rebuilds it from the copy. Tapping a row expands its cabins inside that
 * row's cached view. Tapping a cabin either opens login or passes the flight and cabin index to
 * ActivityBaojia.
 */
package com.solvarex.tdx.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tdx.ums.TDXAgent;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.adapter.BaseListAdapter;
import com.solvarex.tdx.entity.AppUserInfoResponse;
import com.solvarex.tdx.entity.pricesearch.AppCabinInfo;
import com.solvarex.tdx.entity.pricesearch.AppFlightSearchRequest;
import com.solvarex.tdx.entity.pricesearch.AppFlightSearchResponse;
import com.solvarex.tdx.entity.pricesearch.AppFlightSegmentResult;
import com.solvarex.tdx.entity.pricesearch.AppFsFlightRange;
import com.solvarex.tdx.entity.pricesearch.AppFsFlightScheduled;
import com.solvarex.tdx.entity.pricesearch.AppFsPolicy;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.EventIdEum;
import com.solvarex.tdx.util.EventParamKeyEnum;
import com.solvarex.tdx.util.SelectorPopUtil;
import com.solvarex.tdx.util.StringUtils;
import com.solvarex.tdx.util.TimeUtils;
import com.solvarex.tdx.util.ToastUtils;
import com.solvarex.tdx.widget.PriceTextView;
import com.solvarex.tdx.widget.calenderlist.SelectorFlightPop;
import com.solvarex.tdx.widget.calenderlist.SelectorFlightPop.OnPopCancelListener;
import com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType;
import com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") public class ActivityLocationSingle extends BaseActivity implements OnClickListener{
	
	/**
	 * The activity itself, used wherever the inner listeners below need a Context or an Activity.
	 */
	Activity mActivity = ActivityLocationSingle.this;
	FlightInfoAdapter mAdapter;//航班信息适配器
	private ImageView mBack,  mPrev,  mNext, direct;//返回键，上一天空，下一天按钮，方向按钮
    TextView derictSelector, priceSelector, moreSelector;// 价格、筛选、时间 actionbar
    ImageView more;// 价格、筛选、时间 小箭头
	LinearLayout layout;//价格、筛选、时间 的 父布局
	private TextSwitcher mCurrentDay;//当前日期和星期控件
    private RelativeLayout mLayoutLogin;  //未登录界面布局
    private ImageView price;// 价格、筛选、时间 小箭头
	/**
	 * Set from the response's flight segment results; only element 0 is read, both for its flight
	 * list and for the Chinese city names handed to the next screen.
	 */
	List<AppFlightSegmentResult> flightSegmentResultList=new ArrayList<AppFlightSegmentResult>();//转化成中文之后的航班列表集合
	/**
	 * The list that rows and clicks index into by position; each successful load replaces it with
	 * element 0's flight list, and sorting or filtering then change it in place.
	 */
	List<AppFsFlightScheduled> flightScheduledList=new ArrayList<AppFsFlightScheduled>();
	/**
	 * Starts as the same element list as flightScheduledList on each load, but as a separate list,
	 * so reordering or filtering the shown list leaves it whole.
	 */
	List<AppFsFlightScheduled> flightScheduledListCopy=new ArrayList<AppFsFlightScheduled>();//保留原始数据用的集合
	String mLocationFrom,mLocationTo;//这是出发地和目的地
	String mSearchCurrentDay;//当前查询的日期，点击上一天下一天时据此加载不同请求数据
	private TextView mNextText, mPrevText;//下一天和上一天的文字，跟图片一样，可以点击
    TextView mLocationTotal;//总的航班数
    private TextView mLocationBetween;//起飞降落城市名称
    ListView mFlyInfoSearchListView;
    private TextView mTvLogin;
    /**
     * Direction passed to the next price sort; it flips after each price sort and goes back to
     * true after a time sort.
     */
    boolean islow = true;//控制价格排序
    /**
     * True while the last sort was by price, so a filter submit can sort the filtered list again
     * the same way.
     */
    boolean isPrice = false;
	int footerHeight;//底部栏的高度
	/**
	 * Flips after each time sort; a price sort or opening the filter puts it back to true.
	 */
	private boolean isTime = true; // 控制排序

	/**
	 * The pop's last chosen flights and time range are stored here so it reopens with them;
	 * resetMenu2 clears both on a day change.
	 */
	private List<String> recordFlight = new ArrayList<String>();//记录筛选的航班条件
	private String[] recordTime = new String[2];//记录选择航班时间

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_single);
		
		mLocationFrom=getIntent().getStringExtra("locationFrom");
		mLocationTo=getIntent().getStringExtra("locationTo");
		mSearchCurrentDay=getIntent().getStringExtra("startTime");
		mLocationTotal = (TextView) findViewById(R.id.location_total);
		mLocationBetween = (TextView) findViewById(R.id.location_between);
		mLocationBetween.setText(mLocationFrom+"-"+mLocationTo);//要先获取参数，然后设置
		
		//上一天下一天当前天的画面切换的动画效果
		Animation anim_in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		Animation anim_out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		
		mBack = (ImageView) findViewById(R.id.back);
		mBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		mLayoutLogin = (RelativeLayout) findViewById(R.id.layout_login);
		mFlyInfoSearchListView = (ListView) findViewById(R.id.search_list);
		//判断是否未登录
		if (StringUtils.isEquals(TdxApp.apiUserName, TdxApp.getInstance().getApiUsername())) {
			mLayoutLogin.setVisibility(View.VISIBLE);
		} else {
			mLayoutLogin.setVisibility(View.GONE);
		}
		mTvLogin = (TextView) findViewById(R.id.tv_login);
		mTvLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, ActivityLogin.class);
				startActivity(intent);
				mActivity.overridePendingTransition(R.anim.login_slidein,
						R.anim.login_slideout);
			}
		});
		
		mCurrentDay = (TextSwitcher) findViewById(R.id.current_day);
		// The factory makes each TextView the switcher needs and gives it the start date plus
		// weekday; later days arrive through setText in nextDay and prevDay. On a ParseException
		// the text stays empty and only the stack trace prints.
		mCurrentDay.setFactory(new ViewSwitcher.ViewFactory() {

			@Override
			public View makeView() {
				TextView text = new TextView(mActivity);
				//用setText设置文字
				try {
					Date date = TimeUtils.DATE_FORMAT_DATE.parse(mSearchCurrentDay);
					text.setText(mSearchCurrentDay + " "
							+ TimeUtils.getWeekOfDate(date));//拼接下显示当前日期和所星期几.
				} catch (ParseException e) {
					e.printStackTrace();
				}
				text.setTextColor(getResources().getColor(R.color.white));
				text.setTextSize(16);
				text.setGravity(Gravity.CENTER);
				return text;
			}
		});
		// Runs after the switcher factory and before the day controls are wired; it sets up the
		// sort bar and its starting arrow state.
		initView();
		
		mCurrentDay.setInAnimation(anim_in);
		mCurrentDay.setOutAnimation(anim_out);
		
		mPrev = (ImageView) findViewById(R.id.prev_time);
		mPrevText = (TextView) findViewById(R.id.prev_time_text);
		mNext = (ImageView) findViewById(R.id.next_time);
		mNextText = (TextView) findViewById(R.id.next_time_text);
		
		mPrev.setOnClickListener(this);
		mPrevText.setOnClickListener(this);
		mNext.setOnClickListener(this);
		mNextText.setOnClickListener(this);
		
		
		mFlyInfoSearchListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				
				// Captured at row-click time; the cabin listeners use it for the date extras and
				// the analytics event, while the serialized flight is looked up again when the
				// cabin is tapped.
				final AppFsFlightScheduled mFirstFlightScheduled = flightScheduledList.get(position);
				
				// The height of the first visible child becomes the scroll offset further down.
				final View firstVisbleView = mFlyInfoSearchListView.getChildAt(0);
				
				
				// The loop walks the adapter's cached rows by index i and compares each one's key,
				// its position, with the clicked position, since rows may be cached with gaps.
				int count = mAdapter.getViewArray().size();
				
				for (int i = 0; i < count; i++) {
					LinearLayout cabinInfo = (LinearLayout) mAdapter.getViewArray().valueAt(i).findViewById(R.id.flight_cabininfo_container);
					// Every cached row except the clicked one loses its cabin views and collapses,
					// so at most one cached row is open at a time.
					if (mAdapter.getViewArray().keyAt(i) != position) {
						cabinInfo.removeAllViews();
						cabinInfo.setVisibility(View.GONE);
					} else {
						// GONE means the clicked row is collapsed, so it gets expanded; otherwise
						// it collapses in the else branch and keeps the cabin views it already
						// built.
						if (cabinInfo.getVisibility() == View.GONE) {
							
							final List<AppCabinInfo> list = flightScheduledList.get(position).getCabinInfo();
							// Cabin views are built only when the container is empty, so a row
							// that was closed by a second tap reopens with its old views, while
							// rows emptied by a click on another row are built again.
							if (cabinInfo.getChildCount() == 0) {
								for (int j = 0; j < list.size(); j++) {
									
									// Each cabin shows only its first policy, so every cabin needs
									// at least one policy in its list.
									final AppFsPolicy policy = list.get(j).getPolicy().get(0);
									final int cabinPosition = j;
									View cabinView = View.inflate(mActivity, R.layout.container_cabininfo, null);
									PriceTextView priceView = (PriceTextView) cabinView.findViewById(R.id.price_inner_view);
									TextView cabinCodeCn = (TextView) cabinView.findViewById(R.id.cabincode_cn);
									TextView cabinCount = (TextView) cabinView.findViewById(R.id.cabin_count);
									TextView priceReturn = (TextView) cabinView.findViewById(R.id.price_return);
 									cabinCodeCn.setText(list.get(j).getCabinCodeCN());
									TextView reward = (TextView) cabinView.findViewById(R.id.price_reward);
									// Fewer than 9 seats shows the count, for example 3 gives
									// "仅剩3张"; with 9 or more the label is hidden.
									if (list.get(j).getRestSeatNumber() < 9) {
										showView(cabinCount);
										cabinCount.setText("仅剩" + list.get(j).getRestSeatNumber()+"张");
									} else {
										goneView(cabinCount);
									}
									priceView.showPrice("" + policy.getSettlement());
									// If both values are zero, the reward labels are hidden. Cash
									// only, for example 20, shows "20". Point only, for example 3,
									// shows "3%". With both set it shows "3%+20".
									if (policy.getReturnPoint() == 0 && policy.getReturnCash() == 0) {
										goneView(reward);
										goneView(priceReturn);
									} else {
										showView(reward);
										showView(priceReturn);
										if (policy.getReturnPoint() == 0 && policy.getReturnCash() != 0) {
											priceReturn.setText("" + policy.getReturnCash());
										} else if (policy.getReturnPoint() != 0 && policy.getReturnCash() == 0) {
											priceReturn.setText("" + policy.getReturnPoint() + "%");
										} else {
											priceReturn.setText("" + policy.getReturnPoint() + "%+" + policy.getReturnCash());
										}
									}
									cabinInfo.addView(cabinView);
									
									cabinView.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											
											// The login test is checked again when the cabin is
											// tapped, so a logged-out user goes to login instead
											// of the next screen.
											if (StringUtils.isEquals(TdxApp.apiUserName, TdxApp.getInstance().getApiUsername())) {
												Intent intent = new Intent(mActivity, ActivityLogin.class);
												startActivity(intent);
												mActivity.overridePendingTransition(R.anim.login_slidein,
														R.anim.login_slideout);
											} else {
												Bundle bundle=new Bundle();
												// cabinPosition tells the quote screen which cabin of
												// the chosen flight was tapped.
												bundle.putSerializable("AppFsFlightScheduledFirst", flightScheduledList.get(position));
												bundle.putInt("AppFsFlightScheduledPositionFirst", cabinPosition);
												bundle.putString("startDate", mSearchCurrentDay);
												bundle.putString("startDateLongFirst", mFirstFlightScheduled.getFromDate());
												bundle.putString("endDateLongFirst",mFirstFlightScheduled.getToDate());
												bundle.putString("fromLocation", flightSegmentResultList.get(0).getFromCityCN());
												bundle.putString("toLocation", flightSegmentResultList.get(0).getToCityCN());
												
												//上报机票详情点击事件
												HashMap<String, String> map = new HashMap<String, String>();
												map.put(EventParamKeyEnum.SINGLEFROMLOCATION.getKey(), mLocationFrom);
												map.put(EventParamKeyEnum.SINGLETOLOCATION.getKey(), mLocationTo);
												// Characters 11 to 15 of each date string are
												// reported as the departure and arrival times.
												map.put(EventParamKeyEnum.FROMTIME.getKey(), mFirstFlightScheduled.getFromDate().substring(11, 16));
												map.put(EventParamKeyEnum.TOTIME.getKey(), mFirstFlightScheduled.getToDate().substring(11, 16));
												map.put(EventParamKeyEnum.FROMAIRPORT.getKey(), mFirstFlightScheduled.getFromAirportCN() + mFirstFlightScheduled.getFromTower());
												map.put(EventParamKeyEnum.TOAIRPORT.getKey(), mFirstFlightScheduled.getToAirportCN() + mFirstFlightScheduled.getToTower());
												map.put(EventParamKeyEnum.FLIGHTNOCN.getKey(),mFirstFlightScheduled.getFlightNoCN());
												map.put(EventParamKeyEnum.CABININFO.getKey(),list.get(cabinPosition).getCabinCodeCN());
												map.put(EventParamKeyEnum.PRICE.getKey(),"" + policy.getSettlement());
												TDXAgent.onEvent(EventIdEum.JIPIAODETAILSIGLE.getEventId(), map);
											
												// Opens only after the event above has been
												// reported.
												CommonUtils.openActivity(mActivity, ActivityBaojia.class, bundle);
											}
										}
									});
								}
							}
							// Row 0 needs no scroll. The post runs the scroll after this click
							// handling has finished. It puts row position-1 one first-row height
							// above the top, so the clicked row lands at the top when the rows
							// share that height.
							if (position > 0) {
								new Handler().post(new Runnable() {
									public void run() {
										// smoothScrollToPositionFromTop with a duration exists
										// only from API 11, so older devices just expand without
										// scrolling.
										if (Build.VERSION.SDK_INT >= 11) {
											mFlyInfoSearchListView.smoothScrollToPositionFromTop(position - 1,
													-firstVisbleView.getHeight(), 300);
										}
									}
								});
							}
							
							cabinInfo.setVisibility(View.VISIBLE);
						} else {
							cabinInfo.setVisibility(View.GONE);
						}
					}
				}
			}
		});
		
		loadSearchPrice();
	}

	private void initView() {
		layout = (LinearLayout) findViewById(R.id.selector);
		// The height is read in a posted runnable because it is 0 before layout; onSuccess later
		// uses it as the quick-return footer's translation.
		layout.post(new Runnable() {
			public void run() {
				footerHeight = layout.getHeight();
			}
		});

		priceSelector = (TextView) findViewById(R.id.price);
		derictSelector = (TextView) findViewById(R.id.director);
		moreSelector = (TextView) findViewById(R.id.more);

		price = (ImageView) findViewById(R.id.point_price);
		direct = (ImageView) findViewById(R.id.point_direct);
		more = (ImageView) findViewById(R.id.point_more);

		resetMenu2();

		priceSelector.setOnClickListener(this);
		derictSelector.setOnClickListener(this);
		moreSelector.setOnClickListener(this);
	}

	/**
	 * The request body joins the meta-info JSON and an AppFlightSearchRequest by string
	 * concatenation. The request holds one flight range built from mLocationFrom, mLocationTo and
	 * mSearchCurrentDay.
	 */
	private void loadSearchPrice() {
		//app请求信息
		String metaInfo=gson.toJson(TdxApp.getInstance().getRequestMetaInfo());
		//航班区间信息
		AppFsFlightRange fsFlightRange=new AppFsFlightRange();
		fsFlightRange.setFromCityCN(mLocationFrom);
		fsFlightRange.setToCityCN(mLocationTo);
		fsFlightRange.setFromDate(mSearchCurrentDay);
		List<AppFsFlightRange> fsFlightRangeList=new ArrayList<AppFsFlightRange>();
		fsFlightRangeList.add(fsFlightRange);
		//航班查询请求
		AppFlightSearchRequest fsRequest=new AppFlightSearchRequest();//fs--flightSearch
		fsRequest.setFlightRange(fsFlightRangeList);
		//总的json请求对象
		String sendData = "{\"requestMetaInfo\":" + metaInfo 
				+ ",\"AppFlightSearchRequest\":" + gson.toJson(fsRequest) + "}";
		Log.e("request: ", sendData);
		RequestParams ps=new RequestParams();
		try {
			ps.setBodyEntity(new StringEntity(sendData, "utf-8"));//一定要设置相关编码格式
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		HttpUtils httpUtils = new HttpUtils();
		// 100000 ms, that is a 100 second timeout.
		httpUtils.configTimeout(100000);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.flights.example/tops-openapi/service/flight/domestic", ps, new RequestCallBackWithLoading<String>(mActivity, "正在加载，请稍后..."){

				@Override
				public void onDoInBackground(ResponseInfo<String> responseInfo) {
					// Parses the body's AppFlightSearchResponse into flightSegmentResultList,
					// which onSuccess then reads; on a JSONException that field keeps whatever it
					// held before.
					try {
						Log.e("tdx", responseInfo.result);
						JSONObject jobject = new JSONObject(responseInfo.result);
						//航班查询返回对象的字符串
						String searchPriceInfo = jobject.get("AppFlightSearchResponse").toString();
						AppFlightSearchResponse response = gson.fromJson(searchPriceInfo, AppFlightSearchResponse.class);
						flightSegmentResultList=response.getFlightSegmentResult();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
					Log.e("INFO", msg);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					// A null or empty result shows "共0条" and a toast, and the adapter and shown
					// list stay as they were.
					if(flightSegmentResultList!=null&&flightSegmentResultList.size()>0){
						
						Log.e("航班数：", flightSegmentResultList.size()+"");
						//从请求回来的数据里面获取到航班列表
						flightScheduledList = flightSegmentResultList.get(0).getFlightObject();
						//初始化适配器
						mAdapter = new FlightInfoAdapter(mActivity,flightScheduledList);
						mFlyInfoSearchListView.setAdapter(mAdapter);
						//更新数据
						mAdapter.notifyDataSetChanged();
						
						mLocationTotal.setText("共"+flightScheduledList.size()+"条");

						// As the list scrolls, the sort bar slides as a footer by up to
						// footerHeight.
						QuickReturnListViewOnScrollListener quickFooter = new QuickReturnListViewOnScrollListener.Builder(QuickReturnViewType.FOOTER).footer(layout).minFooterTranslation(footerHeight).build();
						mFlyInfoSearchListView.setOnScrollListener(quickFooter);
						// The copy keeps the unfiltered flights so the filter pop can always start
						// from the full list; it is replaced on each load.
						flightScheduledListCopy.clear();
						flightScheduledListCopy.addAll(flightScheduledList);
					}else{
						mLocationTotal.setText("共0条");
						ToastUtils.show(ActivityLocationSingle.this, "暂无数据，重新尝试");
					}
				}
		});
    }
    
    /**
     * Moves one day forward with no upper limit. The list is cleared and the adapter notified
     * first, so the old day's rows vanish while the new request runs. resetMenu2 then clears the
     * sort arrows and the saved filter, because the new day's list arrives unsorted and
     * unfiltered.
     */
    private void nextDay() {
    	try {
			SimpleDateFormat sdf = TimeUtils.DATE_FORMAT_DATE;
			String nextDay = TimeUtils.getDefineDate(mSearchCurrentDay, 1);
			mSearchCurrentDay = nextDay;
			flightScheduledList.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            //切换文字
        	mCurrentDay.setText(nextDay + " "
					+ TimeUtils.getWeekOfDate(sdf.parse(nextDay)));
            loadSearchPrice();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            resetMenu2();
		} catch (ParseException e) {
			e.printStackTrace();
		}
    }
    
    private void prevDay() {
    	try {
			SimpleDateFormat sdf = TimeUtils.DATE_FORMAT_DATE;
			String prevDay = TimeUtils.getDefineDate(mSearchCurrentDay, -1);
            // A compareDate result of -1 means the earlier day is before today; it is refused with
            // a toast and mSearchCurrentDay stays the same, though resetMenu2 still runs below.
            if(CommonUtils.compareDate(prevDay, TimeUtils.getCurrentDay()) == -1){
            	ToastUtils.show(this, "去程日期不可以小于当天日期");
            }else{
            	mSearchCurrentDay = prevDay;
            	flightScheduledList.clear();
            	if (mAdapter != null) {
            		mAdapter.notifyDataSetChanged();
            	}
            	//切换文字
            	mCurrentDay.setText(prevDay + " "
        				+ TimeUtils.getWeekOfDate(sdf.parse(prevDay)));
                loadSearchPrice();
                if (mAdapter != null) {
                	mAdapter.notifyDataSetChanged();
                }
            }
            resetMenu2();
		} catch (ParseException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * The pop's flight choices are copied into recordFlight, while the time array is kept as the
     * same array reference.
     */
    final void record(List<String> list, String[] lows) {
        this.recordFlight.clear();
        this.recordFlight.addAll(list);
        this.recordTime = lows;
    }

    /**
     * The default state shows only the time-sort arrow, forgets the saved filter and sets the bar
     * style with the same arguments a time sort uses.
     */
    private void resetMenu2() {
        showView(this.direct);
        goneView(this.more);
        goneView(this.price);
        this.recordFlight.clear();
        this.recordTime[0] = null;
        this.recordTime[1] = null;
        resetMenuStyle(0, 0, 1, 0, this.priceSelector, this.derictSelector, this.moreSelector);
    }
    
    //排序方法
    private void onMenuClick(int type, View view) {
        // With no flights loaded, every menu tap only shows a toast.
        if (this.flightScheduledList != null && this.flightScheduledList.size() > 0) {
            switch (type) {
                case 0:// 价格排序
                	showView(view);
                    goneView(this.direct);
                    // Sorts with the current islow and then flips it, so repeated taps change
                    // direction; the first tap after a load or a time sort passes true.
                    SelectorPopUtil.domesticPriceSort(flightScheduledList, islow,
                            priceSelector, mAdapter);
                    resetMenuStyle(0, 1, 0, 0, this.priceSelector, this.derictSelector, this.moreSelector);
                    // A price sort resets isTime, so the time label goes back to its default text.
                    this.derictSelector.setText("时间排序");
                    this.islow = !this.islow;
                    this.isPrice = true;
                    this.isTime = true;
                    break;
                case 1:// 时间排序
                	showView(view);
                	goneView(this.price);
                    resetMenuStyle(0, 0, 1, 0, this.priceSelector, this.derictSelector, this.moreSelector);
                    // Sorts with isTime and then flips it; islow is reset so the next price sort
                    // starts over from true.
                    SelectorPopUtil.domesticDirecte(flightScheduledList, isTime, derictSelector, mAdapter);
                    this.isTime = !isTime;
                    this.isPrice = false;
                    this.islow = true;
                    break;
                case 2:// 筛选排序
                    // The filter works on the full copy, so the current sort order does not matter
                    // here; the list gets sorted again after submit if needed.
                    showDomesticPop();
                    this.isTime = true;
                    break;
                default:
                    break;
            }
        } else {
            ToastUtils.show(this, "暂无数据。。。");
        }
    }
    
    //截取日期和时分，用于计算飞行时长
    public String formatString(String time) {
        return time.substring(0, 10) + " " + time.substring(11, 16);
    }
    
    public String getFlightDuration(String startTime, String endTime) {
        // Both dates are trimmed by formatString first; the adapter shows the result in each row's
        // cabinCode view.
        return TimeUtils.getTwoDateMin(formatString(startTime), formatString(endTime), 0);
    }

	@Override
	public void onClick(View v) {
		// The image and text of each day control do the same thing; each sort tab passes its own
		// arrow icon as the view to show.
		switch (v.getId()) {
		//上一时间和文字
		case R.id.prev_time_text:
			prevDay();
			break;
		case R.id.prev_time:
			prevDay();
			break;
		//下一时间和文字
		case R.id.next_time_text:
			nextDay();
			break;
		case R.id.next_time:
			nextDay();
			break;
		case R.id.price:
			onMenuClick(0, price);
			break;
		case R.id.director:
			onMenuClick(1, direct);
			break;
		case R.id.more:
			onMenuClick(2,more);
			break;
		default:
			break;
		}
		
	}
	
    /**
     * 这个方法是登录后的回调方法
     */
    @SuppressWarnings("unused")
	public void onEvent(AppUserInfoResponse userInfo){
    	// After login the search runs again, and the new adapter builds its rows anew, so the
    	// return label no longer shows the "返点--" placeholder.
    	loadSearchPrice();
    }
    
    
    
    @Override
	protected void onResume() {
		super.onResume();
		//在onResume方法中再次判断是否登录
        if (StringUtils.isEquals(TdxApp.apiUserName,TdxApp.getInstance().getApiUsername())) {
			// Hides the login banner once login has changed the API user name.
			mLayoutLogin.setVisibility(View.VISIBLE);
		} else {
			mLayoutLogin.setVisibility(View.GONE);
		}
	}
    
    
    //开启popupWindow
    public void showDomesticPop() {
    	//初始化popupWindow对象
        SelectorFlightPop pop = new SelectorFlightPop(this);
        //显示pop
        pop.show(layout);
        //设置屏幕透明度
        shade(0.5f);
        //将记录的时间范围传递到pop里面
        pop.initSeekbar(recordTime[0], recordTime[1]);
        
        // The pop's flight choices come from the full copy, so flights removed by the current
        // filter can still be picked.
        pop.setList(SelectorPopUtil.getDomesticFlight(flightScheduledListCopy));
        // The saved choices and time range are given back to the pop so it opens in its last
        // submitted state.
        pop.intFlightList(recordFlight);
        pop.setOnPopItemBtnListner(new SelectorFlightPop.OnPopItemBtnListner() {
            public void submitClickListener(List<String> flightList, String[] lows) {
                // getDomesticSpecific works from the copy and writes the filtered flights into
                // flightScheduledList, and it also receives the total label and the adapter.
                SelectorPopUtil.getDomesticSpecific(mLocationTotal, flightList, flightScheduledList,
                		flightScheduledListCopy, mAdapter, lows);
                // The filter counts as active when any flight is chosen or when the time range is
                // not the full 00:00 to 24:00.
                if (flightList != null && flightList.size() > 0 || !lows[0].equals("00:00") || !lows[1].equals("24:00")) {
                    showView(more);
                    resetMenuStyle(0, 0, 0, 1, priceSelector, derictSelector, moreSelector);
                    // islow was flipped after the last price sort, so !islow is the direction last
                    // used. For example, the first price tap sorts with true and leaves islow
                    // false, so this call passes true again.
                    if (isPrice)
                        SelectorPopUtil.domesticPriceSort(flightScheduledList, !islow,
                                priceSelector, mAdapter);
                } else {
                    resetMenuStyle(0, 0, 0, 0, priceSelector, derictSelector, moreSelector);
                    goneView(more);
                }
                // Saved even when the filter is empty, so reopening the pop shows the cleared
                // state.
                record(flightList, lows);
            }
        });
        pop.setOnPopCancelListener(new OnPopCancelListener() {
            @Override
            public void onCancelListener() {
                // Cancel only hides the filter arrow; the shown list and the saved filter stay as
                // they are.
                goneView(more);
            }
        });
        this.derictSelector.setText("时间排序");
    }

	//航班适配器
    public class FlightInfoAdapter extends BaseListAdapter<AppFsFlightScheduled> {
		
		/**
		 * Keyed by list position; it is emptied by notifyDataSetChanged and read directly by the
		 * row click handler.
		 */
		SparseArray<View> viewArray = new SparseArray<View>();//存放view的稀疏数组，key是position，value是view
		public FlightInfoAdapter(Context context, List<AppFsFlightScheduled> list) {
			super(context, list);
		}

		/**
		 * convertView is ignored: each position inflates its own row once and keeps it in
		 * viewArray, so an expanded cabin container survives scrolling. Data is bound again on
		 * every call from the activity's flightScheduledList.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder;
			AppFsFlightScheduled mAppFsFlightScheduled=flightScheduledList.get(position);
			if (viewArray.get(position) == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_fly_search_result, null);
				viewHolder.fromTime=(TextView) convertView.findViewById(R.id.from_time);
				viewHolder.toTime=(TextView) convertView.findViewById(R.id.to_time);
				viewHolder.fromAirport=(TextView) convertView.findViewById(R.id.from_airport);
				viewHolder.toAirport=(TextView) convertView.findViewById(R.id.to_airport);
				viewHolder.cabinCode = (TextView) convertView.findViewById(R.id.cabin_code);
				viewHolder.flightName=(TextView) convertView.findViewById(R.id.flight_name);
				viewHolder.priceTextView=(PriceTextView) convertView.findViewById(R.id.price_view);
				viewHolder.pricePercent=(TextView) convertView.findViewById(R.id.price_percent);
				viewHolder.status=(TextView) convertView.findViewById(R.id.status);
				viewHolder.directLayout = (LinearLayout) convertView.findViewById(R.id.directLayout);
				viewHolder.undirectLayout = ((LinearLayout) convertView.findViewById(R.id.undirectLayout));
				viewHolder.crossDay=(TextView) convertView.findViewById(R.id.crossDay);
				viewHolder.seatCount = (TextView) convertView.findViewById(R.id.seatCount);
				viewArray.put(position, convertView);
				convertView.setTag(viewHolder);
			} else {
				convertView = viewArray.get(position);
				viewHolder = (ViewHolder) convertView.getTag();
			}
			//设置航班属性的4个内置控件，分别是起飞时间，起飞机场，降落时间，降落机场
			viewHolder.fromTime.setText(mAppFsFlightScheduled.getFromDate().substring(11, 16)); 
			viewHolder.toTime.setText(mAppFsFlightScheduled.getToDate().substring(11, 16));
			// getTwoDay gets the date parts of departure and arrival and returns the day gap as a
			// string; "1" shows "+1", and "0" hides the label. The value has to parse as an
			// integer.
			String crossLate=TimeUtils.getTwoDay(mAppFsFlightScheduled.getFromDate().substring(0,10), mAppFsFlightScheduled.getToDate().substring(0, 10));
			if(Integer.parseInt(crossLate)>0){
				viewHolder.crossDay.setVisibility(View.VISIBLE);
				viewHolder.crossDay.setText("+"+crossLate);
			}else{
				viewHolder.crossDay.setVisibility(View.GONE);
			}
			// The row's seat count and headline price come from cabin 0 and its policy 0, so every
			// flight needs at least one cabin and one policy.
			int seatNum = mAppFsFlightScheduled.getCabinInfo().get(0).getRestSeatNumber();
			if (seatNum < 9) {
				viewHolder.seatCount.setVisibility(View.VISIBLE);
				viewHolder.seatCount.setText("仅剩" + seatNum + "张");
			} else {
				viewHolder.seatCount.setVisibility(View.GONE);
			}
			
			//这里判断有返回来航站楼名字的时候才显示
			String fromTower=mAppFsFlightScheduled.getFromTower();
			if(StringUtils.isEmpty(fromTower)){
				fromTower="";
			}
			viewHolder.fromAirport.setText(mAppFsFlightScheduled.getFromAirportCN()+fromTower);
			//这里判断有返回来航站楼名字的时候才显示
			String toTower=mAppFsFlightScheduled.getToTower();
			if(StringUtils.isEmpty(toTower)){
				toTower="";
			}
			viewHolder.toAirport.setText(mAppFsFlightScheduled.getToAirportCN()+toTower);
			
			/**
			 * 判断有没有经停，如果有经停，则将直飞布局取消显示，并且把经停标签更改为显示，否则恢复
			 */
			int stopCount=mAppFsFlightScheduled.getStopCount();
			// A stop count of 0 shows the direct layout; any other value switches to the stopover
			// layout and its "经停" label.
			if(stopCount==0){
				viewHolder.directLayout.setVisibility(View.VISIBLE);
				viewHolder.undirectLayout.setVisibility(View.GONE);
			}else{
				viewHolder.directLayout.setVisibility(View.GONE);
				viewHolder.undirectLayout.setVisibility(View.VISIBLE);
				viewHolder.status.setText("经停");
			}
			
			//设置航班号，价格，返点信息，飞行时长
			viewHolder.flightName.setText(mAppFsFlightScheduled.getFlightNoCN());
			AppFsPolicy policy = mAppFsFlightScheduled.getCabinInfo().get(0).getPolicy().get(0);
			viewHolder.priceTextView.showPrice(""+policy.getSettlement());
			// A logged-out user sees "返点--" whatever the policy holds; the labels that follow use
			// the same rules as the cabin rows.
			if (StringUtils.isEquals(TdxApp.apiUserName, TdxApp.getInstance().getApiUsername())) {
				viewHolder.pricePercent.setText("返点--");
			} else {
				if (policy.getReturnPoint() == 0 && policy.getReturnCash() == 0) {
					viewHolder.pricePercent.setText("");
				} else if(policy.getReturnCash() == 0 && policy.getReturnPoint() != 0) {
					viewHolder.pricePercent.setText("返点" + policy.getReturnPoint() + "%");
				} else if(policy.getReturnCash() != 0 && policy.getReturnPoint() == 0) {
					viewHolder.pricePercent.setText("返点" +policy.getReturnCash());
				} else {
					viewHolder.pricePercent.setText("返点" + policy.getReturnPoint() + "%+" + policy.getReturnCash());
				}
			}
			// This row slot shows the duration from getFlightDuration.
			viewHolder.cabinCode.setText(getFlightDuration(mAppFsFlightScheduled.getFromDate(), mAppFsFlightScheduled.getToDate()));
			return convertView;
		}
		
		 /**
		  * Hands the live row cache to the item click handler, which reads the rows and expands or
		  * collapses their cabin containers directly.
		  */
		 public SparseArray<View> getViewArray() {
		     return viewArray;
		 }

		 // A sort or filter moves flights to other positions, so the cached rows and their cabins go.
		 @Override
		 public void notifyDataSetChanged() {
		     viewArray.clear();
		     super.notifyDataSetChanged();
		 }
		 
		 private class ViewHolder {
			 
			TextView fromTime;//起飞时间
			TextView toTime;//降落时间
			TextView fromAirport;//起飞机场
			TextView toAirport;//降落机场
			TextView flightName;//航班号
			PriceTextView priceTextView;//价格
			TextView pricePercent;//返点
			TextView cabinCode;//飞行时长
			TextView status;//经停标签
			LinearLayout directLayout;//直飞内置布局
			LinearLayout undirectLayout;//经停内置布局
			TextView crossDay;//隔天标签
			TextView seatCount;
		 }
	}
    
}
