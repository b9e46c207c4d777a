/*
 * Feeds an ExpandableListView from two parallel lists: childs.get(i) holds the fares of
 * groups.get(i). A group row shows the times cut to HH:mm, the airports with terminals, the
 * flight, the duration, the lowest price, and direct or transfer with seats. A child row shows the
 * cabin, the price, a private-fare tag, the seats and the rebates. Binding a child also records in
 * strans whether its group is a transfer, and getStrans returns that value.
 */
package com.solvarex.tdx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.solvarex.tdx.R;
import com.solvarex.tdx.entity.international.ChildItem;
import com.solvarex.tdx.entity.international.GroupItem;

import java.util.List;

/**
 * 国际航班列表适配器：组为一个行程（起降时间、机场、航班、历时、最低价），子项为该行程的各个运价（舱位、价格、余座、返点）。
 */
public class GuojiFlightAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater;
	private List<GroupItem> groups;
	/**
	 * Must stay index-aligned with groups; a shorter list gives zero children for the extra groups
	 * instead of throwing.
	 */
	private List<List<ChildItem>> childs;
	/** 最近展示子项的组是否为中转（非直飞） */
	private boolean strans;

	public GuojiFlightAdapter(Context context, List<GroupItem> groups, List<List<ChildItem>> childs) {
		this.mInflater = LayoutInflater.from(context);
		this.groups = groups;
		this.childs = childs;
	}

	/**
	 * 排序、筛选后换上新的数据并刷新。
	 */
	public void addList(List<GroupItem> groups, List<List<ChildItem>> childs) {
		// Both references are swapped, not copied, so later changes to these lists must be
		// followed by notifyDataSetChanged.
		this.groups = groups;
		this.childs = childs;
		notifyDataSetChanged();
	}

	/**
	 * Returns the value left by the most recent getChildView call, which belongs to whatever group
	 * was bound last.
	 */
	public boolean getStrans() {
		return strans;
	}

	// "yyyy-MM-dd HH:mm[:ss]" 取 HH:mm
	private static String hourMinute(String date) {
		// A value shorter than 16 characters is returned whole rather than cut, and null becomes
		// an empty string.
		if (date != null && date.length() >= 16) {
			return date.substring(11, 16);
		}
		return date == null ? "" : date;
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	@Override
	public int getGroupCount() {
		return groups == null ? 0 : groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Covers a null child list, a child list shorter than groups, and a null entry for one
		// group.
		if (childs == null || groupPosition >= childs.size() || childs.get(groupPosition) == null) {
			return 0;
		}
		return childs.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childs.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which change when addList brings reordered data, so ids are reported
		// as unstable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// No holder is kept, so every bind repeats the findViewById lookups on the recycled row.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_guoji_flight_group, parent, false);
		}
		GroupItem item = groups.get(groupPosition);
		((TextView) convertView.findViewById(R.id.tv_group_from_time)).setText(hourMinute(item.getFromTime()));
		((TextView) convertView.findViewById(R.id.tv_group_end_time)).setText(hourMinute(item.getEndTime()));
		// The terminal is joined with one space only when present, e.g. "PEK" and "T3" give "PEK
		// T3", while a null terminal leaves "PEK".
		String fromTower = item.getFromTower() == null ? "" : " " + item.getFromTower();
		String toTower = item.getToTower() == null ? "" : " " + item.getToTower();
		((TextView) convertView.findViewById(R.id.tv_group_from_air)).setText(text(item.getFromAir()) + fromTower);
		((TextView) convertView.findViewById(R.id.tv_group_end_air)).setText(text(item.getEndAir()) + toTower);
		((TextView) convertView.findViewById(R.id.tv_group_flight)).setText(text(item.getFlightNoCN()));
		((TextView) convertView.findViewById(R.id.tv_group_duration)).setText(text(item.getFlightDurationTotal()));
		((TextView) convertView.findViewById(R.id.tv_group_price)).setText("￥" + text(item.getPrice()));
		((TextView) convertView.findViewById(R.id.tv_group_seat)).setText(
				(item.isDirect() ? "直飞" : "中转") + "  余座" + item.getRemainSeatCount());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_guoji_flight_child, parent, false);
		}
		// The value is taken from the group rather than the fare, so every child of one group
		// gives the same value.
		strans = !groups.get(groupPosition).isDirect();
		ChildItem child = childs.get(groupPosition).get(childPosition);
		((TextView) convertView.findViewById(R.id.tv_child_cabin)).setText("舱位 " + text(child.getCabin()));
		((TextView) convertView.findViewById(R.id.tv_child_price)).setText("￥" + text(child.getPrice()));
		((TextView) convertView.findViewById(R.id.tv_child_private)).setVisibility(child.isPrivatePrice() ? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.tv_child_seat)).setText("余座" + child.getRemainSeatCount());
		((TextView) convertView.findViewById(R.id.tv_child_return)).setText(
				"返点" + child.getRetrunPoint() + "%  返现" + child.getRetrunCrash());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets clicks on fare rows reach the list's child click listener.
		return true;
	}
}
