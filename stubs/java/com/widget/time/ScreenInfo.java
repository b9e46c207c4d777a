// Stand-in for the copied "WheelMain / ScreenInfo / JudgeDate" wheel date picker demo (com.widget.time, not served):
// ScreenInfo, the screen height in pixels.
package com.widget.time;

import android.app.Activity;

public class ScreenInfo {
	private Activity activity;

	public ScreenInfo(Activity activity) {
		this.activity = activity;
	}

	public int getHeight() {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}
}
