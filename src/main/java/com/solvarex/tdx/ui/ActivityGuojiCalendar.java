/*
 * Lets the user pick one day within optional bounds and returns it as a yyyy-MM-dd string. The
 * title, minimum and maximum come from Intent extras as strings and are parsed with the same
 * formatter that later formats the result. The picker opens on the minimum date when one is given,
 * otherwise on today.
 */
package com.solvarex.tdx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 国际机票选择日期：可选范围 miniDate（含）到 maxDate（含，可无），标题由 title 给出；
 * 确定后以 RESULT_OK 返回 datetime（yyyy-MM-dd）。
 */
public class ActivityGuojiCalendar extends BaseActivity {

	/**
	 * Shared by parse and the confirm handler, so input and output use the same pattern.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private DatePicker mDatePicker;

	/**
	 * Returns null for a null, empty or unparseable string, so the matching bound is not applied.
	 */
	private Date parse(String date) {
		if (date == null || date.length() == 0) {
			return null;
		}
		try {
			return format.parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guoji_calendar);
		((TextView) findViewById(R.id.calendar_title)).setText(getIntentInfo("title"));
		mDatePicker = (DatePicker) findViewById(R.id.calendar_date_picker);

		Date min = parse(getIntentInfo("miniDate"));
		Date max = parse(getIntentInfo("maxDate"));
		// Starts at now; it is moved to the minimum date only when one parses, which makes that
		// the initial selection.
		Calendar c = Calendar.getInstance();
		if (min != null) {
			c.setTime(min);
			mDatePicker.setMinDate(min.getTime());
		}
		if (max != null) {
			mDatePicker.setMaxDate(max.getTime());
		}
		// Calendar and DatePicker both count months from zero, so the month passes through
		// unchanged.
		mDatePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

		findViewById(R.id.calendar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.calendar_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar picked = Calendar.getInstance();
				// clear() zeroes the time fields, so the formatted value depends only on the
				// picked year, month and day.
				picked.clear();
				picked.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
				Intent data = new Intent();
				// The result key is "datetime"; callers read the chosen day from it after
				// RESULT_OK.
				data.putExtra("datetime", format.format(picked.getTime()));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
