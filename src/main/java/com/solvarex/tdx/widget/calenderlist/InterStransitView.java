/*
 * Shows a centred popup card with the details of a flight and its transfer. The constructor sizes
 * and styles the window, inflates the layout and binds every TextView through initContentView. The
 * setters then write plain text into those views. The card stays hidden until show is called, and
 * tapping the card closes it.
 */
package com.solvarex.tdx.widget.calenderlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvarex.tdx.R;
import com.solvarex.tdx.util.CommonUtils;

public  class InterStransitView extends PopupWindow {




	/**
	 * Each of these is bound once in initContentView, which the constructors always run, so the
	 * setters can use them at any time after construction. Several are bound to ids that differ
	 * from their field names, e.g. stransEndTime to transitTime and endTime to strnsEndTime.
	 */
	private TextView  fromFlight, fromCabin, fromTime, fromDuration,
			fromAir, stransStartTime,
			stransStratAir, endTime, endAir, endDuration,
			stransEndTime, stransAir, stansDetail, stransFlight, stransToast, stransDuration;



	public InterStransitView(Context context) {
		this(context, null);
	}

	public InterStransitView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public InterStransitView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(final Context context) {
		android.util.DisplayMetrics dm = CommonUtils.getScreenParams(context);
		// Width is 80% of the screen, truncated toward zero, e.g. 1080 px wide gives 864; height
		// follows the content.
		int width = (int) (dm.widthPixels * 0.8);
		setWidth(width);
		setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set together with outside touchability, so a tap outside the
		// card can close it; the drawable is transparent, so the layout's own shape shows.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 设置外部可触摸
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.PopStransit);

		View view = View.inflate(context, R.layout.inter_stransit_view, null);
		setContentView(view);
		// Any tap on the content itself also closes the card, so it is read-only.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		initContentView(view);
	}

	/**
	 * Public, but it rebinds the fields only to the given view; passing a view without these ids
	 * leaves them null.
	 */
	public void initContentView(View view) {

		fromFlight = (TextView) view.findViewById(R.id.flightNo);
		fromCabin = (TextView) view.findViewById(R.id.cabin);
		fromTime = (TextView) view.findViewById(R.id.fromTime);
		fromDuration = (TextView) view.findViewById(R.id.fromDuration);
		fromAir = (TextView) view.findViewById(R.id.fromAir);
		stransEndTime = (TextView) view.findViewById(R.id.transitTime);
		stransAir = (TextView) view.findViewById(R.id.transitAir);
		stransToast = (TextView) view.findViewById(R.id.stransToast);
		stransDuration = (TextView) view.findViewById(R.id.stransDuration);
		stransFlight = (TextView) view.findViewById(R.id.stransFlight);
		stansDetail = (TextView) view.findViewById(R.id.stransDetail);

		stransStartTime = (TextView) view.findViewById(R.id.strnsStartTime);
		stransStratAir = (TextView) view.findViewById(R.id.stransStartAir);
		endTime = (TextView) view.findViewById(R.id.strnsEndTime);
		endAir = (TextView) view.findViewById(R.id.stransEndAir);
		endDuration = (TextView) view.findViewById(R.id.endDuration);
	}

	public void setEndAir(String endAir) {
		this.endAir.setText(endAir);
	}

	public void setEndDuration(String endDuration) {
		this.endDuration.setText(endDuration);
	}

	public void setEndTime(String endTime) {
		this.endTime.setText(endTime);
	}

	public void setFromAir(String fromAir) {
		this.fromAir.setText(fromAir);
	}

	public void setFromCabin(String fromCabin) {
		this.fromCabin.setText(fromCabin);
	}

	public void setFromDuration(String fromDuration) {
		this.fromDuration.setText(fromDuration);
	}

	public void setFromFlight(String fromFlight) {
		this.fromFlight.setText(fromFlight);
	}

	public void setFromTime(String fromTime) {
		this.fromTime.setText(fromTime);
	}

	public void setStansDetail(String stansDetail) {
		this.stansDetail.setText(stansDetail);
	}

	public void setStransAir(String stransAir) {
		this.stransAir.setText(stransAir);
	}

	public void setStransDuration(String stransDuration) {
		this.stransDuration.setText(stransDuration);
	}

	public void setStransEndTime(String stransEndTime) {
		this.stransEndTime.setText(stransEndTime);
	}

	public void setStransFlight(String stransFlight) {
		this.stransFlight.setText(stransFlight);
	}

	public void setStransStartTime(String stransStartTime) {
		this.stransStartTime.setText(stransStartTime);
	}

	public void setStransStratAir(String stransStratAir) {
		this.stransStratAir.setText(stransStratAir);
	}

	public void setStransToast(String stransToast) {
		this.stransToast.setText(stransToast);
	}

	/**
	 * Centres the card in the window that v belongs to, with no offset; the setters may be called
	 * before or after this.
	 */
	public void show(View v) {

		this.showAtLocation(v, Gravity.CENTER, 0, 0);
	}
}
