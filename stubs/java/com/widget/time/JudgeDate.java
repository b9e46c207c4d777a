// Stand-in for the copied "WheelMain / ScreenInfo / JudgeDate" wheel date picker demo (com.widget.time, not served):
// JudgeDate.isDate, whether a text parses with a SimpleDateFormat pattern.
package com.widget.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class JudgeDate {

	public static boolean isDate(String date, String pattern) {
		try {
			new SimpleDateFormat(pattern).parse(date);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
