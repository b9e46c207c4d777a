/*
 * Lists international one-way flights for a route and date taken from the starting intent, and
 * lets the user browse, sort, filter and open fares. onCreate reads the intent, wires the views
 * and sends a search; the response is parsed off the UI thread into parallel lists (results, group
 * rows, child fare rows), which onSuccess installs and linkAdapter binds to an ExpandableListView.
 * The price, direct and filter menus reorder or filter those same lists in place through
 * SelectorPopUtil, with unfiltered copies kept for the filter pop. Changing the day clears the
 * rows and menu state and repeats the search.
 */
package com.solvarex.tdx.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.adapter.GuojiFlightAdapter;
import com.solvarex.tdx.entity.international.ChildItem;
import com.solvarex.tdx.entity.international.FlightRangeTypeEnum;
import com.solvarex.tdx.entity.international.GroupItem;
import com.solvarex.tdx.entity.international.InterFlightRange;
import com.solvarex.tdx.entity.international.InterFlightScheduled;
import com.solvarex.tdx.entity.international.InterFlightSearchRequest;
import com.solvarex.tdx.entity.international.InterFlightSearchResponse;
import com.solvarex.tdx.entity.international.InterFlightSegment;
import com.solvarex.tdx.entity.international.InterFlightSegmentResult;
import com.solvarex.tdx.entity.international.InterFlightSegmentResults;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.util.SelectorPopUtil;
import com.solvarex.tdx.util.TimeUtils;
import com.solvarex.tdx.util.ToastUtils;
import com.solvarex.tdx.widget.calenderlist.SelectorFlightPop;
import com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType;
import com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityGuojiFlights extends BaseActivity implements View.OnClickListener {
    TextView location; //顶部航线

    TextView result_item;//搜索结果

    GuojiFlightAdapter adapter;


    private ImageView back;//返回
    private TextSwitcher curday;//当前日期
    private TextView nextday;//后一天
    private TextView preday;//前一天

    private RelativeLayout login_layout;
    private TextView tv_login;

    ExpandableListView result_list;
    /**
     * Set from the response in onSuccess; groupPosition in items and lists indexes this list too,
     * so sorting and filtering must keep all three aligned.
     */
    List<InterFlightSegmentResults> resultses = new ArrayList<InterFlightSegmentResults>();
    /**
     * Working slot for the fares of one result while rows are built; initDatas reads index 0 of
     * it, so it must be set before each initDatas call.
     */
    List<InterFlightSegmentResult> segmentResults = new ArrayList<InterFlightSegmentResult>();

    TextView priceSelector;
    TextView derictSelector;
    private ImageView price;
    ImageView direct;

    private RelativeLayout day_layout;

    LinearLayout layout;
    TextView moreSelector;
    ImageView more;

    /**
     * Group rows and, per group, its child fare rows; index g in both lists and in resultses
     * describes the same result.
     */
    List<GroupItem> items = new ArrayList<GroupItem>();
    List<List<ChildItem>> lists = new ArrayList<List<ChildItem>>();

    /**
     * Shallow snapshots taken in linkAdapter (new lists, shared elements) holding the unfiltered
     * answer, from which the filter pop rebuilds the shown lists.
     */
    List<InterFlightSegmentResults> resultsesCopy = new ArrayList<InterFlightSegmentResults>();
    List<GroupItem> itemsCopy = new ArrayList<GroupItem>();
    List<List<ChildItem>> listsCopy = new ArrayList<List<ChildItem>>();

    /**
     * Price-sort direction for the next click, flipped after each price sort; isPrice records that
     * price sorting is the active order.
     */
    boolean islow = true;
    boolean isPrice = false;
    /**
     * Argument for the next directFirst call, flipped after each direct click and reset to true by
     * the other menus.
     */
    private boolean isdirect = true;

    private String mLocationFrom;//从
    private String mLocationTo;//到
    String mSearchCurrentDay; //出发日期
    /**
     * Footer height, measured once after layout, used as the footer's hide distance when
     * scrolling.
     */
    int footerHeight;//底部高度


    /**
     * Last submitted filter choices (chosen flight numbers and the from/to time pair), fed back
     * into the pop when it is reopened.
     */
    private List<String> recordFlight = new ArrayList<String>();
    private String[] recordTime = new String[2];
    int sign = -1;//当前展开的分组，-1表示没有

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_guoji_flights);
        // The intent must be read first: initView shows the route and date, and the search uses
        // them.
        infoFromIntent();
        initView();
        isLogin();
        getDatasFromInet();
    }

    //获得出发地、目的地和出发日期
    private void infoFromIntent() {
        mLocationFrom = getIntent().getStringExtra("locationFrom");
        mLocationTo = getIntent().getStringExtra("locationTo");
        mSearchCurrentDay = getIntent().getStringExtra("startTime");
    }


    private void getDatasFromInet() {
        // getMetaInfo's text is spliced in unquoted, so it must already be a JSON value.
        String requestMetaInfo = getMetaInfo();
        InterFlightRange flightRanges = new InterFlightRange(mLocationFrom, mLocationTo, mSearchCurrentDay);
        List<InterFlightRange> queryRanges = new ArrayList<InterFlightRange>();
        queryRanges.add(flightRanges);
        InterFlightSearchRequest interFlightSearchRequest = new InterFlightSearchRequest();
        // One-way search with a single range; cabin rank comes from the intent extra "cabinRank".
        interFlightSearchRequest.setFlightRangeTypeEnum(FlightRangeTypeEnum.OW);
        interFlightSearchRequest.setCabinRank(getIntentInfo("cabinRank"));
        interFlightSearchRequest.setFlightRanges(queryRanges);
        // Body is {"requestMetaInfo":<meta>,"AppFlightSearchRequest":<request as JSON>}; the
        // answer is read from the "AppFlightSearchResponse" key.
        String request = "{" + "\"requestMetaInfo\":" + requestMetaInfo + "," + "\"AppFlightSearchRequest\":" + gson.toJson(interFlightSearchRequest) + "}";
        Log.i("request==>>>", request);
        infoFromInternet(request, HttpRequest.HttpMethod.POST, "https://api.flight-service.example/tops-openapi/service/flight/international", this, "AppFlightSearchResponse");


    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        location = (TextView) findViewById(R.id.location_between);
        result_item = (TextView) findViewById(R.id.location_total);
        preday = (TextView) findViewById(R.id.prev_time_text);
        nextday = (TextView) findViewById(R.id.next_time_text);
        curday = (TextSwitcher) findViewById(R.id.current_day);
        login_layout= (RelativeLayout) findViewById(R.id.layout_login);
        tv_login= (TextView) findViewById(R.id.tv_login);
        result_list = (ExpandableListView) findViewById(R.id.lv);
        day_layout = (RelativeLayout) findViewById(R.id.day_layout);
        layout = (LinearLayout) findViewById(R.id.selector);

        location.setText(mLocationFrom + "-" + mLocationTo);
        // The switcher builds its child views from this factory, so each starts showing the search
        // date plus its weekday; if the date fails to parse, that view's text stays empty.
        curday.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                TextView t = new TextView(ActivityGuojiFlights.this);
                Date date;
                try {
                    date = TimeUtils.DATE_FORMAT_DATE.parse(mSearchCurrentDay);
                    t.setText(mSearchCurrentDay + " " + TimeUtils.getWeekOfDate(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                t.setTextColor(getResources().getColor(R.color.white));
                t.setTextSize(16);
                t.setGravity(Gravity.CENTER_HORIZONTAL
                        | Gravity.CENTER_VERTICAL);
                return t;
            }
        });


        // Posted so the height is read after the first layout pass; read directly here it would
        // still be 0.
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

        Animation inAnim = AnimationUtils.loadAnimation(this,
                android.R.anim.fade_in);
        Animation outAnim = AnimationUtils.loadAnimation(this,
                android.R.anim.fade_out);

        curday.setInAnimation(inAnim);
        curday.setOutAnimation(outAnim);

        back.setOnClickListener(this);
        preday.setOnClickListener(this);
        nextday.setOnClickListener(this);
        priceSelector.setOnClickListener(this);
        derictSelector.setOnClickListener(this);
        moreSelector.setOnClickListener(this);


    }

    /**
     * Fills the route summary of a group row from the first fare's segments i and j. With select
     * true (one segment, i == j == 0) all fields come from that segment; otherwise segment i gives
     * the start and segment j the end, and the row is labelled as two flights.
     */
    final void initDatas(GroupItem item, int i, int j, boolean select) {
        InterFlightScheduled segementLeft = segmentResults.get(0).getFlightSegments().get(i).getScheduledList().get(0);
        InterFlightScheduled segementRight = segmentResults.get(0).getFlightSegments().get(j).getScheduledList().get(0);
        if (select) {
            item.setFlightNoCN(segementLeft.getFlightNoCN());
            item.setFromTower(segementLeft.getFromTower());
            item.setToTower(segementLeft.getToTower());
            item.setFlightDurationTotal(segementLeft.getFlightDuration());
        } else {
            item.setFlightNoCN("共2个航班");
            item.setFromTower(segementLeft.getFromTower());
            item.setToTower(segementRight.getToTower());
            // Total time combines, through CommonUtils.getTime, both legs' flight durations and
            // the value TimeUtils.getTwoDateMin gives for the first leg's arrival and the second
            // leg's departure.
            item.setFlightDurationTotal(CommonUtils.getTime(CommonUtils.getTime(segementLeft.getFlightDuration(), segementRight.getFlightDuration()), TimeUtils.getTwoDateMin(segementLeft.getToDate(), segementRight.getFromDate(), 1)));
        }
        // End airport and time come from segment j, which equals i for a single segment.
        item.setEndAir(segementRight.getToAirportCN());
        item.setEndTime(segementRight.getToDate());
    }

    /**
     * Binds items and lists to a new adapter, installs the click and scroll handlers, and
     * snapshots the current answer for filtering; called after each successful search.
     */
    final void linkAdapter() {

        adapter = new GuojiFlightAdapter(this, items, lists);

        result_list.setAdapter(adapter);

        result_list.setGroupIndicator(null);

        result_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {


                // The top visible row is captured before expanding so CommonUtils.scroll can
                // position the clicked group relative to it.
                View first = result_list.getChildAt(0);
                // Keeps at most one group open. Example: sign -1, tap 2 expands 2 (sign 2); tap 5
                // collapses 2 and expands 5 (sign 5); tap 5 again collapses it (sign -1).
                if (sign == -1) {
                    result_list.expandGroup(groupPosition);
                    CommonUtils.scroll(result_list, groupPosition, first);
                    sign = groupPosition;
                } else if (sign == groupPosition) {
                    result_list.collapseGroup(sign);
                    sign = -1;

                } else {
                    result_list.collapseGroup(sign);
                    result_list.expandGroup(groupPosition);
                    CommonUtils.scroll(result_list, groupPosition, first);
                    sign = groupPosition;
                }


                // Returning true stops the list's own toggle, which would otherwise undo the
                // expand or collapse done above.
                return true;
            }
        });

        result_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // Booking needs a login; without one the user is sent to the login screen and
                // nothing is opened.
                boolean isLog = CommonUtils.isLogin();
                if (!isLog) {// 未登录
                    CommonUtils.intentToLogin(ActivityGuojiFlights.this);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("location", location.getText().toString());
                    bundle.putString("date", mSearchCurrentDay);
                    // The fare is looked up by the row positions, so resultses must still match
                    // items and lists after sorting or filtering.
                    bundle.putSerializable("segmentResult", resultses.get(groupPosition).getSegmentResults().get(childPosition));
                    bundle.putString("activity","ActivityFlights");
                    CommonUtils.openActivity(ActivityGuojiFlights.this, ActivityGuoJiPrice.class, bundle);
                }
                return true;
            }
        });

        // Cleared first so a new search replaces the snapshot rather than appending to the
        // previous answer.
        resultsesCopy.clear();
        itemsCopy.clear();
        listsCopy.clear();
        resultsesCopy.addAll(resultses);
        itemsCopy.addAll(items);
        listsCopy.addAll(lists);
        // Scrolling slides the date header up by at most 50 and the menu footer down by its
        // measured height.
        QuickReturnListViewOnScrollListener listenerLast = new QuickReturnListViewOnScrollListener.Builder(QuickReturnViewType.FOOTER)
                .header(day_layout)
                .minHeaderTranslation(-50)
                .footer(layout)
                .minFooterTranslation(footerHeight)
                .build();
        result_list.setOnScrollListener(listenerLast);


    }

    final void record(List<String> originList, String[] time) {
        recordFlight.clear();
        recordFlight.addAll(originList);
        // Keeps the caller's array itself; later writes to recordTime elements also change that
        // array.
        recordTime = time;
    }

    /**
     * 改变天
     */
    private void resetday(int days) {
        String previousDay = mSearchCurrentDay;
        // Rejects a day before today. Example: searching today and pressing previous day gives
        // compareDate -1, a toast, and an early return that leaves the rows, the menus and the
        // date unchanged.
        if (CommonUtils.compareDate(TimeUtils.getSearchDay(mSearchCurrentDay, days), TimeUtils.getCurrentDay()) == -1) {
            ToastUtils.show(this, "去程日期不可以小于当天日期");
            return;
        } else {
            result_item.setText("正在获取");
            items.clear();
            lists.clear();
            // The list shows no rows until the answer's rows replace items and lists. A first
            // search that failed has linked no adapter yet.
            if (adapter != null) {
                adapter.addList(new ArrayList<GroupItem>(), new ArrayList<List<ChildItem>>());
            }
            // The new date is derived from the old one before it is replaced, and the header is
            // set from the saved previous day plus the same offset, so both land on the same day.
            mSearchCurrentDay = TimeUtils.getSearchDay(mSearchCurrentDay, days);
            curday.setText(TimeUtils.getCurDay(previousDay, days));
            getDatasFromInet();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        // A new day starts with no sort or filter: markers hidden, saved filter choices cleared,
        // menu style reset.
        goneView(more);
        goneView(price);
        goneView(direct);

        recordFlight.clear();
        recordTime[0] = null;
        recordTime[1] = null;
        resetMenuStyle(1, 0, 0, 0, priceSelector, derictSelector, moreSelector);
    }

    /**
     * 弹出航班selector
     */

    private void showPop() {
        // The pop is seeded with the last submitted time range and chosen flights, and offered
        // flight numbers from the unfiltered snapshot, so earlier filtering never narrows the
        // choices.
        SelectorFlightPop pop = new SelectorFlightPop(this);
        pop.show(layout);
        shade(0.5f);
        pop.initSeekbar(recordTime[0], recordTime[1]);
        pop.setList(SelectorPopUtil.getFlightNoCN(itemsCopy));
        pop.intFlightList(recordFlight);
        pop.setOnPopItemBtnListner(new SelectorFlightPop.OnPopItemBtnListner() {

            @Override
            public void submitClickListener(List<String> originList, String[] time) {
                // Rebuilds items, lists and resultses from the snapshots according to the chosen
                // flights and time range, and updates the adapter and result count.
                SelectorPopUtil.selectorSpecificFligfht(originList, items, lists, itemsCopy, listsCopy, resultsesCopy, resultses, adapter, result_item, time);

                // No flights chosen plus the full 00:00–24:00 range means no filter is active, so
                // the filter marker is hidden. time is expected to hold two entries.
                if ((originList == null || originList.size() <= 0) && time[0].equals("00:00") && time[1].equals("24:00")) {
                    goneView(more);
                    resetMenuStyle(1, 0, 0, 0, priceSelector, derictSelector, moreSelector);
                } else {
                    resetMenuStyle(1, 0, 0, 1, priceSelector, derictSelector, moreSelector);
                    goneView(direct);

                    // Reapplies the active price order. islow was flipped after the last price
                    // sort, so !islow repeats that order: after a first click sorted with true,
                    // islow is false and !islow is true again.
                    if (isPrice) {
                        SelectorPopUtil.priceSort(items, lists, resultses, !islow, priceSelector, adapter);
                    }

                    showView(more);
                }
                // Saved even when the filter is cleared, so the pop reopens with the full range.
                record(originList, time);
            }
        });


        // Cancelling only hides the filter marker; the rows and saved choices stay as they were.
        pop.setOnPopCancelListener(new SelectorFlightPop.OnPopCancelListener() {
            @Override
            public void onCancelListener() {
                goneView(more);
            }
        });


    }

    /**
     * type selects the menu: 0 is price sort, 1 is direct-first, 2 is the filter pop. v is the marker
     * to show. With no rows, only a toast is shown.
     */
    private void onMenuClick(int type, View v) {
        if (items == null || items.size() <= 0) {
            ToastUtils.show(this, "暂无数据。。。");
        } else {
            switch (type) {
                // Price sort in the islow direction, then the direction flips so the next tap
                // reverses it; direct-first is reset so its next tap applies it afresh.
                case 0:
                    showView(v);
                    goneView(direct);
                    SelectorPopUtil.priceSort(items, lists, resultses, islow, priceSelector, adapter);
                    resetMenuStyle(1, 1, 0, 0, priceSelector, derictSelector, moreSelector);
                    islow = !islow;
                    isPrice = true;
                    isdirect = true;
                    break;
                // Alternates on each tap: with isdirect true the direct highlight is set, with
                // false the style is reset and the marker hidden; price order is dropped and the
                // next price tap starts with islow true.
                case 1:
                    showView(v);
                    goneView(price);
                    SelectorPopUtil.directFirst(items, lists, resultses, adapter, isdirect);
                    if (isdirect) {
                        resetMenuStyle(1, 0, 1, 0, priceSelector, derictSelector, moreSelector);
                    } else {
                        resetMenuStyle(1, 0, 0, 0, priceSelector, derictSelector, moreSelector);
                        goneView(direct);
                    }
                    isdirect = !isdirect;
                    islow = true;
                    isPrice = false;
                    break;
                // Opens the filter; the direct toggle is reset so its next tap applies
                // direct-first again.
                case 2:
                    showPop();
                    isdirect = true;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends request as a UTF-8 body to url with a timeout of 100000; parsing happens in
     * onDoInBackground and the rows are installed in onSuccess. key names the top-level JSON field
     * that holds the answer.
     */
    public void infoFromInternet(String request, HttpRequest.HttpMethod method, String url, Context loadingContext, final String key) {
        RequestParams params = new RequestParams();
        try {
            // If the encoding were rejected the body would stay unset and the request would still
            // be sent.
            params.setBodyEntity(new StringEntity(request, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(100000);
        httpUtils.send(method, url, params, new RequestCallBackWithLoading<String>(loadingContext, "正在加载，请稍后...") {
            // This answer's own lists, under the activity's names: the background step fills
            // them and onSuccess hands them to the activity on the UI thread, where the adapter
            // and the menus read them.
            List<InterFlightSegmentResults> resultses = ActivityGuojiFlights.this.resultses;
            List<GroupItem> items = new ArrayList<GroupItem>();
            List<List<ChildItem>> lists = new ArrayList<List<ChildItem>>();

            @Override
            public void onDoInBackground(ResponseInfo<String> responseInfo) {
                super.onDoInBackground(responseInfo);
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // Only the object under key is given to Gson; the surrounding envelope is
                    // skipped.
                    String gsonInfo = object.get(key).toString();
                    InterFlightSearchResponse responseEntity = gson.fromJson(gsonInfo, InterFlightSearchResponse.class);
                    resultses = responseEntity.getFlightSegmentResultses();
                    // A null or empty result list only shows a toast; no rows are built.
                    if (resultses == null || resultses.size() <= 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(ActivityGuojiFlights.this, "网络不给力，重新尝试");
                            }
                        });
                    } else {
                        final int positionSize = resultses.size();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                result_item.setText("共" + positionSize + "条");
                            }
                        });
                        for (int i = 0; i < positionSize; i++) {
                            // Sets the activity's working slot read by initDatas; each result's
                            // first fare supplies the group row's summary and price.
                            segmentResults = resultses.get(i).getSegmentResults();
                            int childSize = segmentResults.size();

                            GroupItem item = new GroupItem();

                            // One segment fills the summary from that segment, two segments span
                            // start to end; any other count leaves the summary fields unset.
                            if (segmentResults.get(0).getFlightSegments().size() == 1) {
                                initDatas(item, 0, 0, true);
                            } else if (segmentResults.get(0).getFlightSegments().size() == 2) {
                                initDatas(item, 0, 1, false);
                            }
                            item.setDirect(segmentResults.get(0).isDirectFlight());
                            item.setFlightNo(segmentResults.get(0).getFlightSegments().get(0).getScheduledList().get(0).getFlightNo());
                            item.setFlightNoCN2(segmentResults.get(0).getFlightSegments().get(0).getScheduledList().get(0).getFlightNoCN());
                            // Group price is the rounded settlement of the first fare's first
                            // return point.
                            item.setPrice(CommonUtils.round(segmentResults.get(0).getReturnPoints().get(0).getSettlement()));
                            item.setFromTime(segmentResults.get(0).getFlightSegments().get(0).getScheduledList().get(0).getFromDate());
                            item.setFromAir(segmentResults.get(0).getFlightSegments().get(0).getScheduledList().get(0).getFromAirportCN());
                            item.setRemainSeatCount(segmentResults.get(0).getFlightSegments().get(0).getScheduledList().get(0).getRemainSeatCount());
                            items.add(item);
                            List<ChildItem> childItems = new ArrayList<ChildItem>();

                            // Each fare becomes one child row, in response order, matching
                            // getSegmentResults().get(childPosition) used on click.
                            for (int j = 0; j < childSize; j++) {
                                InterFlightSegmentResult fare = segmentResults.get(j);
                                List<InterFlightSegment> segments = fare.getFlightSegments();
                                ChildItem childItem = new ChildItem();
                                // Cabin is one code for one segment or two joined by "/" (for
                                // example Y/C) for two segments.
                                if (segments.size() == 1) {
                                    childItem.setCabin(segments.get(0).getCabinCode());
                                } else if (segments != null && segments.size() == 2) {
                                    childItem.setCabin(segments.get(0).getCabinCode() + "/" + segments.get(1).getCabinCode());
                                }
                                childItem.setPrivatePrice(fare.isPrivatePrice());
                                // Every fare needs at least one return point and one scheduled
                                // entry in its first segment, or get(0) throws.
                                childItem.setPrice(CommonUtils.round(fare.getReturnPoints().get(0).getSettlement()));
                                childItem.setFreightRuleQueryID(fare.getFreightRuleQueryID());
                                childItem.setRemainSeatCount(segments.get(0).getScheduledList().get(0).getRemainSeatCount());
                                childItem.setRetrunCrash(fare.getReturnPoints().get(0).getReturnCash());
                                childItem.setRetrunPoint(fare.getReturnPoints().get(0).getReturnPoint());
                                childItems.add(childItem);
                            }
                            lists.add(childItems);
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                ToastUtils.show(ActivityGuojiFlights.this, "网络不给力，请重新尝试");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // Installs this answer's lists on the UI thread before linkAdapter, which reads
                // them and binds them to a new adapter.
                ActivityGuojiFlights.this.resultses = resultses;
                ActivityGuojiFlights.this.items = items;
                ActivityGuojiFlights.this.lists = lists;
                // An empty non-null list still links an adapter, which then shows no rows.
                if (resultses != null) {
                    linkAdapter();
                } else {
                    ToastUtils.show(ActivityGuojiFlights.this, "暂无数据，请重新搜索");
                }
            }
        });
    }
    //判断是否登录，若没登录，显示登录按钮
    public void isLogin() {
            // Shows the login bar and wires its button only when not logged in; onResume updates
            // the bar again later.
            boolean isLog = CommonUtils.isLogin();
            if (!isLog) {
                login_layout.setVisibility(View.VISIBLE);
            tv_login.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.intentToLogin(ActivityGuojiFlights.this);
                    }
                });
            }
        }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.prev_time_text:
                resetday(-1);
                break;
            case R.id.next_time_text:
                resetday(1);
                break;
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

    /**
     * Rechecked on each resume so the bar hides after the user returns from logging in.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (CommonUtils.isLogin()) {
            login_layout.setVisibility(View.GONE);
        } else {
            login_layout.setVisibility(View.VISIBLE);
        }
    }
}
