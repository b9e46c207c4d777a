/*
 * Shows the outbound leg of a domestic round-trip search: it posts one request covering both
 * directions, lists the outbound flights, and passes the chosen flight, cabin and matching return
 * flights to ActivityLocationRoundSecond. onCreate reads the cities and dates from the Intent,
 * wires the sort and filter bar, and calls loadSearchPrice. That method's callback fills
 * flightScheduledList and flightScheduledReturnList and their unfiltered copies, then installs
 * FlightInfoAdapter. The three bar buttons go through onClick to onMenuClick, which hands
 * flightScheduledList and the adapter to the SelectorPopUtil sorts or opens the filter popup; the
 * popup's choices are remembered through record. Tapping a row expands its cabins, and tapping a
 * cabin either opens login for the guest account or filters return flights with
 * getAppFsFlightScheduledSecond and starts the next screen.
 */
package com.solvarex.tdx.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType;
import com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener;

import java.io.Serializable;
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

@SuppressLint("NewApi")
public class ActivityLocationRoundFirst extends BaseActivity implements OnClickListener {

    /**
     * The activity itself, kept so anonymous listeners and the request callback can pass it as a
     * Context without qualifying this.
     */
    Activity mActivity = this;

    TextView priceSelector;

    TextView derictSelector;

    TextView moreSelector;

    /**
     * The bottom filter bar: its measured height becomes footerHeight, the quick-return scroll
     * listener slides it as the footer, and the filter popup is shown anchored to it.
     */
    LinearLayout layout;

    /**
     * 筛选栏高度，用于列表滚动时的快速返回底栏
     */
    int footerHeight;
    private ImageView price;

    private ImageView direct;

    ImageView more;
    private ImageView mBack;
    private RelativeLayout mLayoutLogin;
    private TextView mTvLogin;
    private TextView mLocationFirst;
    private TextView mLocationFirstDate;
    /**
     * First wraps the still-empty list in onCreate and is replaced after each successful search;
     * the sort and filter helpers receive it so they can trigger a redraw.
     */
    FlightInfoAdapter mAdapter;
    /**
     * 搜索出来的所有的 航班 往返父数组 包含去和回
     */
    List<AppFlightSegmentResult> flightSegmentResultList = new ArrayList<AppFlightSegmentResult>();
    /**
     * 搜索出来的所有的 航班 往程  回程
     */
    List<AppFsFlightScheduled> flightScheduledList = new ArrayList<AppFsFlightScheduled>();
    /**
     * Return-direction flights, taken from segment 1 of the response; only
     * getAppFsFlightScheduledSecond and the filter popup read it.
     */
    List<AppFsFlightScheduled> flightScheduledReturnList = new ArrayList<AppFsFlightScheduled>();
    //往程复制集合
    List<AppFsFlightScheduled> flightScheduledListCopy = new ArrayList<>();
    //回程复制集合
    List<AppFsFlightScheduled> flightScheduledReturnListCopy = new ArrayList<>();

    /**
     * Direction passed to the next price sort; onMenuClick flips it after each sort, so the first
     * tap sorts with true and the next with false. Picking time sort resets it to true.
     */
    boolean islow = true;
    /**
     * Set while price sort is the last ordering chosen, so a filter submission can sort the
     * filtered list by price again.
     */
    boolean isPrice = false;

    /**
     * The route and both days come from Intent extras; mEndDay is the return day, used in the
     * request and as the date of every return departure in getAppFsFlightScheduledSecond.
     */
    String mLocationFrom;
    String mLocationTo;
    String mStartDay;
    String mEndDay;
    ListView mFlyInfoSearchListView;

    /**
     * 根据第一程 获取第二程的数据
     *
     * @param flightNo 第一程的航班号
     * @param position 第一程在列表中的位置
     * @return 第二程的 AppFsFlightScheduled
     */
    final List<AppFsFlightScheduled> getAppFsFlightScheduledSecond(String flightNo,int position) {
        // 获取该航班号的所有数据
        String relCarrier = flightNo.substring(0, 2);
        // Keeps only return flights of the same carrier as the outbound one, matched on the first
        // two characters of the flight number: an outbound XY1234 keeps only return flights whose
        // number starts with XY.
        List<AppFsFlightScheduled> tmp = new ArrayList<>();
        for (AppFsFlightScheduled appFsFlightScheduled : flightScheduledReturnList) {
            if (StringUtils.isEquals(relCarrier, appFsFlightScheduled.getFlightNo().substring(0, 2)))
                tmp.add(appFsFlightScheduled);
        }

        // size is kept in step with tmp as entries are removed, so the loop bound shrinks with the
        // list.
        int size = tmp.size();
        // 根据最后到达第一程的时间 筛选机票
        for (int j = 0; j < size; j++) {
            // The outbound arrival, cut to "yyyy-MM-dd HH:mm", is compared with the candidate's
            // HH:mm placed on mEndDay; only the candidate's clock time is taken from its own
            // date-time.
            AppFsFlightScheduled flightFirst = flightScheduledList.get(position);
            int compareDateTime = CommonUtils.compareDateTime(
                    flightFirst.getToDate().substring(0, 10) + " " + flightFirst.getToDate().substring(11, 16)
                    , mEndDay + " " + tmp.get(j).getFromDate().substring(11, 16));
            // A result of 1 drops the candidate. After a removal the next element moves into slot
            // j, so j steps back: with [A,B,C] and A removed at j=0, size becomes 2, j becomes -1,
            // and the next pass checks B at index 0.
            if (compareDateTime == 1) {
                tmp.remove(j);
                size--;
                j--;
            }
        }
        // 为避免空指针异常等
        if (tmp.size() != 0 && tmp != null) {
            return tmp;
        } else {
            return null;
        }
    }

    private void initView() {
        layout = (LinearLayout) findViewById(R.id.selector);
        // The bar's height is 0 until layout has run, so it is read in a posted Runnable;
        // loadSearchPrice later uses footerHeight as the quick-return footer's minimum
        // translation.
        layout.post(new Runnable() {
            @Override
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
        //加载顺序为初始请求返回正序
        showView(direct);
        resetMenuStyle(0, 0, 1, 0, priceSelector, derictSelector, moreSelector);

        // All three selectors share this activity's onClick, which maps their view ids to
        // onMenuClick types 0, 1 and 2.
        priceSelector.setOnClickListener(this);
        derictSelector.setOnClickListener(this);
        moreSelector.setOnClickListener(this);
    }

    private void loadSearchPrice() {
        String requestMetaInfo = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());
        AppFlightSearchRequest flightSearchRequest = new AppFlightSearchRequest();
        AppFsFlightRange appFsFlightRange = new AppFsFlightRange();
        appFsFlightRange.setFromCityCN(mLocationFrom);
        appFsFlightRange.setToCityCN(mLocationTo);
        appFsFlightRange.setFromDate(mStartDay);
        // The second range swaps the cities and departs on mEndDay, so the outbound direction is
        // listed first and the return second; onSuccess reads the response segments at indexes 0
        // and 1 in that same order.
        AppFsFlightRange appFsFlightRangeSwap = new AppFsFlightRange();
        appFsFlightRangeSwap.setFromCityCN(mLocationTo);
        appFsFlightRangeSwap.setToCityCN(mLocationFrom);
        appFsFlightRangeSwap.setFromDate(mEndDay);
        List<AppFsFlightRange> appFsFlightRangeList = new ArrayList<AppFsFlightRange>();
        appFsFlightRangeList.add(appFsFlightRange);
        appFsFlightRangeList.add(appFsFlightRangeSwap);
        flightSearchRequest.setFlightRange(appFsFlightRangeList);

        String appFlightSearchRequest = gson.toJson(flightSearchRequest);
        // The body is assembled by hand as an object with two keys, each holding JSON that gson
        // has already serialized, so neither part is escaped again as a string.
        String request = "{" +
                "\"requestMetaInfo\":" + requestMetaInfo + "," +
                "\"AppFlightSearchRequest\":" + appFlightSearchRequest +
                "}";
        Log.e("request: ", request);

        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(request, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtils httpUtils = new HttpUtils();
        // The timeout is given in milliseconds, so 100000 allows 100 seconds.
        httpUtils.configTimeout(100000);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.flightsearch.example/tops-openapi/service/flight/domestic", params, new RequestCallBackWithLoading<String>(mActivity, "正在加载，请稍后...") {
            @Override
            public void onDoInBackground(ResponseInfo<String> responseInfo) {
                try {
                    // Only the AppFlightSearchResponse member of the reply is mapped to the
                    // response type; on JSONException flightSegmentResultList keeps whatever it
                    // held before.
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String appFlightSearchResponse = jsonObject.get("AppFlightSearchResponse").toString();
                    AppFlightSearchResponse mAppFlightSearchResponse = gson.fromJson(appFlightSearchResponse, AppFlightSearchResponse.class);
                    flightSegmentResultList = mAppFlightSearchResponse.getFlightSegmentResult();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // A null or empty segment list is reported with the network toast, and the lists
                // and adapter stay as they were.
                if (flightSegmentResultList != null && flightSegmentResultList.size() > 0) {
                    Log.e("航班数：", flightSegmentResultList.size() + "");
                    // Index 0 is read as the outbound segment and index 1 as the return segment.
                    flightScheduledList = flightSegmentResultList.get(0).getFlightObject();
                    flightScheduledReturnList = flightSegmentResultList.get(1).getFlightObject();
                    // A new adapter is built because flightScheduledList now refers to a different
                    // list object than the one the old adapter was given.
                    mAdapter = new FlightInfoAdapter(mActivity, flightScheduledList);
                    mFlyInfoSearchListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    // The footer translation uses footerHeight measured in initView, so the bar
                    // can slide fully out of view while scrolling.
                    QuickReturnListViewOnScrollListener listener = new QuickReturnListViewOnScrollListener.Builder(QuickReturnViewType.FOOTER).footer(layout).
                            minFooterTranslation(footerHeight).build();
                    mFlyInfoSearchListView.setOnScrollListener(listener);
                    //生成一个复制集合,用以筛选
                    flightScheduledListCopy.clear();
                    flightScheduledReturnListCopy.clear();
                    flightScheduledListCopy.addAll(flightScheduledList);
                    flightScheduledReturnListCopy.addAll(flightScheduledReturnList);

                } else {
                    ToastUtils.show(ActivityLocationRoundFirst.this, "网络不给力，请重新搜索");
                }

            }
        });

    }

    /**
     * 记录删选条件
     */
    private List<String> recordFlight = new ArrayList<String>();
    /**
     * Starts as two nulls, which showDomesticPop passes to initSeekbar until a filter has been
     * submitted.
     */
    private String[] recordTime = new String[2];

    /**
     * Saves the popup's last submission so the next showDomesticPop reopens with it; the flight
     * names are copied into recordFlight, while the time array is kept by reference.
     */
    final void record(List<String> flight, String[] time) {
        recordFlight.clear();
        recordFlight.addAll(flight);
        recordTime = time;
    }

    /**
     * Direction for the next time sort, flipped after each one and reset to true whenever price
     * sort or the filter popup is used.
     */
    private boolean isDirect = true;

    /**
     * 对国内航班列表进行排序或筛选
     */
    private void onMenuClick(int type, View view) {
        // With no flights loaded, every button only shows the "暂无数据" toast.
        if (flightScheduledList != null && flightScheduledList.size() > 0) {
            switch (type) {
                // Price sort uses the current islow and then flips it so the next tap reverses.
                // The time label goes back to "时间排序" and isDirect to true, so the next time sort
                // starts in its first direction.
                case 0:
                    showView(view);
                    goneView(direct);
                    SelectorPopUtil.domesticPriceSort2(flightScheduledList, islow, priceSelector, mAdapter);
                    resetMenuStyle(0, 1, 0, 0, priceSelector, derictSelector, moreSelector);
                    islow = !islow;
                    isPrice = true;
                    derictSelector.setText("时间排序");
                    isDirect = true;
                    break;
                // Time sort mirrors the price case: it clears isPrice so later filter submissions
                // don't re-sort by price, and resets islow so the next price sort starts with
                // true.
                case 1:
                    showView(view);
                    goneView(price);
                    isPrice = false;
                    resetMenuStyle(0, 0, 1, 0, priceSelector, derictSelector, moreSelector);
                    SelectorPopUtil.domesticDirecte2(flightScheduledList, isDirect, derictSelector, mAdapter);
                    isDirect = !isDirect;
                    islow = true;
                    break;
                // The filter popup also resets the time-sort direction; showDomesticPop resets the
                // time label to match.
                case 2:
                    isDirect = true;
                    showDomesticPop();
                    break;
            }
        } else {
            ToastUtils.show(this, "暂无数据。。。");
        }
    }

    /**
     * 取出日期时间中的 "yyyy-MM-dd HH:mm" 部分
     */
    public String formatString(String datetime) {
        // Joins the date part (characters 0–9) and the HH:mm part (characters 11–15) with a space,
        // skipping whatever separator sits at character 10; strings shorter than 16 characters
        // throw StringIndexOutOfBoundsException.
        return datetime.substring(0, 10) + " " + datetime.substring(11, 16);
    }

    public String getFlightDuration(String startTime, String endTime) {
        // Both ends are cut to minute precision before TimeUtils.getTwoDateMin computes the
        // duration; the adapter shows the result in each row.
        return TimeUtils.getTwoDateMin(formatString(startTime), formatString(endTime), 0);
    }

    @Override
    public void onClick(View v) {

        // Each selector id maps to a menu type and its indicator image: price to 0, director to 1,
        // more to 2.
        switch (v.getId()) {
            case R.id.price:
                onMenuClick(0, price);
                break;
            case R.id.director:
                onMenuClick(1, direct);
                break;
            case R.id.more:
                onMenuClick(2, more);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_location_round_first);
        mBack = (ImageView) findViewById(R.id.back);
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // An adapter over the still-empty list, so mAdapter isn't null before the search returns.
        mAdapter = new FlightInfoAdapter(mActivity, flightScheduledList);
        mLayoutLogin = (RelativeLayout) findViewById(R.id.layout_login);
        // The login bar shows only when the current API username equals TdxApp.apiUserName; the
        // same comparison decides the rebate text in rows and whether a cabin tap opens login.
        if (StringUtils.isEquals(TdxApp.apiUserName, TdxApp.getInstance().getApiUsername())) {
            mLayoutLogin.setVisibility(View.VISIBLE);
        } else {
            mLayoutLogin.setVisibility(View.GONE);
        }
        mTvLogin = (TextView) findViewById(R.id.tv_login);
        mTvLogin.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ActivityLogin.class);
                startActivity(intent);
                mActivity.overridePendingTransition(R.anim.login_slidein, R.anim.login_slideout);
            }
        });
        mLocationFirst = (TextView) findViewById(R.id.location_first);
        mLocationFirstDate = (TextView) findViewById(R.id.location_first_date);
        mLocationFrom = getIntent().getStringExtra("locationFrom");
        mLocationTo = getIntent().getStringExtra("locationTo");
        mStartDay = getIntent().getStringExtra("startTime");
        mEndDay = getIntent().getStringExtra("endTime");
        mFlyInfoSearchListView = (ListView) findViewById(R.id.search_list);
        mLocationFirst.setText(mLocationFrom + "-" + mLocationTo);
        initView();
        // The start date is parsed only to show its weekday; on ParseException the date line stays
        // unset and the search still runs.
        SimpleDateFormat sdf = TimeUtils.DATE_FORMAT_DATE;
        Date d = null;
        try {
            d = sdf.parse(mStartDay);
            mLocationFirstDate.setText(mStartDay + " " + TimeUtils.getWeekOfDate(d));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The search starts last, once the list view and the filter bar exist, since its callback
        // writes to both.
        loadSearchPrice();
    }

    public void onEvent(AppUserInfoResponse event) {
        // Any AppUserInfoResponse delivered here reruns the whole search, rebuilding the lists,
        // the copies and the adapter.
        loadSearchPrice();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume because login happens in ActivityLogin, and coming back from
        // it must hide the bar.
        if (StringUtils.isEquals(TdxApp.apiUserName, TdxApp.getInstance().getApiUsername())) {
            mLayoutLogin.setVisibility(View.VISIBLE);
        } else {
            mLayoutLogin.setVisibility(View.GONE);
        }
    }

    /**
     * 国内往返pop
     */
    public void showDomesticPop() {
        SelectorFlightPop popu = new SelectorFlightPop(this);
        popu.show(layout);
        // The popup is anchored to the filter bar, and shade dims the activity to 0.5 while it is
        // open.
        shade(0.5f);
        // Restores the last time range and chosen flights; the choices come from the unfiltered
        // copy, so flights removed by an earlier filter can still be picked.
        popu.initSeekbar(recordTime[0], recordTime[1]);
        popu.setList(SelectorPopUtil.getDomesticFlight2(flightScheduledListCopy));
        popu.intFlightList(recordFlight);
        popu.setOnPopItemBtnListner(new SelectorFlightPop.OnPopItemBtnListner() {
            @Override
            public void submitClickListener(List<String> flight, String[] time) {
                // Both live lists and both copies go to getDomesticSpecific2 together with the
                // adapter, so the outbound and return sets are filtered in one call.
                SelectorPopUtil.getDomesticSpecific2(flight, flightScheduledList, flightScheduledListCopy, flightScheduledReturnList,flightScheduledReturnListCopy, mAdapter, time);
                //用以控制更多图标显示
                if ((flight != null && flight.size() > 0)
                        || !time[0].equals("00:00") || !time[1].equals("24:00")) {
                    // A filter counts as active when any flight is chosen or the range differs
                    // from the full "00:00"–"24:00". Price sort is re-applied with !islow, the
                    // direction last used, because islow was flipped after that sort: after one
                    // tap islow is false and the re-sort uses true.
                    if (isPrice) {
                        SelectorPopUtil.domesticPriceSort2(flightScheduledList, !islow, priceSelector, mAdapter);
                    }
                    more.setVisibility(View.VISIBLE);
                    resetMenuStyle(0, 0, 0, 1, priceSelector, derictSelector, moreSelector);
                } else {
                    // With no flight chosen and the full time range, the menu styles are cleared
                    // and the filter icon hidden.
                    resetMenuStyle(0, 0, 0, 0, priceSelector, derictSelector, moreSelector);
                    goneView(more);
                }
                // Runs in both branches, so clearing the filter is also remembered for the next
                // opening.
                record(flight, time);
            }
        });
        popu.setOnPopCancelListener(new SelectorFlightPop.OnPopCancelListener() {
            @Override
            public void onCancelListener() {
                // Cancelling only hides the filter icon; the lists and the saved choices are left
                // unchanged.
                goneView(more);

            }
        });
        derictSelector.setText("时间排序");
    }

    /**
     * Rows are read from the activity's flightScheduledList by position, not from the
     * constructor's list, so a sort or filter that changes that list shows without a new adapter.
     * Each position keeps its own inflated view in viewArray, so an expanded cabin container
     * survives scrolling.
     */
    public class FlightInfoAdapter extends BaseListAdapter<AppFsFlightScheduled> {

        private class ViewHolder {
            TextView fromTime;
            TextView toTime;
            TextView fromAirport;
            TextView toAirport;
            TextView cabinCode;
            TextView flightName;
            PriceTextView priceTextView;
            TextView pricePercent;
            TextView status;

            LinearLayout directLayout;
            LinearLayout undirectLayout;

            TextView crossDay;
            TextView seatCount;
        }

        /**
         * Maps position to its row view; the item click walks it to collapse every row except the
         * tapped one.
         */
        SparseArray<View> viewArray = new SparseArray<View>();

        public FlightInfoAdapter(Context pContext, List<AppFsFlightScheduled> pDataList) {
            super(pContext, pDataList);
        }

        // A sort or filter moves flights to other positions, so the cached rows and their cabins go.
        @Override
        public void notifyDataSetChanged() {
            viewArray.clear();
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View pConvertView, ViewGroup pParent) {

            final AppFsFlightScheduled appFsFlightScheduled = flightScheduledList.get(position);
            View convertView = null;
            final ViewHolder viewHolder;
            // pConvertView is ignored: a row is inflated once per position and reused until
            // notifyDataSetChanged clears the cache.
            if (viewArray.get(position) == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_fly_search_result, null);

                viewHolder.fromTime = (TextView) convertView
                        .findViewById(R.id.from_time);
                viewHolder.toTime = (TextView) convertView
                        .findViewById(R.id.to_time);
                viewHolder.fromAirport = (TextView) convertView
                        .findViewById(R.id.from_airport);
                viewHolder.toAirport = (TextView) convertView
                        .findViewById(R.id.to_airport);
                viewHolder.cabinCode = (TextView) convertView
                        .findViewById(R.id.cabin_code);
                viewHolder.flightName = (TextView) convertView
                        .findViewById(R.id.flight_name);
                viewHolder.priceTextView = (PriceTextView) convertView
                        .findViewById(R.id.price_view);
                viewHolder.pricePercent = (TextView) convertView.findViewById(R.id.price_percent);
                viewHolder.status = (TextView) convertView.findViewById(R.id.status);
                viewHolder.directLayout = (LinearLayout) convertView.findViewById(R.id.directLayout);
                viewHolder.undirectLayout = (LinearLayout) convertView.findViewById(R.id.undirectLayout);
                viewHolder.crossDay = (TextView) convertView.findViewById(R.id.crossDay);
                viewHolder.seatCount = (TextView) convertView.findViewById(R.id.seatCount);
                // The same view stays tied to this position until the list is re-sorted or
                // filtered; notifyDataSetChanged then drops the cache.
                viewArray.put(position, convertView);
                convertView.setTag(viewHolder);

            } else {
                convertView = viewArray.get(position);
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Departure and arrival show as HH:mm, taken from characters 11–15.
            viewHolder.fromTime.setText(appFsFlightScheduled.getFromDate().substring(11, 16));
            viewHolder.toTime.setText(appFsFlightScheduled.getToDate().substring(11, 16));
            // getTwoDay compares only the date parts; a positive count, such as 1 for an arrival
            // on the day after departure, shows as "+1", and 0 hides the badge.
            String crossDays = TimeUtils.getTwoDay(appFsFlightScheduled.getFromDate().substring(0, 10), appFsFlightScheduled.getToDate().substring(0, 10));
            if (Integer.parseInt(crossDays) > 0) {
                viewHolder.crossDay.setVisibility(View.VISIBLE);
                viewHolder.crossDay.setText("+" + crossDays);
            } else {
                viewHolder.crossDay.setVisibility(View.GONE);
            }
            // A missing or empty terminal is replaced by "", so the airport name is shown without
            // a trailing null.
            String fromTower = appFsFlightScheduled.getFromTower();
            if (StringUtils.isEmpty(fromTower)) {
                fromTower = "";
            }

            viewHolder.fromAirport.setText(appFsFlightScheduled.getFromAirportCN() + fromTower);
            String toTower = appFsFlightScheduled.getToTower();
            if (StringUtils.isEmpty(toTower)) {
                toTower = "";
            }

            viewHolder.toAirport.setText(appFsFlightScheduled.getToAirportCN() + toTower);
            // The row's seat count and price come from the first cabin, so get(0) needs at least
            // one cabin with at least one policy. Below 9 seats, say 3, it shows "仅剩3张"; at 9 or
            // more the label is hidden.
            int restSeatNumber = appFsFlightScheduled.getCabinInfo().get(0).getRestSeatNumber();
            if (restSeatNumber < 9) {
                viewHolder.seatCount.setVisibility(View.VISIBLE);
                viewHolder.seatCount.setText("仅剩" + restSeatNumber + "张");
            } else {
                viewHolder.seatCount.setVisibility(View.GONE);
            }
            // A stop count of 0 shows the direct layout; any other count shows the stopover layout
            // labelled "经停".
            if (appFsFlightScheduled.getStopCount() == 0) {
                viewHolder.directLayout.setVisibility(View.VISIBLE);
                viewHolder.undirectLayout.setVisibility(View.GONE);
            } else {
                viewHolder.directLayout.setVisibility(View.GONE);
                viewHolder.undirectLayout.setVisibility(View.VISIBLE);
                viewHolder.status.setText("经停");
            }
            viewHolder.flightName.setText(appFsFlightScheduled.getFlightNoCN());
            AppFsPolicy appFsPolicy = appFsFlightScheduled.getCabinInfo().get(0).getPolicy().get(0);

            viewHolder.priceTextView.showPrice(appFsPolicy.getSettlement() + "");

            // For the guest username the rebate shows "返点--". Otherwise both zero gives an empty
            // label, point only, e.g. 2.5, gives "返点2.5%", and both, e.g. 2.5 and 10.0, give
            // "返点2.5%+10.0".
            if (StringUtils.isEquals(TdxApp.apiUserName, TdxApp.getInstance().getApiUsername())) {
                viewHolder.pricePercent.setText("返点--");
            } else {
                if (appFsPolicy.getReturnPoint() == 0.0 && appFsPolicy.getReturnCash() == 0.0) {
                    viewHolder.pricePercent.setText("");
                } else if (appFsPolicy.getReturnCash() == 0.0) {
                    viewHolder.pricePercent.setText("返点" + appFsPolicy.getReturnPoint() + "%");
                } else {
                    viewHolder.pricePercent.setText("返点" + appFsPolicy.getReturnPoint() + "%+" + appFsPolicy.getReturnCash());
                }
            }
            // The cabin_code view holds the flight duration from getFlightDuration, not a cabin
            // code.
            viewHolder.cabinCode.setText(getFlightDuration(appFsFlightScheduled.getFromDate(), appFsFlightScheduled.getToDate()));
            // Set on the whole list each time getView runs; each call replaces the previous
            // listener, and all of them act alike because they read shared activity state.
            mFlyInfoSearchListView.setOnItemClickListener(new OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view,
                                        final int position, long id) {
                    // The first visible row, captured at click time for the scroll further down.
                    final View child = mFlyInfoSearchListView.getChildAt(0);
                    int size = viewArray.size();

                    // i indexes the cached views in key order; each one's key is its position.
                    for (int i = 0; i < size; i++) {
                        final LinearLayout flightContainer = (LinearLayout) viewArray
                                .valueAt(i).findViewById(R.id.flight_cabininfo_container);
                        // Every cached row other than the tapped one is emptied and hidden, so at
                        // most one row shows cabins, and collapsed rows rebuild their cabins when
                        // tapped again.
                        if (viewArray.keyAt(i) != position) {
                            flightContainer.removeAllViews();
                            flightContainer.setVisibility(View.GONE);
                        } else {
                            // The tapped row toggles: if hidden, its cabins are built when absent
                            // and then shown; if visible, it is hidden but keeps its cabin views,
                            // so reopening skips the rebuild.
                            if (flightContainer.getVisibility() == View.GONE) {
                                final List<AppCabinInfo> cabinInfoList = flightScheduledList.get(position).getCabinInfo();
                                if (flightContainer.getChildCount() == 0) {
                                    for (int j = 0; j < cabinInfoList.size(); j++) {
                                        final int cabinInfoPosition = j;
                                        // Each cabin line uses that cabin's first policy;
                                        // cabinInfoPosition copies j so the click handler can
                                        // capture it.
                                        final AppFsPolicy appFsPolicy = cabinInfoList.get(j).getPolicy().get(0);

                                        View cabinInfoView = View.inflate(mActivity, R.layout.container_cabininfo, null);
                                        PriceTextView price = (PriceTextView) cabinInfoView.findViewById(R.id.price_inner_view);
                                        final TextView cabinCode = (TextView) cabinInfoView.findViewById(R.id.cabincode_cn);
                                        final TextView cabin_count = (TextView) cabinInfoView.findViewById(R.id.cabin_count);
                                        TextView priceReturn = (TextView) cabinInfoView.findViewById(R.id.price_return);
                                        TextView priceReward = (TextView) cabinInfoView.findViewById(R.id.price_reward);
                                        cabinCode.setText(cabinInfoList.get(j).getCabinCodeCN());
                                        // Uses the same below-9 seat threshold as the row.
                                        if (cabinInfoList.get(j).getRestSeatNumber() < 9) {
                                            showView(cabin_count);
                                            cabin_count.setText("仅剩" + cabinInfoList.get(j).getRestSeatNumber() + "张");
                                        } else {
                                            goneView(cabin_count);

                                        }

                                        price.showPrice(appFsPolicy.getSettlement() + "");

                                        // Follows the row's three rebate cases without the "返点"
                                        // prefix; priceReward appears only when there is a rebate,
                                        // and no guest check applies here.
                                        if (appFsPolicy.getReturnPoint() == 0.0 && appFsPolicy.getReturnCash() == 0.0) {
                                            priceReturn.setText("");
                                            priceReturn.setVisibility(View.GONE);
                                            goneView(priceReward);
                                        } else if (appFsPolicy.getReturnCash() == 0.0) {
                                            priceReturn.setText(appFsPolicy.getReturnPoint() + "%");
                                            priceReturn.setVisibility(View.VISIBLE);
                                            showView(priceReward);
                                        } else {
                                            showView(priceReward);
                                            priceReturn.setText(appFsPolicy.getReturnPoint() + "%+" + appFsPolicy.getReturnCash());
                                            priceReturn.setVisibility(View.VISIBLE);
                                        }

                                        flightContainer.addView(cabinInfoView);
                                        cabinInfoView.setOnClickListener(new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                // The guest account is sent to login instead of
                                                // booking.
                                                if (StringUtils.isEquals(TdxApp.apiUserName, TdxApp.getInstance().getApiUsername())) {
                                                    Intent intent = new Intent(mActivity, ActivityLogin.class);
                                                    startActivity(intent);
                                                    mActivity.overridePendingTransition(R.anim.login_slidein, R.anim.login_slideout);
                                                } else {
                                                    // 点击的那一行航班
                                                    AppFsFlightScheduled selectedFlight = flightScheduledList.get(position);
                                                    Bundle bundle = new Bundle();
                                                    // The outbound flight, the index of the chosen
                                                    // cabin, both search days and the full departure and
                                                    // arrival date-times are passed to
                                                    // ActivityLocationRoundSecond under these keys.
                                                    bundle.putSerializable("AppFsFlightScheduledFirst", flightScheduledList.get(position));
                                                    bundle.putInt("AppFsFlightScheduledPositionFirst", cabinInfoPosition);
                                                    bundle.putString("startDate", mStartDay);
                                                    bundle.putString("endDate", mEndDay);
                                                    bundle.putString("startDateLongFirst", selectedFlight.getFromDate());
                                                    bundle.putString("endDateLongFirst", selectedFlight.getToDate());

                                                    // Return candidates must share the outbound carrier
                                                    // and pass the time check against its arrival.
                                                    List<AppFsFlightScheduled> returnFlights = getAppFsFlightScheduledSecond(flightScheduledList.get(position).getFlightNo(),position);
                                                    if (returnFlights == null) {
                                                        ToastUtils.show(ActivityLocationRoundFirst.this, "暂无返回航班");
                                                    } else {
                                                        // returnFlights is the ArrayList built by
                                                        // getAppFsFlightScheduledSecond, so the cast to
                                                        // Serializable holds.
                                                        bundle.putSerializable("flightScheduledReturnList", (Serializable) returnFlights);
                                                        // Segment 0 is the outbound segment; its city names
                                                        // are passed alongside it.
                                                        bundle.putSerializable("SelectedAppFlightSegmentResult", flightSegmentResultList.get(0));
                                                        bundle.putString("fromCityCN", flightSegmentResultList.get(0).getFromCityCN());
                                                        bundle.putString("toCityCN", flightSegmentResultList.get(0).getToCityCN());

                                                        // The analytics event records the route, times,
                                                        // airports, flight name, cabin name and price of the
                                                        // chosen outbound cabin before the next screen
                                                        // opens.
                                                        HashMap<String, String> map = new HashMap<String, String>();
                                                        map.put(EventParamKeyEnum.SINGLEFROMLOCATIONFIRST.getKey(), mLocationFrom);
                                                        map.put(EventParamKeyEnum.SINGLETOLOCATIONFIRST.getKey(), mLocationTo);
                                                        map.put(EventParamKeyEnum.FROMTIMEFIRST.getKey(), selectedFlight.getFromDate().substring(11, 16));
                                                        map.put(EventParamKeyEnum.TOTIMEFIRST.getKey(), selectedFlight.getToDate().substring(11, 16));
                                                        map.put(EventParamKeyEnum.FROMAIRPORTFIRST.getKey(), selectedFlight.getFromAirportCN() + selectedFlight.getFromTower());
                                                        map.put(EventParamKeyEnum.TOAIRPORTFIRST.getKey(), selectedFlight.getToAirportCN() + selectedFlight.getToTower());
                                                        map.put(EventParamKeyEnum.FLIGHTNOCNFIRST.getKey(), selectedFlight.getFlightNoCN());
                                                        map.put(EventParamKeyEnum.CABININFOFIRST.getKey(), cabinInfoList.get(cabinInfoPosition).getCabinCodeCN());
                                                        map.put(EventParamKeyEnum.PRICEFIRST.getKey(), appFsPolicy.getSettlement() + "");
                                                        TDXAgent.onEvent(EventIdEum.JIPIAODETAIL.getEventId(), map);

                                                        CommonUtils.openActivity(mActivity, ActivityLocationRoundSecond.class, bundle);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }

                                // Row 0 is never scrolled. For other rows the scroll is posted so
                                // it runs after the container is made visible below, and it moves
                                // the list by the top offset of the first visible row captured at
                                // click time.
                                if (position > 0) {
                                    new Handler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 滚动列表，使展开的舱位可见
                                            mFlyInfoSearchListView.smoothScrollBy(child.getTop(), 300);
                                        }
                                    });
                                }
                                flightContainer.setVisibility(View.VISIBLE);
                            } else {
                                flightContainer.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
            return convertView;
        }
    }
}
