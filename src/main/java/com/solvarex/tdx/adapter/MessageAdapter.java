/*
 * Binds message-center rows by parsing each message's content as HTML, so inline markup styles the
 * text. Each row also gets a read or unread label whose color follows the flag. Views are reused
 * through a ViewHolder kept in the row's tag.
 */
package com.solvarex.tdx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvarex.tdx.R;
import com.solvarex.tdx.entity.NotifyItem;

import java.util.List;

/**
 * 消息中心列表：内容（其中的订单号已标红）与已读/未读状态
 */
public class MessageAdapter extends BaseListAdapter<NotifyItem> {

	public MessageAdapter(Context context, List<NotifyItem> list) {
		super(context, list);
	}

	static class ViewHolder {
		TextView content;
		TextView state;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_message, parent, false);
			holder = new ViewHolder();
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.state = (TextView) convertView.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NotifyItem item = mList.get(position);
		// Html.fromHtml turns tags inside the content, such as font colors, into styled spans
		// instead of showing them as literal text.
		holder.content.setText(Html.fromHtml(item.getContent() == null ? "" : item.getContent()));
		holder.state.setText(item.isRead() ? "已读" : "未读");
		// Text and color are both set on every bind because recycled rows carry the previous
		// message's state.
		holder.state.setTextColor(item.isRead() ? Color.GRAY : Color.RED);
		return convertView;
	}
}
