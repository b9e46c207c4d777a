/*
 * Holds the context, the inflater and the backing list shared by the list adapters. It answers
 * count, item and id from that list, and subclasses only build the row views.
 */
package com.solvarex.tdx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类，子类实现 getView
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mList;
	protected LayoutInflater mInflater;

	public BaseListAdapter(Context context, List<T> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 用 list 的内容替换当前列表（同一个列表对象，清空后再加入）并刷新
	 */
	public void addList(List<T> list) {
		// Skipping the copy when the caller passes the adapter's own list keeps clear() from
		// emptying the source before addAll. The list is changed in place, so the caller's list
		// given to the constructor sees the new content.
		if (list != mList) {
			mList.clear();
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, but getItem and addList need a non-null list.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
