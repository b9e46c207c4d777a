/*
 * Shows the user's system notifications in a pull-to-refresh list, 20 per request starting at page
 * currengPage. A non-empty reply is reformatted, appended to notifyItemList and advances the page.
 * Tapping an item asks the server to mark it read if it is unread, then opens a screen chosen from
 * its order id. When that screen returns RESULT_OK under request code 110, items with the returned
 * order id are marked read locally. When opened from a push with isJpush set, leaving goes to
 * ActivityGlobal.
 */
package com.solvarex.tdx.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.solvarex.tdx.BaseActivity;
import com.solvarex.tdx.R;
import com.solvarex.tdx.ui.hotel.ActivityHotelOrderDetail;
import com.solvarex.tdx.TdxApp;
import com.solvarex.tdx.adapter.MessageAdapter;
import com.solvarex.tdx.entity.MessageSetReadRequest;
import com.solvarex.tdx.entity.NotifyItem;
import com.solvarex.tdx.entity.SystemNotifyQueryRequest;
import com.solvarex.tdx.entity.SystemNotifyQueryResponse;
import com.solvarex.tdx.net.RequestCallBackWithLoading;
import com.solvarex.tdx.util.Html2Text;
import com.solvarex.tdx.util.StringUtils;
import com.solvarex.tdx.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMessageList extends BaseActivity {
	
	private ImageView mBack;
	PullToRefreshListView mPullRefreshListView;
	Activity mActivity = this;
	/**
	 * Built over notifyItemList itself, so appending to that list and calling notifyDataSetChanged
	 * is enough to update the view.
	 */
	MessageAdapter messageAdapter;
	
	/**
	 * Both values are strings because they go straight into the request. currengPage advances
	 * after each page that brought messages, so a refresh asks for the next page.
	 */
	private String pageSize = "20";
	String currengPage = "1";
	
	/**
	 * Only ever appended to in this class, never cleared, so each successful refresh adds below
	 * what is already shown.
	 */
	List<NotifyItem> notifyItemList = new ArrayList<>();
	TextView noMessges;
	private boolean jPush = false;
	
	/**是否是第一次请求数据*/
	boolean isFirst = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		mBack= (ImageView) findViewById(R.id.back);
		// True when opened with the isJpush extra; back uses it to decide whether ActivityGlobal
		// is started first.
		jPush = getIntent().getBooleanExtra("isJpush", false);
		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		noMessges = (TextView) findViewById(R.id.noMessge);
		
		mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Each pull requests currengPage; a pull that brings nothing leaves currengPage
				// unchanged, so the next pull asks for the same page again.
				loadMessages();
			}

		});
		ListView listView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(listView);
		messageAdapter = new MessageAdapter(mActivity, notifyItemList);
		listView.setAdapter(messageAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh ListView puts a header row before the data, so item i sits
				// at position i + 1; the bounds check drops taps on the header or on any row past
				// the data.
				int positionFacet = position - 1;
				if(positionFacet >=0 && positionFacet<notifyItemList.size()){

					if(!notifyItemList.get(positionFacet).isRead()){
						// Only the server is told here; the local item stays unread until the
						// opened screen returns RESULT_OK to onActivityResult.
						setMessageRead(notifyItemList.get(positionFacet).getOrderId());
					}
					// The empty-string fallback is only for matching below; the extras still carry
					// the raw getOrderId() value.
					String orderId = notifyItemList.get(positionFacet).getOrderId() == null ? "" : notifyItemList.get(positionFacet).getOrderId();
					
					// The order id suffix picks the screen: "-G" opens international, "-M" hotel,
					// "-L" air ticket, and anything else (also no order id) opens the plain message detail.
					if(orderId.indexOf("-G")!=-1){
						Intent intentFlightDetail = new Intent(mActivity,ActivityGuojiOrderDetail.class);
						intentFlightDetail.putExtra("orderId", notifyItemList.get(positionFacet).getOrderId());
						intentFlightDetail.putExtra("isOrderListOrder", "isOrderListOrder");
						intentFlightDetail.putExtra("isMessage", "isMessage");
						// Every branch uses request code 110, the only code onActivityResult
						// handles.
						startActivityForResult(intentFlightDetail, 110);
					}else if(orderId.indexOf("-M")!=-1){
						Intent intent = new Intent(mActivity,ActivityHotelOrderDetail.class);
						intent.putExtra("orderId", notifyItemList.get(positionFacet).getOrderId());
						intent.putExtra("isMessage", "isMessage");
						startActivityForResult(intent, 110);
					}else if(orderId.indexOf("-L")!=-1){
						Intent intent = new Intent(mActivity,ActivityGuoneiOrderDetail.class);
						intent.putExtra("orderId", notifyItemList.get(positionFacet).getOrderId());
						intent.putExtra("isOrderListOrder", "isOrderListOrder");
						intent.putExtra("isMessage", "isMessage");
						startActivityForResult(intent, 110);
					}
					else{
						Intent intentMessageDetail = new Intent(mActivity,ActivityMessageDetail.class);
						intentMessageDetail.putExtra("notifyItem", notifyItemList.get(positionFacet));
						startActivityForResult(intentMessageDetail, 110);
					}

				}
			}
		});
		// isFirst is cleared after the first answer, so only an empty first page shows the
		// empty-state view; a later empty page shows the toast.
		loadMessages();
	}

	/**
	 * 返回键的处理，如果是从极光推送进入的，先打开ActivityGlobal
	 */
	@Override
	public void onBackPressed() {
		back();
	}
	
	/**
	 * 通用的返回方法，点击返回按钮有一样的效果
	 */
	final void back(){
		if (jPush) {
			Intent intent = new Intent(mActivity, ActivityGlobal.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mActivity.startActivity(intent);
			finish();
		} else {
			finish();
		}
	}
	
	/**
	 * 请求消息列表
	 */
	final void loadMessages() {
		String requestMetaInfo = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());
		SystemNotifyQueryRequest request = new SystemNotifyQueryRequest(currengPage, pageSize, TdxApp.getInstance().getLoginUsername());
		String sysNotify = gson.toJson(request);
		// Same envelope as the other requests: the meta info and the query are joined by
		// concatenation into one JSON object.
		String messageRequestJson = "{\"requestMetaInfo\":" + requestMetaInfo + ",\"SystemNotifyQueryRequest\":" + sysNotify +"}";
		Log.e("xiaoxi", messageRequestJson);
		RequestParams params = new RequestParams();
		try {
			StringEntity stringEntity = new StringEntity(messageRequestJson,"utf-8");
			params.setBodyEntity(stringEntity);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.booking.example/tops-openapi/service/flight/basic", params, new RequestCallBackWithLoading<String>(mActivity){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					String messageListQueryJSONString = jsonObj.get("SystemNotifyQueryResponse").toString();
					SystemNotifyQueryResponse systemNotifyQueryResponse = gson.fromJson(messageListQueryJSONString, SystemNotifyQueryResponse.class);
					List<NotifyItem> notifies = systemNotifyQueryResponse.getNotifies();
					// A null or empty list takes the else branch.
					if(notifies != null && notifies.size()>0)
					{
						noMessges.setVisibility(View.GONE);
						/**找出返回数据中的15位数字将其标红**/
						for (NotifyItem notifyItem : notifies) {
							// The content is converted from HTML to text before digits are
							// scanned, and the indexes below refer to this text.
							String mesString = Html2Text.htmlToText(notifyItem.getContent());
							StringBuilder messageBuild = new StringBuilder(mesString);
							char[] messageChar = mesString.toCharArray();
							// Indexes come from the original text; shift is how much messageBuild
							// has grown by the tags inserted before them.
							int shift = 0;
							for (int i = 0; i < messageChar.length; i++) {
								if(Character.isDigit(messageChar[i])){
									// Scanning starts at each digit and needs 15 digits in a row
									// from there; for a run of 18 digits at the start, indexes 0
									// to 14 are wrapped and the last three are too few for another
									// match.
									if(i + 15 <= mesString.length() && mesString.substring(i,i+15).matches("^\\d{15}$")){
										// The closing tag goes in first so that inserting the
										// opening tag before it does not move the place where it
										// belongs.
										messageBuild.insert(shift + i+15, "</font>");
										messageBuild.insert(shift + i, "<font color=red>");
										// Only items with at least one match get the converted,
										// tagged text; the others keep their original content.
										notifyItem.setContent(messageBuild.toString());
										// The two tags add 16 + 7 = 23 characters, so a second
										// match at original index 40 is tagged at 63 in
										// messageBuild.
										shift += "<font color=red></font>".length();
										// With the loop's own increment this moves i 15 places,
										// past the wrapped digits; a run of 30 digits is therefore
										// wrapped as two groups.
										i += 14;
									}
								}
							}
						}
						
						// Results are appended, and the next refresh asks for the page after.
						notifyItemList.addAll(notifies);
						messageAdapter.notifyDataSetChanged();
						currengPage = String.valueOf(Integer.parseInt(currengPage) + 1);
					}else{
						if(isFirst){
							noMessges.setVisibility(View.VISIBLE);
						}else{
							ToastUtils.show(mActivity, getString(R.string.no_record));
						}
					}
					isFirst = false;
					
					// A reply that fails to parse stops the refresh spinner in the catch below.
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK  ){
			switch (requestCode) {
			case 110:
					// The detail screens must return an orderId extra with RESULT_OK; this loop is
					// the only place isRead is set to true locally.
					String orderId = data.getExtras().getString("orderId");
					for (int i = 0; i < notifyItemList.size(); i++) {
						NotifyItem notifyItem = notifyItemList.get(i);
						// The order id is each message's own key, so only the tapped item matches.
						if(StringUtils.isEquals(orderId, notifyItem.getOrderId())){
							notifyItem.setRead(true);
						}
					}
					messageAdapter.notifyDataSetChanged();
			
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 请求接口将消息设置为已读
	 */
	final void setMessageRead(String orderId){
		String requestMetaInfo = gson.toJson(TdxApp.getInstance().getRequestMetaInfo());
		MessageSetReadRequest request = new MessageSetReadRequest(orderId, TdxApp.getInstance().getLoginUsername());
		String setRequestJSON = gson.toJson(request);
		String messageSetRead = "{\"requestMetaInfo\":" + requestMetaInfo + ",\"MessageSetReadRequest\":" + setRequestJSON +"}";
		RequestParams params = new RequestParams();
		try {
			StringEntity stringEntity = new StringEntity(messageSetRead,"utf-8");
			params.setBodyEntity(stringEntity);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		// Uses a plain RequestCallBack, unlike the other requests; the reply is only logged and
		// failures are ignored, so the list is not affected either way.
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.booking.example/tops-openapi/service/flight/basic", params, new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					String messageSetResponseJSONString = jsonObj.get("MessageSetReadResponse").toString();
					LogUtils.e(messageSetResponseJSONString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
			}
			
		});
		
	}
}
