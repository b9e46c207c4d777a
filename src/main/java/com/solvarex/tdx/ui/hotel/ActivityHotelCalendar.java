/*
 * Lets the user pick check-in and check-out dates with two DatePickers. Both start from the
 * yyyy-MM-dd extras and are bounded below by the today extra. On confirm, it returns both dates
 * through setResult only if TimeUtils.getDate on the pair is positive.
 */
package com.solvarex.tdx.ui.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.util.TimeUtils;
import com.solvarex.tdx.util.ToastUtils;

import java.text.ParseException;
import java.util.Calendar;

/**
 * 酒店入住、离店日期选择，返回 datetime_start / datetime_end（yyyy-MM-dd）
 */
public class ActivityHotelCalendar extends BaseActivity {

	private DatePicker mDpCheckin;
	private DatePicker mDpCheckout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_calendar);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mDpCheckin = (DatePicker) findViewById(R.id.dp_checkin);
		mDpCheckout = (DatePicker) findViewById(R.id.dp_checkout);
		// 不能早于今天
		long today = parse(getIntent().getStringExtra("today")).getTimeInMillis();
		// Both pickers share the same minimum, taken from the caller's today extra rather than the
		// device clock.
		mDpCheckin.setMinDate(today);
		mDpCheckout.setMinDate(today);
		init(mDpCheckin, getIntent().getStringExtra("datetime_start"));
		init(mDpCheckout, getIntent().getStringExtra("datetime_end"));

		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String start = format(mDpCheckin);
				String end = format(mDpCheckout);
				// A result of zero or less from TimeUtils.getDate keeps the screen open with a
				// toast, and nothing is returned.
				if (TimeUtils.getDate(start, end) <= 0) {
					ToastUtils.show(ActivityHotelCalendar.this, "离店日期须晚于入住日期");
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("datetime_start", start);
				intent.putExtra("datetime_end", end);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Parses a yyyy-MM-dd string into a Calendar. If parsing fails, the exception is printed and
	 * the calendar keeps the current time.
	 */
	private Calendar parse(String date) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(TimeUtils.DATE_FORMAT_DATE.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar;
	}

	private void init(DatePicker picker, String date) {
		Calendar calendar = parse(date);
		// Calendar.MONTH and DatePicker both use zero-based months, so values pass between them
		// unchanged; for example, index 0 is January.
		picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Only year, month and day are taken from the picker. The time of day left from getInstance()
	 * is dropped by the date-only format.
	 */
	private String format(DatePicker picker) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
		return TimeUtils.DATE_FORMAT_DATE.format(calendar.getTime());
	}
}
