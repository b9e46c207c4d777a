/*
 * Date picker screen that returns one chosen day. It reads a preselected day and an optional lower
 * bound from the intent, moves the picker's minimum to the start of that bound's day, and on OK
 * returns the picked date as yyyy-MM-dd with RESULT_OK. Back finishes without a result, so the
 * caller gets RESULT_CANCELED.
 */
package com.solvarex.tdx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 国内机票选择日期：标题取 currentViewStr，预选 currentDay（yyyy-MM-dd），不早于今天和 miniDate（可无），
 * 确定后以 RESULT_OK 返回 datetime（yyyy-MM-dd）。
 */
public class ActivityCalendarHot extends BaseActivity {

	private DatePicker mDatePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_hot);

		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(getIntent().getStringExtra("currentViewStr"));
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mDatePicker = (DatePicker) findViewById(R.id.date_picker);
		Calendar calendar = Calendar.getInstance();
		String currentDay = getIntent().getStringExtra("currentDay");
		// Only the first ten characters are parsed, by fixed positions, so a yyyy-MM-ddTHH:mm:ss
		// value also works; null or shorter input keeps today, and non-digits at those positions
		// throw NumberFormatException.
		if (currentDay != null && currentDay.length() >= 10) {
			// 预选传入的日期
			calendar.set(Integer.parseInt(currentDay.substring(0, 4)),
					Integer.parseInt(currentDay.substring(5, 7)) - 1,
					Integer.parseInt(currentDay.substring(8, 10)));
		}
		String miniDate = getIntent().getStringExtra("miniDate");
		// 不早于今天；返程不早于出发日期
		Calendar min = Calendar.getInstance();
		// The month is 1-based in the string and 0-based in Calendar, hence the -1, e.g. 05
		// becomes 4; without miniDate the bound stays at the current time.
		if (miniDate != null && miniDate.length() >= 10) {
			min.set(Integer.parseInt(miniDate.substring(0, 4)), Integer.parseInt(miniDate.substring(5, 7)) - 1,
					Integer.parseInt(miniDate.substring(8, 10)));
		}
		// Moves the bound to midnight of its day so that day itself stays selectable; milliseconds
		// are not reset, so it stays within the first second.
		min.set(min.get(Calendar.YEAR), min.get(Calendar.MONTH), min.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		mDatePicker.setMinDate(min.getTimeInMillis());
		mDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));

		Button ok = (Button) findViewById(R.id.btn_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getMonth is 0-based, hence the +1, e.g. month index 2 becomes 03; Locale.US
				// keeps the digits ASCII.
				String datetime = String.format(Locale.US, "%04d-%02d-%02d", mDatePicker.getYear(),
						mDatePicker.getMonth() + 1, mDatePicker.getDayOfMonth());
				Intent intent = new Intent();
				intent.putExtra("datetime", datetime);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
