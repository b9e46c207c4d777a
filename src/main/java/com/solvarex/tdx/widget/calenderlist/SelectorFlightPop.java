/*
 * Shows a bottom popup that filters flights by a time range and by a list of names. setList fills
 * the name list and a parallel SparseBooleanArray of checked rows, where row 0 stands for "all"
 * and is cleared as soon as another row is picked. A RangeSeekbar drives two time labels, whose
 * text is parsed back on submit. Two tabs switch between the seek-bar panel and the list, and the
 * clear button resets the time filter and the checked rows. Submit passes the checked names and
 * both times to OnPopItemBtnListner; cancel notifies OnPopCancelListener. Both dismiss first,
 * which restores window opacity.
 */
package com.solvarex.tdx.widget.calenderlist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvarex.tdx.R;
import com.solvarex.tdx.adapter.BaseListAdapter;
import com.solvarex.tdx.util.CommonUtils;
import com.solvarex.tdx.widget.RangeSeekbar;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出选择页面
 */
public class SelectorFlightPop extends PopupWindow implements View.OnClickListener {

	private ListView listView;

	private RangeSeekbar seekbar;
	public Context mContext;

	private LinearLayout clearLayout, timeLayout, fightLayout, seekLayout,
			layout_clear;

	private ImageView img_time;

	ImageView img_flight;

	private TextView timeText, flightText, cancel, submit,
			clear;

	TextView fromTime, endTime;

	/**
	 * Checked state for each list row, keyed by position. It is created in setList, so setList
	 * must run before intFlightList. A key that is missing reads as false.
	 */
	SparseBooleanArray isSelect;

	FlightAdapter adapter;

	private OnPopItemBtnListner listner;

	private OnPopCancelListener cancelListener;

	/**
	 * Row labels owned by the popup. FlightAdapter reads them by position, so they are changed in
	 * place and never replaced.
	 */
	private List<String> list = new ArrayList<String>();

	/**
	 * Restores full opacity of the host window; assumes mContext is an Activity, otherwise the
	 * cast throws.
	 */
	private void clearShade() {
		WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
				.getAttributes();
		lp.alpha = 1.f;
		((Activity) mContext).getWindow().setAttributes(lp);

	}

	/**
	 * 获取选择项
	 * 
	 * @return list
	 */
	private List<String> getSelection() {
		List<String> mlist = new ArrayList<String>();

		// If row 0 is checked the loop stops at once and returns an empty list, meaning "all".
		// Otherwise each checked row is collected, e.g. rows 2 and 4 checked give [list[2],
		// list[4]]. Row 0 itself is never added.
		for (int i = 0; i < list.size(); i++) {
			if (i==0&&isSelect.get(0)) {
				break;

			}
			if (isSelect.get(i)) {
				mlist.add(list.get(i));
			}
		}

		return mlist;
	}
	
	private String[] getSelectorTime(){
		String[] time = new String[2];
		// Drops the three-character label prefix (two characters and a space), e.g. "开始 08:30"
		// becomes "08:30"; the result is [start, end].
		time[0] = fromTime.getText().toString().substring(3, fromTime.length());
		time[1] = endTime.getText().toString().substring(3, endTime.length());
		return time;
	}

	private void initListView() {

		// Builds a new adapter over the same list, so the checked state in isSelect survives the
		// rebuild.
		adapter = new FlightAdapter(mContext, list);

		listView.setAdapter(adapter);
	}

	private void initView(Context context) {
		mContext = context;

		android.util.DisplayMetrics dm = CommonUtils.getScreenParams(context);
		int width = dm.widthPixels;
		setWidth(width);
		// Width fills the screen and height is two fifths of it, e.g. 1920 px tall gives 768.
		setHeight(dm.heightPixels * 2 / 5);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// 设置外部可触摸
		setFocusable(true);
		// Taps outside the popup do not close it.
		setOutsideTouchable(false);
		setAnimationStyle(R.style.popselect_style);

		View view = View.inflate(context, R.layout.selector_fight_pop, null);
		setContentView(view);
		initContentView(view);
	}

	final void reset() {

		// Returns to the "all" state: row 0 checked, every other row unchecked. It only edits
		// isSelect and does not redraw the list.
		for (int i = 0; i < list.size(); i++) {
			if (i == 0) {
				isSelect.put(0, true);
			} else {
				isSelect.put(i, false);
			}
		}
		}

	/**
	 * Grey text and a plain border show the clear button as having nothing to clear.
	 */
	final void resetClearText() {
		clear.setTextColor(mContext.getResources().getColor(R.color.name_bg));
		layout_clear.setBackgroundResource(R.drawable.border_shaixuan);
	}

	/**
	 * Mode 0 clears the time filter: it hides both dots, moves the cursors to the first and last
	 * seek-bar items and restores the 00:00–24:00 labels. Any other mode shows the clear button in
	 * its active blue style.
	 */
	final void resetLayoutClear(int mode) {
		if (mode == 0) {
			resetClearText();
			img_time.setVisibility(View.GONE);
			img_flight.setVisibility(View.GONE);
			seekbar.setCursorInitPosition(0, seekbar.getItemCount() - 1);
			fromTime.setText("开始 00:00");
			endTime.setText("抵达 24:00");
		} else {
			clear.setTextColor(mContext.getResources().getColor(
					R.color.blue_select));
			layout_clear.setBackgroundResource(R.drawable.border_shaixuan_white);
		}
	}

	/**
	 * i styles the time tab and j the flight tab. 0 means highlighted (white background, blue
	 * text, panel visible) and 1 means dimmed with its panel gone. Callers pass (0,1) or (1,0), so
	 * only one panel shows at a time.
	 */
	private void selectMenu(int i, int j) {
		int[] state = { 0, 1 };// 显示最上层
		int[] bac = { R.color.white, R.color.new_bg };
		int[] color = { R.color.blue_new, R.color.font_nor };
		int[] visb = { View.VISIBLE, View.GONE };
		timeLayout.setBackgroundColor(mContext.getResources().getColor(
				bac[state[i]]));
		timeText.setTextColor(mContext.getResources().getColor(color[state[i]]));
		fightLayout.setBackgroundColor(mContext.getResources().getColor(
				bac[state[j]]));
		flightText.setTextColor(mContext.getResources()
				.getColor(color[state[j]]));
		listView.setVisibility(visb[state[j]]);
		seekLayout.setVisibility(visb[state[i]]);
	}

	final void showPonit() {
		// The time dot shows only when the range differs from the full day; e.g. 06:00–24:00 shows
		// it and turns the clear button active.
		String ft = fromTime.getText().toString().substring(3, fromTime.length());
		String et = endTime.getText().toString().substring(3, endTime.length());

		if (ft.equals("00:00") && et.equals("24:00")) {
			resetClearText();
			img_time.setVisibility(View.GONE);
		} else {
			img_time.setVisibility(View.VISIBLE);
			resetLayoutClear(1);
		}
	}

	public SelectorFlightPop(Context context) {
		this(context, null);
	}

	public SelectorFlightPop(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SelectorFlightPop(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/**
	 * Every close path runs through here, so window opacity returns to full however the popup is
	 * dismissed.
	 */
	public void dismiss() {
		super.dismiss();
		clearShade();
	}

	public void initContentView(View view) {
		cancel = (TextView) view.findViewById(R.id.tv_cancel);
		submit = (TextView) view.findViewById(R.id.tv_sure);
		clearLayout = (LinearLayout) view.findViewById(R.id.layout_clear);
		timeLayout = (LinearLayout) view.findViewById(R.id.layout_district);
		fightLayout = (LinearLayout) view.findViewById(R.id.layout_hotel);
		timeText = (TextView) view.findViewById(R.id.tv_district);
		flightText = (TextView) view.findViewById(R.id.tv_hotel);

		seekbar = (RangeSeekbar) view.findViewById(R.id.seekbar);
		fromTime = (TextView) view.findViewById(R.id.fromTime);
		endTime = (TextView) view.findViewById(R.id.endTime);
		seekLayout = (LinearLayout) view.findViewById(R.id.seekLayout);
		img_time = (ImageView) view.findViewById(R.id.img_district);
		img_flight = (ImageView) view.findViewById(R.id.img_hotel);
		clear = (TextView) view.findViewById(R.id.tv_clear);
		layout_clear = (LinearLayout) view.findViewById(R.id.layout_clear);
		listView = (ListView) view.findViewById(R.id.lv_detail);

		// list may still be empty at this point; setList fills it later through the same adapter.
		initListView();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Tapping row 0 returns to "all". Any other row clears row 0 and toggles itself,
				// e.g. tapping row 3 twice leaves it unchecked. If no row is left checked,
				// getSelection returns an empty list.
				if (position == 0) {
					reset();
					resetClearText();
					img_flight.setVisibility(View.GONE);

				} else {
					img_flight.setVisibility(View.VISIBLE);
					isSelect.put(0, false);
					if (isSelect.get(position)) {
						isSelect.put(position, false);
					} else {
						isSelect.put(position, true);
					}
					resetLayoutClear(1);
				}
				adapter.notifyDataSetChanged();
			}
		});

		// Cursor moves rewrite the labels with three-character prefixes, which getSelectorTime and
		// showPonit strip again.
		seekbar.setOnCursorChangeListener(new RangeSeekbar.OnCursorChangeListener() {

			@Override
			public void onLeftCursorChanged(int index, String formatStr) {
				fromTime.setText("开始 " + formatStr);
				showPonit();
			}

			@Override
			public void onRightCursorChanged(int index, String formatStr) {
				endTime.setText("抵达 " + formatStr);
				showPonit();
			}
		});

		cancel.setOnClickListener(this);

		submit.setOnClickListener(this);

		clearLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		fightLayout.setOnClickListener(this);
		layout_clear.setOnClickListener(this);

	}

	// 设置时间节点
	public void initSeekbar(String fromT, String toT) {
		// Looks up each time in the selectArray resource. If either time is null nothing changes.
		// A time that has no match keeps the first or last index, and a value listed twice takes
		// its last position.
		int fromIndex = 0;
		String[] mlist = mContext.getResources()
				.getStringArray(R.array.selectArray);
		int toIndex = mlist.length - 1;
		if (fromT != null && toT != null) {
			for (int i = 0; i < mlist.length; i++) {
				if (mlist[i].equals(fromT)) {
					fromIndex = i;
				}
				if (mlist[i].equals(toT)) {
					toIndex = i;
				}
			}
			seekbar.setCursorInitPosition(fromIndex, toIndex);
			fromTime.setText("开始 " + mlist[fromIndex]);
			endTime.setText("结束 " + mlist[toIndex]);
			showPonit();
		}
	}

	public void intFlightList(List<String> mlist) {
		// Checks every row from index 1 whose text equals any of the given names, then marks the
		// filter active. Marks that are already set are kept. A null or empty list only checks row
		// 0.
		if (mlist != null && mlist.size() > 0) {
			isSelect.put(0, false);
			for (int i = 1; i < list.size(); i++) {
				for (int j = 0; j < mlist.size(); j++) {
					if (list.get(i).equals(mlist.get(j))) {
						isSelect.put(i, true);
					}
				}
			}
			resetLayoutClear(1);
			img_flight.setVisibility(View.VISIBLE);
		}else{
			isSelect.put(0, true);
		}
		adapter.notifyDataSetChanged();
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_district:
				selectMenu(0, 1);
				break;

			// Rebuilds the adapter as the flight panel opens; the checked state in isSelect is
			// kept.
			case R.id.layout_hotel:
				selectMenu(1, 0);
				initListView();
				break;

			case R.id.tv_sure:
				// The order is dismiss, report, reset, so the listener receives the selection
				// before reset clears it. setOnPopItemBtnListner must have been called before
				// this, because listner is used directly.
				dismiss();
				listner.submitClickListener(getSelection(), getSelectorTime());
				reset();
				break;

			case R.id.tv_cancel:
				// setOnPopCancelListener must have been called before this, because cancelListener
				// is used directly.
				dismiss();
				cancelListener.onCancelListener();
				break;
			case R.id.layout_clear:
				// The time filter and the row marks are both cleared here.
				resetLayoutClear(0);
				adapter.notifyDataSetChanged();
				reset();
				break;
			default:
				break;
		}
	}

	/**
	 * The popup copies the caller's entries into its own list, so the caller's list is left as it
	 * is. Row 0 starts selected as "all".
	 */
	public void setList(List<String> mlist) {
		list.clear();
		list.addAll(mlist);
		isSelect = new SparseBooleanArray(list.size());
		isSelect.put(0, true);
		// The adapter holds this same list, so it shows the new rows.
		adapter.notifyDataSetChanged();
	}

	public void setOnPopCancelListener(OnPopCancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public void setOnPopItemBtnListner(OnPopItemBtnListner listner) {
		this.listner = listner;
	}

	public void show(View v) {
		showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	public interface OnPopCancelListener {
		public void onCancelListener();
	}

	public interface OnPopItemBtnListner {
		public void submitClickListener(List<String> selection, String[] select_time);
	}

	static class ViewHolder {
		public TextView text;
		public ImageView select;

	}

	/**
	 * 航班选择列表的 adapter
	 */
	public class FlightAdapter extends BaseListAdapter<String> {

		/**
		 * Also stores mList in the base field, but getView reads the outer list directly.
		 */
		public FlightAdapter(Context context, List<String> mList) {
			super(context, mList);
			this.mList = mList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are read from the outer list, which setList refills in place.
			String item = SelectorFlightPop.this.list.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_detail, null);
				holder.select = (ImageView) convertView
						.findViewById(R.id.img_detail);
				holder.text = (TextView) convertView
						.findViewById(R.id.tv_detail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			holder.text.setText(item);

			// Checked rows get the filled marker and blue text, and every other row gets the empty
			// marker and normal text.
			if (isSelect.get(position)) {
				holder.select
						.setBackgroundResource(R.drawable.xuanzhongyuanjiaojuxing);
				holder.text.setTextColor(mContext.getResources().getColor(
						R.color.blue_new));

			} else {
				holder.select
						.setBackgroundResource(R.drawable.weixuanjuanjiaojuxing);
				holder.text.setTextColor(mContext.getResources().getColor(
						R.color.font_nor));
			}
			return convertView;
		}

	}
}
