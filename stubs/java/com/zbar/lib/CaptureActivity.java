// Stand-in for the ZBar QR scanner screen (com.zbar.lib.CaptureActivity, a camera; copied demo, not served):
// a plain screen saying so; it scans nothing and returns nothing.
package com.zbar.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText("扫一扫（扫码器替身，无摄像头）");
		setContentView(text);
	}
}
