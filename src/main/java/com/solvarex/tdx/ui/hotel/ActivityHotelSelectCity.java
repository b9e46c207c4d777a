/*
 * Lets the user pick a hotel city from the list in the hotelcity.json asset and hands the choice
 * back to the caller. The current city arrives in the hotCity extra and is only shown in the
 * header. A tap puts the chosen name back under the same hotCity key with RESULT_OK and closes the
 * screen. The back button finishes without setting a result, so the caller gets the default
 * canceled result.
 */
package com.solvarex.tdx.ui.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.entity.hotel.HotelCity;
import com.solvarex.tdx.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 酒店城市选择：城市来自 assets/hotelcity.json，返回所选城市名 hotCity
 */
public class ActivityHotelSelectCity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_select_city);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_current)).setText("当前城市：" + getIntent().getStringExtra("hotCity"));

		// The anonymous TypeToken subclass keeps the List element type at runtime, so Gson builds
		// HotelCity objects instead of generic maps.
		List<HotelCity> cities = gson.fromJson(FileUtil.readAssets(this, "hotelcity.json"),
				new TypeToken<List<HotelCity>>(){}.getType());
		// Declared final so the click listener can read it. The ArrayAdapter is built from this
		// same list, so a row position indexes the matching name.
		final List<String> names = new ArrayList<String>();
		for (HotelCity city : cities) {
			names.add(city.getCityName());
		}
		ListView listView = (ListView) findViewById(R.id.lv_city);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("hotCity", names.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
