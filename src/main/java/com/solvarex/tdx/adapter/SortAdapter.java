/*
 * Binds the airline hotline list, where each SortModel supplies a DataItem's name and phone plus a
 * sort letter. A letter header appears above the first row of each letter, found by scanning the
 * list from the top. Rows reuse a ViewHolder stored in the tag.
 */
package com.solvarex.tdx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvarex.tdx.R;
import com.solvarex.tdx.entity.SortModel;

import java.util.List;

/**
 * 航司热线列表：每组首项显示首字母，电话 TextView 点击由所在 Activity 的 phoneCall(View) 拨号
 */
public class SortAdapter extends BaseListAdapter<SortModel> {

	public SortAdapter(Context context, List<SortModel> list) {
		super(context, list);
	}

	static class ViewHolder {
		TextView letter;
		TextView name;
		TextView phone;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_sort, parent, false);
			holder = new ViewHolder();
			holder.letter = (TextView) convertView.findViewById(R.id.tv_letter);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The header shows only when this row is the first with its letter, e.g. letters A, A, B
		// put headers on rows 0 and 2. The scan upper-cases stored letters but not this one, so
		// the check assumes letters are already upper case.
		SortModel model = mList.get(position);
		// 该组的第一项显示字母
		if (position == getPositionForSection(model.getSortLetters().charAt(0))) {
			holder.letter.setVisibility(View.VISIBLE);
			holder.letter.setText(model.getSortLetters());
		} else {
			// Hiding explicitly matters because a recycled row may have shown a header before.
			holder.letter.setVisibility(View.GONE);
		}
		holder.name.setText(model.getItem().getName());
		holder.phone.setText(model.getItem().getPhone());
		return convertView;
	}

	/**
	 * 首字母为 section 的第一项的位置，没有则为 -1
	 */
	public int getPositionForSection(int section) {
		// Linear scan from the start, run once per bound row. Every item needs a non-empty
		// sortLetters or charAt(0) throws.
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}
