/*
 * Draws a horizontal track with two round cursors over evenly spaced marks, which come from a
 * string-array resource, and lets a touch drag whichever cursor is nearer. The constructor places
 * the cursors on the first and last mark. xOf and indexOf convert between a mark's index and its
 * pixel position using the current width and padding, so onDraw and onTouchEvent share one layout.
 * moveCursor keeps left ≤ right and reports each real change to the listener with that mark's
 * text. setCursorInitPosition moves the cursors without reporting.
 */
package com.solvarex.tdx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solvarex.tdx.R;

/**
 * 双游标的区间选择条，刻度为 R.array.selectArray 的时间点（00:00 … 24:00），
 * 拖动左右游标时回调所在刻度的下标和文字。
 */
public class RangeSeekbar extends View {

	public interface OnCursorChangeListener {
		void onLeftCursorChanged(int index, String formatStr);

		void onRightCursorChanged(int index, String formatStr);
	}

	private String[] items;
	private int leftIndex;
	private int rightIndex;
	/** 正在拖动的游标：0 无，1 左，2 右 */
	private int touching;
	private float radius;
	private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnCursorChangeListener listener;

	public RangeSeekbar(Context context) {
		this(context, null);
	}

	public RangeSeekbar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RangeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		items = context.getResources().getStringArray(R.array.selectArray);
		leftIndex = 0;
		rightIndex = items.length - 1;
		float density = context.getResources().getDisplayMetrics().density;
		// The radius sets the cursor size, the inset of the track at each end and the measured
		// height, which is four radii.
		radius = 10 * density;
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(3 * density);
		rangePaint.setColor(Color.rgb(0x2a, 0x8c, 0xe6));
		rangePaint.setStrokeWidth(3 * density);
		cursorPaint.setColor(Color.rgb(0x2a, 0x8c, 0xe6));
	}

	public void setOnCursorChangeListener(OnCursorChangeListener listener) {
		this.listener = listener;
	}

	public int getItemCount() {
		return items.length;
	}

	/**
	 * 设置左右游标所在刻度（不回调监听）。
	 */
	public void setCursorInitPosition(int left, int right) {
		// Left is clamped into [0, n-1] and right into [left, n-1]. With 25 marks, (30, 5) gives
		// left 24 and right 24.
		leftIndex = Math.max(0, Math.min(left, items.length - 1));
		rightIndex = Math.max(leftIndex, Math.min(right, items.length - 1));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Height is always four radii (40dp), fitted to the parent's height spec by resolveSize.
		// Width is taken from the spec as given.
		int height = (int) (radius * 4);
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	private float startX() {
		return getPaddingLeft() + radius;
	}

	private float step() {
		// The usable length is the width minus both paddings and one radius at each end, so a
		// cursor on an end mark stays inside the view. For example, a width of 500 with no padding
		// and a radius of 20 gives 460, and with 25 marks the step is 460/24 ≈ 19.17.
		float len = getWidth() - getPaddingRight() - radius - startX();
		return items.length > 1 ? len / (items.length - 1) : len;
	}

	private float xOf(int index) {
		return startX() + step() * index;
	}

	private int indexOf(float x) {
		float s = step();
		// Rounds to the nearest mark, so start 20, step 20 and x 105 give round(4.25) = 4. A step
		// of zero or less, as before layout, maps to 0, and the clamp keeps touches past either
		// end on the first or last mark.
		int index = s > 0 ? Math.round((x - startX()) / s) : 0;
		return Math.max(0, Math.min(index, items.length - 1));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cy = getHeight() / 2f;
		// The grey full track is drawn first, then the coloured range over it, then both cursors
		// on top, so the cursors cover the line ends.
		canvas.drawLine(startX(), cy, xOf(items.length - 1), cy, linePaint);
		canvas.drawLine(xOf(leftIndex), cy, xOf(rightIndex), cy, rangePaint);
		canvas.drawCircle(xOf(leftIndex), cy, radius, cursorPaint);
		canvas.drawCircle(xOf(rightIndex), cy, radius, cursorPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 按下时选离得近的游标
			touching = Math.abs(x - xOf(leftIndex)) <= Math.abs(x - xOf(rightIndex)) ? 1 : 2;
			if (getParent() != null) {
				// Keeps a scrolling parent from taking the gesture while a cursor is dragged.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// A tap alone already moves the chosen cursor to the tapped mark.
			moveCursor(x);
			return true;
		case MotionEvent.ACTION_MOVE:
			moveCursor(x);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The release position is applied before touching is cleared, so a final move made on
			// lifting the finger still counts.
			moveCursor(x);
			touching = 0;
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void moveCursor(float x) {
		int index = indexOf(x);
		if (touching == 1) {
			// The left cursor may not pass the right one, nor the right pass the left at 213. The
			// listener fires only when the index really changes, so repeated MOVE events over one
			// mark send nothing.
			index = Math.min(index, rightIndex);
			if (index != leftIndex) {
				leftIndex = index;
				invalidate();
				if (listener != null) {
					listener.onLeftCursorChanged(leftIndex, items[leftIndex]);
				}
			}
		} else if (touching == 2) {
			index = Math.max(index, leftIndex);
			if (index != rightIndex) {
				rightIndex = index;
				invalidate();
				if (listener != null) {
					listener.onRightCursorChanged(rightIndex, items[rightIndex]);
				}
			}
		}
	}
}
