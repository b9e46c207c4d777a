/*
 * Lets the user pick an international city from a list. On creation it requests hot cities and
 * shows them. Typing hides the hot-city panel and empties the list, and the search button sends a
 * query whose matches fill it. Both requests go through NetUtil with a response type, and replies
 * come back through the two onEventMainThread overloads. The adapter reads the shared
 * cityInfosList field, which is repointed between hotCities and cityInfos rather than copied.
 * Tapping a row returns the city name and the isStart flag with RESULT_OK and closes the screen.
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

import com.lidroid.xutils.http.client.HttpRequest;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.CustomTextWatcher;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.entity.cityquery.CityInfoQueryRequest;
import com.solvarex.tdx.entity.cityquery.CityInfoQueryResponse;
import com.solvarex.tdx.entity.hotcity.AppGetHotInternationalCitiesRequest;
import com.solvarex.tdx.entity.hotcity.AppGetHotInternationalCitiesResponse;
import com.solvarex.tdx.entity.hotcity.CityInfo;
import com.solvarex.tdx.util.NetUtil;
import com.solvarex.tdx.util.StringUtils;
import com.solvarex.tdx.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityGuojiHotCity extends BaseActivity {

    /**
     * Same object as this; it is passed to NetUtil and used as the context for toasts and the
     * result Intent.
     */
    BaseActivity mActivity = this;
    private ImageView mBack;
    private TextView mTvSearch;
    LinearLayout mHotCity;
    EditText mTvInput;

    private ListView cityListView;
    CityAdapter cityAdapter;
    /**
     * hotCities holds the fetched hot cities and cityInfos the latest search matches.
     * cityInfosList starts as its own empty list and is later set to one of those two.
     */
    List<CityInfo> hotCities;
    List<CityInfo> cityInfos;
    List<CityInfo> cityInfosList;
    /**
     * Defaults to true and is overwritten from the launching Intent; it is only echoed back in the
     * result.
     */
    boolean isStart = true;

    private void initView() {
        mHotCity = (LinearLayout) findViewById(R.id.hotcity);
        mBack = (ImageView) findViewById(R.id.back);
        mTvSearch = (TextView) findViewById(R.id.begin_search);
        mTvInput = (EditText) findViewById(R.id.search_input);
        cityListView = (ListView) findViewById(R.id.lv_city);
    }


    /**
     * Caches a row's two TextViews in its tag so a recycled row skips findViewById.
     */
    private static class ViewHolder {
        public TextView city;
        public TextView code;
    }

    /**
     * Each method reads the outer cityInfosList on every call, so repointing that field and
     * calling notifyDataSetChanged switches the shown data without a new adapter.
     */
    class CityAdapter extends BaseAdapter {

        private LayoutInflater mInflater;


        public CityAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return cityInfosList.size();
        }

        @Override
        public Object getItem(int position) {
            return cityInfosList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position; the adapter declares no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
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
            // The code is wrapped in parentheses, so a code of ABC shows as (ABC).
            holder.code.setText("(" + cityInfosList.get(position).getCode() + ")");

            return convertView;
        }
    }
     /**
       * 获取国际热门城市
       */
    private void loadHotCity() {
        String requestMetaInfo = gson.toJson(TdxApp.getInstance()
                .getRequestMetaInfo());
        AppGetHotInternationalCitiesRequest request = new AppGetHotInternationalCitiesRequest();
        // The body is assembled by hand as one JSON object with two keys: the serialized meta info
        // and the serialized empty request under the key AppGetHotInternationalCitiesRequest.
        String param = "{\"requestMetaInfo\":" + requestMetaInfo + "," +
                "\"AppGetHotInternationalCitiesRequest\":" + gson.toJson(request) + "}";

        Log.e("热门城市请求：", param);

        // The last two arguments name the response key and class; the parsed reply reaches
        // onEventMainThread(AppGetHotInternationalCitiesResponse).
        NetUtil.infoFromInternet(param,
                HttpRequest.HttpMethod.POST,
                "https://api.example/tops-openapi/service/flight/international",
                mActivity, "AppGetHotInternationalCitiesResponse", AppGetHotInternationalCitiesResponse.class);
    }
    final void loadSearch(){
        String requestMetaInfo = gson.toJson(TdxApp.getInstance()
                .getRequestMetaInfo());
        CityInfoQueryRequest request = new CityInfoQueryRequest();
        // Letters only: treat input as a city code, otherwise as a name
        if ( mTvInput.getText().toString().matches("^[A-Za-z]+$")) {
            request.setCode(mTvInput.getText().toString());
        }else {
            request.setName(mTvInput.getText().toString());
        }
        String param = "{\"requestMetaInfo\":" + requestMetaInfo + "," +
                "\"CityInfoQueryRequest\":" + gson.toJson(request) + "}";

        Log.e("搜索城市请求：", param);

        // The parsed reply reaches onEventMainThread(CityInfoQueryResponse).
        NetUtil.infoFromInternet(param,
                HttpRequest.HttpMethod.POST,
                "https://api.example/tops-openapi/service/flight/basic",
                mActivity, "CityInfoQueryResponse", CityInfoQueryResponse.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotcity);
        initView();
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // peekDecorView can return null before the window has a decor, so the keyboard is
                // hidden only when one exists.
                View decorView = getWindow().peekDecorView();
                if (decorView != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                }
                loadSearch();

            }
        });
        mTvInput.addTextChangedListener(new CustomTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit. Any text switches to search mode, and empty text switches
                // back.
                if (!StringUtils.isEmpty(mTvInput.getText().toString())) {
                    mHotCity.setVisibility(View.GONE);
                    // Clears old matches as soon as the text changes. The list then shows empty
                    // until the button is pressed, because cityInfosList may already point at
                    // cityInfos.
                    cityInfos.clear();
                    cityInfosList = cityInfos;
                    cityAdapter.notifyDataSetChanged();
                } else {
                    mHotCity.setVisibility(View.VISIBLE);
                    // Restores the hot cities already held, with no new request.
                    cityInfosList = hotCities;
                    cityAdapter.notifyDataSetChanged();
                }
            }
        });
        // A missing extra leaves isStart true.
        isStart =getIntent().getBooleanExtra("isStart",true);
        // The lists must exist before the adapter is attached, because getCount dereferences
        // cityInfosList.
        hotCities = new ArrayList<>();
        cityInfos =new ArrayList<>();
        cityInfosList =new ArrayList<>();
        cityAdapter = new CityAdapter(ActivityGuojiHotCity.this);
        cityListView.setAdapter(cityAdapter);
        // Called only after the adapter is set, because the response handler calls
        // cityAdapter.notifyDataSetChanged.
        loadHotCity();

        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(mActivity, ActivityGuojiLocationSelect.class);
                Bundle bundle = new Bundle();
                // The position indexes cityInfosList, the same list the adapter is showing. Only the
                // name is returned; the code is not.
                bundle.putString("hotCity", cityInfosList.get(position).getName());
                // Passes the received flag back unchanged so the caller can tell which selection
                // this answers.
                if (isStart) {
                    bundle.putBoolean("isStart", true);
                } else {
                    bundle.putBoolean("isStart", false);
                }
                intent.putExtras(bundle);
                // The caller receives the Bundle through its activity result.
                setResult(RESULT_OK, intent);
                finish();

            }
        });

    }

    /**
     * Search results arrive here, matched by the parameter type. An empty or null result leaves
     * cityInfos as it was, but typing already cleared it, so the list normally shows empty after
     * the toast. While the input holds text, cityInfosList is repointed either way so the adapter
     * shows search results, not hot cities; an input cleared meanwhile keeps the hot cities.
     */
    public void onEventMainThread(CityInfoQueryResponse response) {
        List<CityInfo> list =response.getCityInfos();
        if(list!=null&&list.size()>0){
            // Search matches replace the previous ones, whereas hot cities are appended.
            cityInfos.clear();
            cityInfos.addAll(list);
        }else{
            ToastUtils.show(mActivity, "没有匹配城市");
        }
        if (!StringUtils.isEmpty(mTvInput.getText().toString())) {
            cityInfosList =cityInfos;
        }
        cityAdapter.notifyDataSetChanged();
    }

    /**
     * Called once per loadHotCity from onCreate. The results are appended, not replaced, so a
     * second call would duplicate entries. The same list is reused when the input is emptied, so
     * no refetch is needed. A search typed before they arrive keeps its own list on screen.
     */
    public void onEventMainThread(AppGetHotInternationalCitiesResponse response) {
        List<CityInfo> list =response.getHotCities();
        if(list!=null&&list.size()>0){
            hotCities.addAll(list);
        }else{
            ToastUtils.show(mActivity, "没有匹配城市");
        }
        // Hot cities are shown only when the input is still empty. Otherwise they are stored for
        // when the input is cleared.
        if (StringUtils.isEmpty(mTvInput.getText().toString())) {
            cityInfosList =hotCities;
        }
        cityAdapter.notifyDataSetChanged();
    }

}
