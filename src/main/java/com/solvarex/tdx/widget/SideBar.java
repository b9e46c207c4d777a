/*
 * Draws the fixed letter list as a vertical strip, with one equal-height cell per entry, and turns
 * touches into the entry under the finger. dispatchTouchEvent handles every touch itself. When the
 * cell changes, it highlights the chosen entry, notifies the listener and shows the letter in the
 * optional TextView. Release or cancel clears the highlight and hides that view.
 */
package com.solvarex.tdx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧 A-Z 字母索引条：按下或滑动时回调所触摸的字母，并在 setTextView 给出的 TextView 中放大显示
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener mListener;
	/**
	 * -1 means no entry is chosen, so no letter is drawn highlighted.
	 */
	private int mChoose = -1;
	private final Paint mPaint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		// Each cell is the view height divided by the 27 entries. The text baseline sits at the
		// bottom of its cell, y = singleHeight × (i + 1).
		float singleHeight = (float) getHeight() / LETTERS.length;
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.BLUE : Color.DKGRAY);
			mPaint.setFakeBoldText(i == mChoose);
			// Centres each letter horizontally using its measured width, which changes with the
			// fake-bold setting of the chosen entry.
			float x = width / 2f - mPaint.measureText(LETTERS[i]) / 2;
			float y = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], x, y, mPaint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Maps the touch to a cell. For a height of 540, y = 100 gives 100/540 × 27 = 5, which is
		// "F". Points at or beyond the bottom give 27 or more and are ignored by the range check
		// below.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			mChoose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
		} else {
			setBackgroundColor(0x33000000);
			// Comparing with mChoose means holding the finger within one cell sends the callback
			// only once.
			if (index != mChoose && index >= 0 && index < LETTERS.length) {
				if (mListener != null) {
					mListener.onTouchingLetterChanged(LETTERS[index]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(LETTERS[index]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				mChoose = index;
				invalidate();
			}
		}
		// Returns true for every event, so the view receives the whole gesture and onTouchEvent is
		// never reached through this path.
		return true;
	}
}
