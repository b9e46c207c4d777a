/*
 * Lists announcements fetched from the notice service in a pull-to-refresh list and opens
 * ActivityNoticeDetail for a tapped entry. onCreate wires the list view, hands mAnnounceList to
 * MyAdapter and makes the first call to loadNotices. loadNotices posts a JSON body built from the
 * app's request meta info and a page query. On success it appends the returned announces to
 * mAnnounceList and notifies the adapter. A pull clears the list before reloading, so the same
 * page is not shown twice, and both parse outcomes in onSuccess end the refresh indicator.
 */
package com.solvarex.tdx.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.adapter.BaseListAdapter;
import com.solvarex.tdx.entity.notice.AnnounceItem;
import com.solvarex.tdx.entity.notice.AnnouncementListQueryRequest;
import com.solvarex.tdx.entity.notice.AnnouncementListQueryResponse;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityNoticeList extends BaseActivity {
	
	private ImageView mBack;
	
	PullToRefreshListView mPullRefreshListView;
	
	Activity mActivity = this;
	
	MyAdapter mAdapter;
	
	/**
	 * Backing list handed to mAdapter. It is filled only by loadNotices and emptied only by a pull
	 * to refresh.
	 */
	List<AnnounceItem> mAnnounceList = new ArrayList<AnnounceItem>();
	
	private String pageSize = "20";
	
	/**
	 * Page number sent in each query. Nothing shown here changes it, so every load asks for page 1
	 * with 20 items.
	 */
	String currengPage = "1";
	
	final void loadNotices() {
		// Both parts are serialised with gson and joined by hand into one JSON object whose keys
		// are requestMetaInfo and AnnouncementListQueryRequest.
		String requestMetaInfoJson = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());
		AnnouncementListQueryRequest requestObject = new AnnouncementListQueryRequest(currengPage,pageSize);
		String jsonRequest = gson.toJson(requestObject);
		String finalJson = "{" + "\"requestMetaInfo\":" + requestMetaInfoJson +
				 			"," + "\"AnnouncementListQueryRequest\":" + jsonRequest + "}";
		Log.e("request: ", finalJson);
		
		
		StringEntity bodyEntity = null;
		
		RequestParams params = new RequestParams();
		
		// URL
		String url = "https://ssl2.notice-host.example/tops-openapi/service/flight/basic"; 
		
		// If UTF-8 encoding is refused, the body entity stays unset and the request is still sent.
		try {
			bodyEntity = new StringEntity(finalJson, "utf-8");
			params.setBodyEntity(bodyEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// 创建请求
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST, url, params,
				new RequestCallBackWithLoading<String>(mActivity) {
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						JSONObject allObj;
						try {
							// The reply must hold an AnnouncementListQueryResponse object. Its
							// text is parsed again with gson into the response type.
							allObj = new JSONObject(responseInfo.result);
							String json = allObj.get("AnnouncementListQueryResponse").toString();
							AnnouncementListQueryResponse queryResponse = gson.fromJson(json, AnnouncementListQueryResponse.class);
							List<AnnounceItem> announces = queryResponse.getAnnounces();
							// Results are appended, not replaced, because clearing happens in the
							// refresh listener before the call. A null or empty page shows the
							// no-record message instead.
							if(announces != null && announces.size() > 0){
								mAnnounceList.addAll(announces);
								mAdapter.notifyDataSetChanged();
							} else {
								ToastUtils.show(mActivity, getString(R.string.no_record));
							}
							mPullRefreshListView.onRefreshComplete();
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.show(mActivity, "网络不给力，请重试");
							mPullRefreshListView.onRefreshComplete();
						}
						
					}
				});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_list);
		mBack = (ImageView) findViewById(R.id.back);
		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 第0行是下拉刷新的头部，不是公告
				if (position < 1) {
					return;
				}
				// After skipping the header, list position 1 maps to adapter item 0.
				AnnounceItem data = mAdapter.getItem(position - 1);
				Intent mIntent = new Intent(mActivity, ActivityNoticeDetail.class);
				mIntent.putExtra("announce", data);
				startActivity(mIntent);
			}
		});
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新：重新加载第一页
				mAnnounceList.clear();
				// Notifying right after clearing stops the list from showing old rows while the
				// new page loads.
				mAdapter.notifyDataSetChanged();
				loadNotices();
			}

		});
		ListView lv = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(lv);
		mAdapter = new MyAdapter(mActivity, mAnnounceList);
		lv.setAdapter(mAdapter);
		loadNotices();
	}
	
	/**
	 * Caches the four text views of a row, so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		public TextView mainTitle;
		public TextView title;
		public TextView type;
		public TextView time;
	}
	
	public class MyAdapter extends BaseListAdapter<AnnounceItem> {

		public MyAdapter(Context context, List<AnnounceItem> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final AnnounceItem item = mList.get(position);
			View view;
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view; otherwise the holder
			// stored in its tag is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.item_notice_user, null);
				holder.mainTitle = ((TextView) view.findViewById(R.id.tv_main_title));
				holder.title = ((TextView) view.findViewById(R.id.tv_title));
				holder.type = ((TextView) view.findViewById(R.id.tv_type));
				holder.time = ((TextView) view.findViewById(R.id.tv_time));
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			
			String oldTitle = item.getTitle();
			// The title is split after the first "】". "【A】B" gives mainTitle "【A】" and title "B".
			// With no such mark loc is -1, so mainTitle is empty and title is the whole string.
			int loc = oldTitle.indexOf("】");
			String mainTitle = oldTitle.substring(0, loc + 1); // 获取【main title】
			String title = oldTitle.substring(loc + 1, oldTitle.length()); // 获取title
			holder.mainTitle.setText(mainTitle);
			holder.title.setText(title);
			holder.type.setText(item.getType());
			// Only the first ten characters of the time are shown. A time string shorter than ten
			// characters throws StringIndexOutOfBoundsException.
			holder.time.setText(item.getTime().substring(0, 10));

			return view;
		}

	}
}
