/*
 * Drives the outbound step of an international round-trip search. onCreate reads the route and
 * dates from the launching Intent, shows a login bar if needed, sets up the views and posts a
 * round-trip search. The response callback groups the fares into parallel lists: items holds one
 * summary per group, lists holds that group's fare rows, and resultses holds the source data at
 * the same index. The price, direct and filter menus reorder or filter all three lists together
 * through SelectorPopUtil, using the *Copy lists as the full set. Tapping a fare row opens
 * ActivityGuijiRoundSecond with the chosen group and fare.
 */
package com.solvarex.tdx.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityGuijiRoundFirst extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private TextView location, date;
    ExpandableListView result_list;// 用于显示信息
    GuojiFlightAdapter adapter;
    /**
     * Replaced by the parsed response list in onDoInBackground; element i is the source for
     * items.get(i) and lists.get(i).
     */
    List<InterFlightSegmentResults> resultses = new ArrayList<>();// 数据集合
    /**
     * Working variable for the grouping loop: it holds the current group's segment results, and
     * initDatas reads index 0 of it, so it must be set before each initDatas call.
     */
    List<InterFlightSegmentResult> segmentResults = new ArrayList<>();// 数据集合
    /**
     * One summary row per group, shown as the group headers of the ExpandableListView.
     */
    List<GroupItem> items = new ArrayList<>();
    /**
     * Fare rows per group; lists.get(i) holds the children of items.get(i).
     */
    List<List<ChildItem>> lists = new ArrayList<>();
    /**
     * Set on a child click to the tapped group's results, so childPosition selects the fare passed
     * to the next screen.
     */
    List<InterFlightSegmentResult> segmentResults2 = new ArrayList<>();
    /**
     * The three *Copy lists are filled once in linkAdapter from the live lists and give the filter
     * the unfiltered set; addAll copies element references, so the copies share their elements
     * with the live lists.
     */
    List<InterFlightSegmentResults> resultsesCopy = new ArrayList<>();// 数据集合
    List<GroupItem> itemsCopy = new ArrayList<>();
    List<List<ChildItem>> listsCopy = new ArrayList<>();
    /**
     * Passed to priceSort and flipped after each price tap, so repeated taps alternate direction.
     * Re-sorting after a filter passes !islow, which repeats the direction used last.
     */
    boolean islow = true;
    /**
     * True once a price sort is applied and cleared by a direct tap; it decides whether a filter
     * submit re-applies the price sort.
     */
    boolean isPrice = false;
    /**
     * Passed to directFirst and flipped after each direct tap; price and filter taps reset it to
     * true.
     */
    private boolean isdirect = true;
    /**
     * Last filter selection, handed back to the pop so it reopens with the previous choices;
     * recordTime starts with two null entries until the first submit.
     */
    private List<String> recordFlight = new ArrayList<>();
    private String[] recordTime = new String[2];
    TextView priceSelector, derictSelector, moreSelector;
    private ImageView price;
    ImageView direct, more;
    String locationFrom;
    String locationTo;
    String startTime, endTime;
    /**
     * Index of the single expanded group, or -1 when none is open.
     */
    int sign = -1; // 用于比较expandablelistview.
    LinearLayout layout;
    /**
     * Measured height of the selector bar; linkAdapter passes it to the quick-return listener.
     */
    int footerHeight;
    private int headerHeight;
    private RelativeLayout login_layout;

    /**
     * Sends one search for both legs: outbound locationFrom to locationTo on startTime, and return
     * locationTo to locationFrom on endTime, typed RT, with cabinRank from the Intent.
     */
    private void getDatasFromInet() {
        String requestMetaInfo = getMetaInfo();
        InterFlightRange target1 = new InterFlightRange(locationFrom, locationTo, startTime);
        InterFlightRange target2 = new InterFlightRange(locationTo, locationFrom, endTime);
        List<InterFlightRange> list = new ArrayList<>();
        list.add(target1);
        list.add(target2);
        InterFlightSearchRequest searchRequest = new InterFlightSearchRequest();
        searchRequest.setFlightRangeTypeEnum(FlightRangeTypeEnum.RT);
        searchRequest.setCabinRank(getIntentInfo("cabinRank"));
        searchRequest.setFlightRanges(list);
        // The body is joined as text, so getMetaInfo must return a JSON value; the search goes
        // under "AppFlightSearchRequest" and the reply is read from "AppFlightSearchResponse".
        String requestBody = "{\"requestMetaInfo\":" + requestMetaInfo + "," + "\"AppFlightSearchRequest\":"
                + gson.toJson(searchRequest) + "}";
        Log.i("request==>>>", requestBody);
        infoFromInternet(requestBody, HttpRequest.HttpMethod.POST,
                "https://api.flights.example/tops-openapi/service/flight/international",
                ActivityGuijiRoundFirst.this, "AppFlightSearchResponse");

    }


    // 从上页Intent获取机票相关信息
    private void getInfoFromIntent() {

        // These fields must be set before initView and getDatasFromInet read them, which the order
        // in onCreate ensures.
        locationFrom = getIntentInfo("locationFrom");
        locationTo = getIntentInfo("locationTo");
        startTime = getIntentInfo("startTime");
        endTime = getIntentInfo("endTime");

    }

    /**
     * Fills a group summary from the first scheduled entry of segments fromAir and endAir of the
     * group's first result. With isfirst it describes one flight from fromAir. Otherwise it joins
     * two flights: towers from the first departure and second arrival, and a total built with
     * CommonUtils.getTime from both flight durations plus the layover minutes between the first
     * arrival and the second departure. The callers pass (0,0,true) or (0,1,false).
     */
    final void initDatas(GroupItem item, int fromAir, int endAir, boolean isfirst) {
        InterFlightScheduled scheduled1 = segmentResults.get(0).getFlightSegments().get(fromAir).getScheduledList().get(0);
        InterFlightScheduled scheduled2 = segmentResults.get(0).getFlightSegments().get(endAir).getScheduledList().get(0);
        if (isfirst) {
            item.setFlightNoCN(scheduled1.getFlightNoCN());
            item.setFromTower(scheduled1.getFromTower());
            item.setToTower(scheduled1.getToTower());
            item.setFlightDurationTotal(scheduled1.getFlightDuration());
        } else {
            item.setFromTower(scheduled1.getFromTower());
            item.setToTower(scheduled2.getToTower());
            item.setFlightNoCN("共2个航班");
            item.setFlightDurationTotal(CommonUtils.getTime(CommonUtils.getTime(scheduled1.getFlightDuration(),
                    scheduled2.getFlightDuration()), TimeUtils.getTwoDateMin(scheduled1.getToDate(), scheduled2.getFromDate(), 1)));
        }
        // The arrival time and airport always come from scheduled2; with (0,0,true) that is the
        // same flight as scheduled1.
        item.setEndTime(scheduled2.getToDate());
        item.setEndAir(scheduled2.getToAirportCN());
    }


    private void initView() {
        back = (ImageView) getId(R.id.back);
        location = (TextView) getId(R.id.location_first);
        date = (TextView) getId(R.id.location_first_date);
        result_list = (ExpandableListView) getId(R.id.search_list);
        location.setText(locationFrom + "-" + locationTo);
        layout = (LinearLayout) findViewById(R.id.selector);
        SimpleDateFormat format = TimeUtils.DATE_FORMAT_DATE;
        // If startTime does not parse, the date line stays unset and the screen still loads.
        try {
            Date date1 = format.parse(startTime);
            date.setText(startTime + " " + TimeUtils.getWeekOfDate(date1));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The bar has no height until it is laid out, so the read is posted to run after layout.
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

        priceSelector.setOnClickListener(this);
        derictSelector.setOnClickListener(this);
        moreSelector.setOnClickListener(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 链接适配器
     */
    final void linkAdapter() {
        // The adapter is given the live items and lists, so sorting or filtering them in place and
        // then notifying the adapter changes the rows shown.
        adapter = new GuojiFlightAdapter(ActivityGuijiRoundFirst.this, items, lists);
        result_list.setAdapter(adapter);
        result_list.setGroupIndicator(null);


        result_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Keeps at most one group open. Example: with sign -1, tapping group 3 expands it
                // and sets sign to 3; tapping 3 again collapses it and sets sign back to -1;
                // tapping 5 while 3 is open collapses 3, expands 5 and sets sign to 5.
                View first=result_list.getChildAt(0);
                if(sign==-1){
                    result_list.expandGroup(groupPosition);
                    CommonUtils.scroll(result_list, groupPosition,first);
                    sign=groupPosition;
                }else if(sign==groupPosition){
                    result_list.collapseGroup(sign);
                    sign=-1;
                }else{
                    result_list.collapseGroup(sign);
                    result_list.expandGroup(groupPosition);
                    CommonUtils.scroll(result_list, groupPosition, first);
                    sign=groupPosition;
                }
                // Returning true consumes the tap, so the list's own toggle does not undo the
                // manual expand or collapse.
                return true;
            }
        });
        result_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                CommonUtils.hideSoftInput(ActivityGuijiRoundFirst.this, v);
                // Children of a group map by position to that group's segment results, so
                // childPosition indexes the same list that the group's child rows were built from;
                // resultses is the list that sorting and filtering keep in step with the rows.
                segmentResults2 = resultses.get(groupPosition).getSegmentResults();
                Intent intent = new Intent(ActivityGuijiRoundFirst.this, ActivityGuijiRoundSecond.class);
                intent.putExtra("locationFrom", locationFrom);
                intent.putExtra("locationTo", locationTo);
                intent.putExtra("endTime", endTime);
                intent.putExtra("groupItem", items.get(groupPosition));
                intent.putExtra("result", segmentResults2.get(childPosition));
                startActivity(intent);
                return true;
            }

        });


        // Snapshot of the full result set, taken once on the first successful bind; the filter
        // rebuilds the live lists from it.
        resultsesCopy.addAll(resultses);
        itemsCopy.addAll(items);
        listsCopy.addAll(lists);
        // The selector bar is the quick-return footer and footerHeight is its minimum translation;
        // it is 0 if the posted measurement has not yet run.
        com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener mgetScrollListener = new com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener.Builder(QuickReturnViewType.FOOTER)
                .footer(layout).minFooterTranslation(footerHeight)
                .build();
        result_list.setOnScrollListener(mgetScrollListener);
    }

    /**
     * Saves the last submitted filter so showPop can restore it; recordTime keeps a reference to
     * the caller's array.
     */
    final void record(List<String> list, String[] time) {
        recordFlight.clear();
        recordFlight.addAll(list);
        recordTime = time;
    }


    /**
     * type 0 sorts by price, 1 puts direct flights first, and 2 opens the filter pop; with no
     * groups loaded it only shows a toast.
     */
    private void onMenuClick(int type, View view) {
        if (items != null && items.size() > 0) {
            switch (type) {
                case 0:
                    showView(view);
                    // A price sort hides the direct marker, and a direct sort hides the price
                    // marker, so only the active menu shows its marker.
                    goneView(direct);
                    SelectorPopUtil.priceSort(items, lists, resultses, islow, priceSelector, adapter);

                    resetMenuStyle(1, 1, 0, 0, priceSelector, derictSelector, moreSelector);

                    // Flipped after sorting so the next tap sorts the other way; isdirect is reset
                    // so a later direct tap starts from true.
                    islow = !islow;
                    isPrice = true;
                    isdirect = true;
                    break;
                case 1:
                    showView(view);
                    goneView(price);
                    SelectorPopUtil.directFirst(items, lists, resultses, adapter, isdirect);
                    // The style is chosen from isdirect before it is flipped, so it matches the
                    // order just applied.
                    if (isdirect) {
                        resetMenuStyle(1, 0, 1, 0, priceSelector, derictSelector, moreSelector);
                    } else {
                        resetMenuStyle(1, 0, 0, 0, priceSelector, derictSelector, moreSelector);
                    }
                    isdirect = !isdirect;
                    // A direct reorder drops the price state, so the next price tap starts from
                    // islow true and a filter submit does not re-sort by price.
                    islow = true;
                    isPrice = false;
                    break;
                case 2:
                    showPop();
                    isdirect = true;
                    break;
            }
        } else {
            ToastUtils.show(ActivityGuijiRoundFirst.this, "暂无数据。。。");
        }

    }


    /**
     * 请求网络获取国际往返航班数据
     */
    public void infoFromInternet(String requestBody, HttpRequest.HttpMethod httpMethod, String url,
                                 Context mContext, final String key) {

        RequestParams params = new RequestParams();
        try {
            // The body is sent as a UTF-8 string entity; HttpUtils is given a 100000 ms timeout,
            // and the callback shows a loading message while the request runs.
            params.setBodyEntity(new StringEntity(requestBody, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtils mHttpUtils = new HttpUtils();
        mHttpUtils.configTimeout(100000);

        mHttpUtils.send(httpMethod, url, params, new RequestCallBackWithLoading<String>(mContext, "正在加载，请稍后...") {
            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // Any failure, not only a timeout, shows this same retry message.
                ToastUtils.show(ActivityGuijiRoundFirst.this, "链接超时,请重新尝试");
            }

            @Override
            public void onDoInBackground(ResponseInfo<String> responseInfo) {
                super.onDoInBackground(responseInfo);
                String parser = null;
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // The response nests the payload under key. A missing key throws
                    // JSONException, which leaves resultses unchanged.
                    parser = object.get(key).toString();
                    InterFlightSearchResponse airFlightSearchResponse = gson.fromJson(parser, InterFlightSearchResponse.class);

                    resultses = airFlightSearchResponse.getFlightSegmentResultses();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Grouping runs on the background thread, so items and lists
                // are filled before onSuccess calls linkAdapter on the UI thread. If the JSON
                // parse fails, resultses still holds the earlier list, which starts empty.
                if ((resultses != null) && (resultses.size() > 0)) {
                    // The group summary comes from the first result. Two segments means one flight
                    // each way, summarised from segment 0. With three or four segments, a
                    // correspondRange of 1 on segment 1 marks an outbound connection over segments
                    // 0 and 1; otherwise segment 0 alone is used. Other segment counts leave the
                    // towers, flight number and duration unset.
                    int size = resultses.size();
                    for (int i = 0; i < size; i++) {
                        segmentResults = resultses.get(i).getSegmentResults();
                        int childSize = segmentResults.size();
                        GroupItem item = new GroupItem();
                        if (segmentResults.get(0).getFlightSegments().size() == 2) {
                            initDatas(item, 0, 0, true);
                        } else if ((segmentResults.get(0).getFlightSegments().size() == 3) ||
                                (segmentResults.get(0).getFlightSegments().size() == 4)) {
                            if (segmentResults.get(0).getFlightSegments().get(1).getCorrespondRange() == 1) {
                                initDatas(item, 0, 1, false);
                            } else {
                                initDatas(item, 0, 0, true);
                            }
                        }
                        item.setDirect(segmentResults.get(0).isDirectFlight());
                        item.setFlightNo(segmentResults.get(0).getFlightSegments().get(0).getScheduledList().get(0).getFlightNo());
                        item.setFlightNoCN2(segmentResults.get(0).getFlightSegments().get(0).getScheduledList().get(0).getFlightNoCN());
                        // The group price is the rounded settlement of the first result's first
                        // return point.
                        item.setPrice(CommonUtils.round(segmentResults.get(0).getReturnPoints().get(0).getSettlement()));
                        item.setRemainSeatCount(segmentResults.get(0).getFlightSegments().get(0).getScheduledList().get(0).getRemainSeatCount());
                        item.setFromTime(segmentResults.get(0).getFlightSegments().get(0).getScheduledList().get(0).getFromDate());
                        item.setFromAir(segmentResults.get(0).getFlightSegments().get(0).getScheduledList().get(0).getFromAirportCN());
                        items.add(item);
                        List<ChildItem> list = new ArrayList<>();
                        // One child row per result in the group. The cabin is segment 0's code, or
                        // "A/B" for an outbound connection. It stays unset for three or four
                        // segments whose segment 1 has a correspondRange other than 1 or 2.
                        for (int j = 0; j < childSize; j++) {
                            InterFlightSegmentResult interFlightSegmentResult = segmentResults.get(j);
                            List<InterFlightSegment> interFlightSegments = interFlightSegmentResult.getFlightSegments();
                            List<InterFlightScheduled> airScheduleds = interFlightSegments.get(0).getScheduledList();
                            ChildItem childItem = new ChildItem();
                            if (interFlightSegments.size() == 2) {
                                childItem.setCabin(interFlightSegments.get(0).getCabinCode());
                            }
                            if ((interFlightSegments.size() == 3) || (interFlightSegments.size() == 4)) {
                                if (interFlightSegments.get(1).getCorrespondRange() == 1) {
                                    childItem.setCabin(interFlightSegments.get(0).getCabinCode() + "/"
                                            + interFlightSegments.get(1).getCabinCode());
                                } else if (interFlightSegments.get(1).getCorrespondRange() == 2) {
                                    childItem.setCabin(interFlightSegments.get(0).getCabinCode());
                                }
                            }
                            childItem.setPrivatePrice(interFlightSegmentResult.isPrivatePrice());
                            childItem.setPrice(CommonUtils.round(segmentResults.get(j).getReturnPoints().get(0).getSettlement()));
                            childItem.setFreightRuleQueryID(segmentResults.get(0).getFreightRuleQueryID());
                            childItem.setRemainSeatCount(airScheduleds.get(0).getRemainSeatCount());
                            childItem.setRetrunCrash(interFlightSegmentResult.getReturnPoints().get(0).getReturnCash());
                            childItem.setRetrunPoint(interFlightSegmentResult.getReturnPoints().get(0).getReturnPoint());
                            list.add(childItem);
                        }
                        lists.add(list);
                    }
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                if ((resultses != null) && (resultses.size() > 0)) {
                    linkAdapter();
                } else {
                    ToastUtils.show(ActivityGuijiRoundFirst.this, "暂无数据");
                }
            }
        });
    }


    /**
     * Sets login_layout, which onResume needs, so it has to run in onCreate; when logged out,
     * tapping the bar opens the login flow.
     */
    public void isLogin() {  //是否登录，
        login_layout = (RelativeLayout) getId(R.id.layout_login);
        if (!CommonUtils.isLogin()) {  //没有登录
            login_layout.setVisibility(View.VISIBLE);
            login_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.intentToLogin(ActivityGuijiRoundFirst.this);
                }
            });
        }
    }

    /**
     * Called when something has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // Each menu view is passed with its own marker image, which onMenuClick shows.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_guiji_round_first);

        // Intent fields come first because initView and the request read them; isLogin must come
        // before onResume uses login_layout.
        getInfoFromIntent();
        isLogin();
        initView();
        getDatasFromInet();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on each resume, so returning from the login screen hides the bar.
        if (CommonUtils.isLogin()) {
            login_layout.setVisibility(View.GONE);
        } else {
            login_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the filter pop over the selector bar and dims the screen. It restores the last time
     * range and chosen flights, and builds the flight-number choices from itemsCopy, so options
     * removed by an earlier filter still appear.
     */
    public void showPop() {
        SelectorFlightPop pop = new SelectorFlightPop(ActivityGuijiRoundFirst.this);
        pop.show(layout);
        shade(0.5f);
        pop.initSeekbar(recordTime[0], recordTime[1]);
        pop.setList(SelectorPopUtil.getFlightNoCN(itemsCopy));
        pop.intFlightList(recordFlight);
        pop.setOnPopItemBtnListner(new SelectorFlightPop.OnPopItemBtnListner() {
            @Override
            public void submitClickListener(List<String> list, String[] time) {
                // Rebuilds the live lists from the copies, using the chosen flights and time
                // range.
                SelectorPopUtil.selectorSpecificFligfht(list, items, lists, itemsCopy, listsCopy,
                        resultsesCopy, resultses, adapter, null, time);
                // An empty flight choice with the full "00:00"–"24:00" range means no filter, so
                // the filter marker is hidden; any other choice shows it and re-applies an active
                // price sort.
                if (list == null || list.size() <= 0) {
                    if (time[0].equals("00:00") && time[1].equals("24:00")) {
                        goneView(more);
                        resetMenuStyle(1, 0, 0, 0, priceSelector, derictSelector, moreSelector);
                    } else {
                        more.setVisibility(View.VISIBLE);
                        resetMenuStyle(1, 0, 0, 1, priceSelector, derictSelector, moreSelector);
                        goneView(direct);
                        if (isPrice) {
                            SelectorPopUtil.priceSort(items, lists, resultses, !islow,
                                    priceSelector, adapter);
                        }
                    }
                } else {
                    more.setVisibility(View.VISIBLE);
                    resetMenuStyle(1, 0, 0, 1, priceSelector, derictSelector, moreSelector);
                    goneView(direct);
                    if (isPrice) {
                        SelectorPopUtil.priceSort(items, lists, resultses, !islow, priceSelector, adapter);
                    }
                }
                // Recorded after applying, so the next showPop reopens with this selection.
                record(list, time);

            }
        });
        pop.setOnPopCancelListener(new SelectorFlightPop.OnPopCancelListener() {
            @Override
            public void onCancelListener() {
                // Cancelling hides the filter marker but leaves the recorded selection and the
                // current rows as they are.
                goneView(more);
            }
        });
    }

}
