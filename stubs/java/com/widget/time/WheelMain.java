// Stand-in for the copied "WheelMain / ScreenInfo / JudgeDate" wheel date picker demo (com.widget.time, not served):
// WheelMain, built on the framework DatePicker and TimePicker it finds inside the given view
// (layout timepicker.xml). Texts: getTime() "yyyy-MM-dd HH:mm" (date only without time),
// getDate() "yyyy-MM-dd", getMonthDay() "MM-dd".
package com.widget.time;

import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

public class WheelMain {
	public int screenheight;

	private boolean hasTime;
	private int startYear = 1900;
	private int endYear = 2100;
	private DatePicker datePicker;
	private TimePicker timePicker;

	/** mode: the only caller always passes 2; it changes nothing here. */
	public WheelMain(View view, boolean hasTime, int mode) {
		this.hasTime = hasTime;
		this.datePicker = find(view, DatePicker.class);
		this.timePicker = find(view, TimePicker.class);
		if (timePicker != null) {
			timePicker.setIs24HourView(true);
			timePicker.setVisibility(hasTime ? View.VISIBLE : View.GONE);
		}
	}

	private static <V extends View> V find(View view, Class<V> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				V found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public void setStartYear(int startYear) {
		this.startYear = startYear;
	}

	public void setEndYear(int endYear) {
		this.endYear = endYear;
	}

	/** month is 0-based, as Calendar.MONTH. */
	public void initDateTimePicker(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(startYear, Calendar.JANUARY, 1);
		datePicker.setMinDate(c.getTimeInMillis());
		c.set(endYear, Calendar.DECEMBER, 31);
		datePicker.setMaxDate(c.getTimeInMillis());
		datePicker.updateDate(year, month, day);
	}

	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		initDateTimePicker(year, month, day);
		if (timePicker != null) {
			timePicker.setHour(hour);
			timePicker.setMinute(minute);
		}
	}

	public String getTime() {
		if (hasTime && timePicker != null) {
			return getDate() + String.format(Locale.US, " %02d:%02d", timePicker.getHour(), timePicker.getMinute());
		}
		return getDate();
	}

	public String getDate() {
		return String.format(Locale.US, "%04d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1,
				datePicker.getDayOfMonth());
	}

	public String getMonthDay() {
		return String.format(Locale.US, "%02d-%02d", datePicker.getMonth() + 1, datePicker.getDayOfMonth());
	}
}
