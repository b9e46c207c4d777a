/*
 * Lets the user pick several saved passengers for a booking and hands the chosen ones back to the
 * caller. onCreate reads the fare flags and the already-selected keys from the Intent, then loads
 * the passenger list from the server into the travellers list, which the adapter shares. Taps
 * toggle keys in selectedKeys after eligibility checks, and the adapter draws each checkbox from
 * that set. On confirm, the travellers whose keys are selected are returned with RESULT_OK. Coming
 * back from ActivityAddPassenger with RESULT_OK reloads the list.
 */
package com.solvarex.tdx.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.adapter.BaseListAdapter;
import com.solvarex.tdx.entity.travellerquery.IdentityPaper;
import com.solvarex.tdx.entity.travellerquery.Traveller;
import com.solvarex.tdx.entity.travellerquery.TravellerQueryRequest;
import com.solvarex.tdx.entity.travellerquery.TravellerQueryResponse;
import com.solvarex.tdx.finals.Urls2;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.StringUtils;
import com.solvarex.tdx.util.ToastUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择乘机人：列出常用乘客（TravellerQueryRequest），可多选，可新增乘客（ActivityAddPassenger）。
 * 入参 hasChdPrice、hasInfPrice、travellerKeys（已选乘客）；确定后以 RESULT_OK 返回 travellers。
 */
public class ActivityChoosePassenger extends BaseActivity {

	/**
	 * Request code for ActivityAddPassenger; onActivityResult matches on it to decide whether to
	 * reload.
	 */
	private static final int ADD_PASSENGER = 1;

	BaseActivity mActivity = this;

	/**
	 * Fare flags from the caller; false when the extra is absent, which blocks choosing CHD or INF
	 * passengers.
	 */
	private boolean hasChdPrice;
	private boolean hasInfPrice;

	/** 已选乘客的 travellerKey */
	private List<Long> selectedKeys = new ArrayList<Long>();

	/**
	 * The adapter holds this same instance, so loadTravellers changes it in place and then calls
	 * notifyDataSetChanged instead of replacing it.
	 */
	private List<Traveller> travellers = new ArrayList<Traveller>();

	private PassengerAdapter mAdapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_passenger);

		hasChdPrice = getIntent().getBooleanExtra("hasChdPrice", false);
		hasInfPrice = getIntent().getBooleanExtra("hasInfPrice", false);
		// Keys chosen on an earlier visit are carried over, so those rows show as checked once the
		// list loads.
		List<Long> keys = (List<Long>) getIntent().getSerializableExtra("travellerKeys");
		if (keys != null) {
			selectedKeys.addAll(keys);
		}

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.tv_add_passenger).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(mActivity, ActivityAddPassenger.class), ADD_PASSENGER);
			}
		});
		findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Walks the loaded list rather than selectedKeys, so the result keeps server order
				// and drops any key that no longer matches a loaded passenger.
				ArrayList<Traveller> result = new ArrayList<Traveller>();
				for (Traveller t : travellers) {
					if (selectedKeys.contains(t.getTravellerKey())) {
						result.add(t);
					}
				}
				if (result.size() == 0) {
					ToastUtils.show(mActivity, "请选择乘机人");
					return;
				}
				Intent intent = new Intent();
				// ArrayList is Serializable, so the cast lets the list travel as one extra.
				intent.putExtra("travellers", (Serializable) result);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		ListView listView = (ListView) findViewById(R.id.lv_passenger);
		mAdapter = new PassengerAdapter(mActivity, travellers);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Deselecting is always allowed; selecting first requires at least one paper and a
				// matching fare for CHD or INF types, and each refusal returns before the adapter
				// refresh.
				Traveller t = travellers.get(position);
				Long key = t.getTravellerKey();
				if (selectedKeys.contains(key)) {
					// key is declared as Long, so List.remove(Object) removes by value rather than
					// by index.
					selectedKeys.remove(key);
				} else if (t.getPapers() == null || t.getPapers().isEmpty()) {
					ToastUtils.show(mActivity, "该乘客没有证件，请先补全证件");
					return;
				} else if (!hasChdPrice && StringUtils.isEquals("CHD", t.getType())) {
					ToastUtils.show(mActivity, "该航班没有儿童报价，不能选择儿童");
					return;
				} else if (!hasInfPrice && StringUtils.isEquals("INF", t.getType())) {
					ToastUtils.show(mActivity, "该航班没有婴儿报价，不能选择婴儿");
					return;
				} else {
					selectedKeys.add(key);
				}
				// Redraws the rows because each checkbox state is derived from selectedKeys.
				mAdapter.notifyDataSetChanged();
			}
		});

		loadTravellers();
	}

	/** 查询常用乘客 */
	private void loadTravellers() {
		// The body is built by hand as {"requestMetaInfo":...,"TravellerQueryRequest":{...}}, with
		// both parts serialised by gson.
		String requestMetaInfo = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());
		String requestJson = "{\"requestMetaInfo\":" + requestMetaInfo + ",\"TravellerQueryRequest\":"
				+ gson.toJson(new TravellerQueryRequest()) + "}";
		Log.e("常用乘客请求：", requestJson);
		RequestParams params = new RequestParams();
		try {
			// If the encoding is rejected the body is never set, but the request is still sent.
			params.setBodyEntity(new StringEntity(requestJson, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Urls2.ADDTRAVELLER_URL, params,
				new RequestCallBackWithLoading<String>(mActivity) {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						try {
							// The payload sits under the TravellerQueryResponse key, so it is
							// unwrapped before gson maps it.
							String json = new JSONObject(responseInfo.result).get("TravellerQueryResponse").toString();
							TravellerQueryResponse response = gson.fromJson(json, TravellerQueryResponse.class);
							// Clears first so a reload after adding a passenger replaces the list
							// instead of appending to it; a null travellers field leaves it empty.
							travellers.clear();
							if (response.getTravellers() != null) {
								travellers.addAll(response.getTravellers());
							}
							if (travellers.size() == 0) {
								ToastUtils.show(mActivity, "暂无乘客，请新增乘客");
							}
							mAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled add screen does not trigger a reload.
		if (requestCode == ADD_PASSENGER && resultCode == RESULT_OK) {
			// 新增乘客后重新查询
			loadTravellers();
		}
	}

	/**
	 * Maps the passenger type code to its display label; an unknown or null code gives an empty
	 * string.
	 */
	static String typeName(String type) {
		if ("ADU".equals(type)) {
			return "成人";
		} else if ("CHD".equals(type)) {
			return "儿童";
		} else if ("INF".equals(type)) {
			return "婴儿";
		}
		return "";
	}

	/**
	 * Maps the paper type code to its display label; any other code, including null, shows as
	 * "其他".
	 */
	static String paperName(String type) {
		if ("NI".equals(type)) {
			return "身份证";
		} else if ("PP".equals(type)) {
			return "护照";
		}
		return "其他";
	}

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		CheckBox select;
		TextView name;
		TextView type;
		TextView paper;
	}

	class PassengerAdapter extends BaseListAdapter<Traveller> {

		public PassengerAdapter(Context context, List<Traveller> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_choose_passenger, null);
				holder = new ViewHolder();
				holder.select = (CheckBox) convertView.findViewById(R.id.cb_select);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.type = (TextView) convertView.findViewById(R.id.tv_type);
				holder.paper = (TextView) convertView.findViewById(R.id.tv_paper);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Traveller t = mList.get(position);
			// The checked state is recomputed on every bind, so a recycled row never keeps another
			// passenger's tick.
			holder.select.setChecked(selectedKeys.contains(t.getTravellerKey()));
			// Uses the English name when the Chinese name is empty.
			holder.name.setText(StringUtils.isEmpty(t.getName()) ? t.getEnName() : t.getName());
			holder.type.setText(typeName(t.getType()));
			List<IdentityPaper> papers = t.getPapers();
			// Only the first paper is shown, as its label followed by its number.
			if (papers != null && papers.size() > 0) {
				holder.paper.setText(paperName(papers.get(0).getType()) + " " + papers.get(0).getNumber());
			} else {
				holder.paper.setText("");
			}
			return convertView;
		}
	}
}
