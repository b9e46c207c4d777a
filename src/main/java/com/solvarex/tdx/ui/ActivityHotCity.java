/*
 * Lets the user pick a city, either from a list of hot domestic cities fetched when the screen
 * opens or from a search typed into the input box, and returns the chosen city name to the caller.
 * loadHotCity and loadSearch each POST a JSON body made of request meta info plus a request
 * object, then parse the nested response and post it to EventBus. The two onEventMainThread
 * handlers fill hotCities or cityInfos. The field cityInfosList is pointed at one of those two
 * lists, and CityAdapter always reads through that reference. Typing in the box swaps the
 * reference and toggles the hot-city header; tapping a row sets a RESULT_OK intent and finishes.
 */
package com.solvarex.tdx.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.CustomTextWatcher;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.entity.cityquery.CityInfoQueryRequest;
import com.solvarex.tdx.entity.cityquery.CityInfoQueryResponse;
import com.solvarex.tdx.entity.hotcity.AppGetHotDomesticCitiesRequest;
import com.solvarex.tdx.entity.hotcity.AppGetHotDomesticCitiesResponse;
import com.solvarex.tdx.entity.hotcity.CityInfo;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.StringUtils;
import com.solvarex.tdx.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHotCity extends BaseActivity {
    private ImageView mBack;
    private TextView mTvSearch;
    EditText mTvInput;
    LinearLayout mHotCity;
    /**
     * Holds search results. It is cleared and refilled in place, so cityInfosList can keep
     * aliasing it across searches.
     */
    List<CityInfo> cityInfos;
    /**
     * The adapter reads only this reference, so reassigning it to cityInfos or hotCities must be
     * followed by notifyDataSetChanged for the list to redraw.
     */
    List<CityInfo> cityInfosList;
    List<CityInfo> hotCities;
    CityAdapter cityAdapter;
    private ListView cityListView;
    BaseActivity mActivity = ActivityHotCity.this;
    /**
     * Defaults to true and is overwritten from the launching intent's "isStart" extra in onCreate,
     * then echoed back unchanged in the result bundle.
     */
    boolean isStart=true;

    /**
     * Sends an empty hot-cities request. If the reply lacks the "AppGetHotDomesticCitiesResponse"
     * key, json.get throws JSONException, which is only printed, so no event is posted and the
     * list stays empty.
     */
    private void loadHotCity() {
        //组头参数
        String metaInfoStr = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());
        //请求类
        AppGetHotDomesticCitiesRequest request = new AppGetHotDomesticCitiesRequest();
        //组成json发送数据
        String body = "{\"requestMetaInfo\":" + metaInfoStr + "," +
                "\"AppGetHotDomesticCitiesRequest\":" + gson.toJson(request) +
                "}";
        Log.e("热门城市请求：", body);
        RequestParams requestParams = new RequestParams();
        try {
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run.
            requestParams.setBodyEntity(new StringEntity(body, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.flights.example/tops-openapi/service/flight/domestic", requestParams, new RequestCallBackWithLoading<String>(mActivity) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                AppGetHotDomesticCitiesResponse response = null;
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String result = json.get("AppGetHotDomesticCitiesResponse").toString();
                    System.out.println("result==>>" + result);
                    response = gson.fromJson(result, AppGetHotDomesticCitiesResponse.class);
                    // The parsed response is delivered to
                    // onEventMainThread(AppGetHotDomesticCitiesResponse), which updates the list
                    // on the UI thread.
                    EventBus.getDefault().post(response);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Input made only of ASCII letters is sent as a code and anything else as a name. For example
     * "abc" sets code, while "ab1" or a Chinese name sets name. Empty input fails the "+" pattern,
     * so name is set to "".
     */
    final void loadSearch() {
        //组头参数
        String metaInfoStr = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());
        CityInfoQueryRequest request = new CityInfoQueryRequest();
        if(mTvInput.getText().toString().matches("^[A-Za-z]+$")) {
            request.setCode(mTvInput.getText().toString());
        }else {
            request.setName(mTvInput.getText().toString());
        }
        //组成json发送数据
        String body = "{\"requestMetaInfo\":" + metaInfoStr + "," +
                "\"CityInfoQueryRequest\":" + gson.toJson(request) +
                "}";
        Log.e("搜索城市请求：", body);
        RequestParams requestParams = new RequestParams();
        try {
            requestParams.setBodyEntity(new StringEntity(body, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.flights.example/tops-openapi/service/flight/basic", requestParams, new RequestCallBackWithLoading<String>(mActivity) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                CityInfoQueryResponse response = null;
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // A reply without the response object is treated as an error, and the server's
                    // reason is shown. If responseMetaInfo is also missing, getJSONObject throws
                    // and the exception is only printed.
                    if (!json.has("CityInfoQueryResponse")) {
                        ToastUtils.show(mActivity, json.getJSONObject("responseMetaInfo").optString("reason"));
                        return;
                    }
                    String result = json.get("CityInfoQueryResponse").toString();
                    System.out.println("搜索城市===》》" + result);
                    response = gson.fromJson(result, CityInfoQueryResponse.class);
                    EventBus.getDefault().post(response);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotcity);
        mHotCity = ( LinearLayout) findViewById(R.id.hotcity);
        mBack = (ImageView) findViewById(R.id.back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTvSearch = (TextView) findViewById(R.id.begin_search);
        mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // peekDecorView returns null when the window has no decor view yet, so the
                // keyboard is hidden only when a window token exists.
                View decorView = getWindow().peekDecorView();
                if(decorView != null) {
                    InputMethodManager inputmanger = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                }
                loadSearch();
            }
        });
        mTvInput = (EditText) findViewById(R.id.search_input);
        mTvInput.addTextChangedListener(new CustomTextWatcher(){

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit that leaves text in the box wipes the previous search results and
                // shows an empty list until the search button is pressed again. Clearing the box
                // restores the hot-city list and header.
                if(!StringUtils.isEmpty(mTvInput.getText().toString())) {
                    mHotCity.setVisibility(View.GONE);
                    // Clearing in place rather than allocating keeps any existing alias from
                    // cityInfosList valid.
                    cityInfos.clear();
                    cityInfosList=cityInfos;
                    cityAdapter.notifyDataSetChanged();
                }else {
                    mHotCity.setVisibility(View.VISIBLE);
                    cityInfosList=hotCities;
                    cityAdapter.notifyDataSetChanged();
                }
            }
        });
        isStart = getIntent().getBooleanExtra("isStart", true);
        cityListView = (ListView) findViewById(R.id.lv_city);
        // The lists and adapter are created before loadHotCity so the response handler finds a
        // non-null hotCities and adapter to notify.
        hotCities = new ArrayList<CityInfo>();
        cityInfos = new ArrayList<CityInfo>();
        cityInfosList = new ArrayList<CityInfo>();
        cityAdapter = new CityAdapter(this);
        cityListView.setAdapter(cityAdapter);
        loadHotCity();
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(mActivity, ActivityLocationSelect.class);
                Bundle bundle = new Bundle();
                // The position indexes whichever list is showing at the moment, so the name always
                // matches the row that was tapped.
                bundle.putString("hotCity", cityInfosList.get(position).getName());
                // Puts the same value as isStart into the bundle, true or false.
                if (isStart) {
                    bundle.putBoolean("isStart", true);
                } else {
                    bundle.putBoolean("isStart", false);
                }
                intent.putExtras(bundle);
                // The caller reads "hotCity" and "isStart" from the extras.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


    /**
     * A non-empty result replaces cityInfos. An empty or null one leaves its old contents and
     * shows a toast. Either way the view then switches to cityInfos.
     */
    public void onEventMainThread(CityInfoQueryResponse cityInfoQueryResponse) {
        List<CityInfo> cities = cityInfoQueryResponse.getCityInfos();
        if(cities!=null&&cities.size()>0) {
            cityInfos.clear();
            cityInfos.addAll(cities);
        }else {
            ToastUtils.show(mActivity, "没有匹配城市");
        }
        cityInfosList=cityInfos;
        cityAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(AppGetHotDomesticCitiesResponse appGetHotDomesticCitiesResponse) {
        List<CityInfo> cities = appGetHotDomesticCitiesResponse.getHotCities();
        if(cities!=null&&cities.size()>0) {
            // Cities are appended, not replaced, so any cities already in hotCities stay ahead of
            // the new ones.
            hotCities.addAll(cities);
        }else {
            ToastUtils.show(mActivity, "没有匹配城市");
        }
        // The list shows hot cities only while nothing is typed; a search keeps its own list.
        if (StringUtils.isEmpty(mTvInput.getText().toString())) {
            cityInfosList=hotCities;
        }
        cityAdapter.notifyDataSetChanged();
    }


    /**
     * Caches a row's two TextViews on the row view's tag so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        public TextView city;
        public TextView code;
    }

    /**
     * 自定义列表适配器
     */
    class CityAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public CityAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }


        /**
         * The count follows whichever list cityInfosList references at the time of the call, so it
         * changes whenever the reference is swapped.
         */
        @Override
        public int getCount() {
            return cityInfosList.size();
        }

        @Override
        public Object getItem(int i) {
            return cityInfosList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id, so ids are not stable across list swaps.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A null convertView means no recycled row is available, so a new one is inflated and
            // tagged. Otherwise the holder stored on the recycled row is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_hotcity, null);
                holder.city = (TextView) convertView.findViewById(R.id.tv_city);
                holder.code = (TextView) convertView.findViewById(R.id.tv_code);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.city.setText(cityInfosList.get(position).getName());
            // The code is wrapped in parentheses, so a code of "XYZ" displays as "(XYZ)".
            holder.code.setText("(" + cityInfosList.get(position).getCode() + ")");

            return convertView;
        }

    }
}
