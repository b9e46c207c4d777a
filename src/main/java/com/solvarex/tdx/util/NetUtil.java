/*
 * Sends a string body over HTTP and turns one named field of the JSON reply into a Gson bean,
 * which is posted on the default EventBus for subscribers to receive. Any network failure shows a
 * retry toast. The two senders differ in where they post. sendGuojiCreate posts from onSuccess,
 * shows the server's responseMetaInfo reason when parsing fails, and makes its callback
 * non-cancelable. infoFromInternet posts straight from the background hook. The remaining methods
 * ask ConnectivityManager for per-type network states and combine them into one connected-or-not
 * answer.
 */
package com.solvarex.tdx.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.solvarex.tdx.entity.ResponseMetaInfo;
import com.solvarex.tdx.net.RequestCallBackWithLoading;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络相关操作
 */
public class NetUtil {
	/**
	 * 发送网络请求 <出发国际机票、航班，解析data>
	 * 解析结果通过 EventBus 发送，解析失败时提示 responseMetaInfo 中的原因
	 * 
	 * @param requestBody
	 *            请求体
	 * @param httpMethod
	 *            请求类型：GET等
	 * @param route
	 *            url
	 * @param context
	 * @param responseKey
	 *            解析字段
	 * @param cls
	 *            解析bean
	 */
	public static <T> void sendGuojiCreate(String requestBody,
			final HttpRequest.HttpMethod httpMethod, String route,
			final Context context, final String responseKey, final Class<T> cls) {
		// If encoding fails, the exception is only printed and the request is still sent, with no
		// body entity set.
		RequestParams params = new RequestParams();
		try {
			StringEntity entity = new StringEntity(requestBody, "UTF-8");
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		// Both timeouts are 90 * 1000 = 90,000 ms, so a stalled server gets up to 90 seconds to
		// connect and 90 seconds between reads.
		httpUtils.configTimeout(90 * 1000);
		httpUtils.configSoTimeout(90 * 1000);
		RequestCallBackWithLoading<String> requestCallBackWithLoading = new RequestCallBackWithLoading<String>(
				context, "正在加载，请稍后...") {
			// onDoInBackground fills this and onSuccess reads it. It stays null when the body is
			// not JSON or has no responseKey entry, since both throw JSONException there.
			Object result;

			public void onDoInBackground(ResponseInfo<String> responseInfo) {
				super.onDoInBackground(responseInfo);
				try {
					JSONObject rootJSON;
					rootJSON = new JSONObject(responseInfo.result);
					// get throws JSONException when responseKey is absent, and toString turns a
					// nested object back into JSON text for Gson; e.g. key "data" on
					// {"data":{"a":1}} yields {"a":1}.
					String data = rootJSON.get(responseKey).toString();
					Gson gson = new Gson();
					result = gson.fromJson(data, cls);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				ToastUtils.show(context, "网络不给力啊，请重试");
			}

			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				// EventBus delivers by runtime type, so subscribers must take cls to receive this
				// bean.
				if (result != null)
					EventBus.getDefault().post(result);
				else {
					JSONObject rootJSON;
					try {
						// The body is parsed a second time, this time for a responseMetaInfo
						// object whose reason is toasted; if that key is missing too, only a stack
						// trace is printed and the user sees nothing.
						rootJSON = new JSONObject(responseInfo.result);
						String responseMetaInfo = rootJSON.get(
								"responseMetaInfo").toString();
						Gson gson = new Gson();
						ResponseMetaInfo info = gson.fromJson(
								responseMetaInfo, ResponseMetaInfo.class);
						ToastUtils.show(context, info.getReason());
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}
		};
		// This sender alone marks its callback non-cancelable; infoFromInternet keeps the
		// callback's default.
		requestCallBackWithLoading.setCancelable(false);
		httpUtils.send(httpMethod, route, params, requestCallBackWithLoading);
	}
	/**
	 * 发送网络请求 <所有机票、航班，解析data>
	 * 解析结果通过 EventBus 发送
	 * 
	 * @param requestBody
	 *            请求体
	 * @param httpMethod
	 *            请求类型：GET等
	 * @param route
	 *            url
	 * @param context
	 * @param responseKey
	 *            解析字段
	 * @param cls
	 *            解析bean
	 */
	public static <T> void infoFromInternet(String requestBody,
			final HttpRequest.HttpMethod httpMethod, String route,
			final Context context, final String responseKey, final Class<T> cls) {
		RequestParams params = new RequestParams();
		try {
			StringEntity entity = new StringEntity(requestBody, "UTF-8");
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configTimeout(90 * 1000);
		httpUtils.configSoTimeout(90 * 1000);
		RequestCallBackWithLoading<String> requestCallBackWithLoading = new RequestCallBackWithLoading<String>(
				context, "正在加载，请稍后...") {

			// The bean is posted right here, so nothing is posted when responseKey is missing, and
			// no server reason is shown; onSuccess adds nothing beyond its superclass.
			public void onDoInBackground(ResponseInfo<String> responseInfo) {
				super.onDoInBackground(responseInfo);
				Log.e("result", responseInfo.result);

				try {
					JSONObject rootJSON;
					rootJSON = new JSONObject(responseInfo.result);
					String data = rootJSON.get(responseKey).toString();
					System.out.println("result===》》》" + data);
					Gson gson = new Gson();
					Object obj = gson.fromJson(data, cls);
					EventBus.getDefault().post(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				ToastUtils.show(context, "网络不给力啊，请重试");
			}

			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
			}
		};
		httpUtils.send(httpMethod, route, params, requestCallBackWithLoading);
	}

	/**
	 * 获取网络状态
	 * 
	 * @param context
	 * @param type
	 *            : 网络类型： 
	 *            TYPE_MOBILE 移动蜂窝网
	 *            TYPE_WIFI    WI-FI
	 *            TYPE_WIMAX 
	 *            TYPE_ETHERNET 以太网
	 *            TYPE_BLUETOOTH   蓝牙
	 * @return NetworkInfo.State 枚举，无该类型网络时为 null
	 */
	public static NetworkInfo.State getNetworkState(Context context, int type) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getNetworkInfo gives null when the device has no network of this type, and that null is
		// returned as is; callers compare with ==, so null reads as not connected.
		NetworkInfo info = connManager.getNetworkInfo(type);
		if (null == info) {
			return null;
		} else {
			return info.getState();
		}
	}

	/**
	 * 是否使用网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isUsingNetwork(Context context) {
		// Wi-Fi counts only when the radio is enabled and connected or connecting, while mobile
		// counts on its own. Ethernet is tried only on API 13 (HONEYCOMB_MR2) and above, and only
		// when neither of the others matched, because TYPE_ETHERNET is not available below that
		// level.
		boolean isUsing = false;

		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		if (wifiManager.isWifiEnabled()) {
			if (isWifiConnected(context)) {
				isUsing = true;
			}
		}

		if (isMobileConnected(context)) {
			isUsing = true;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			if (!isUsing) {
				if (isEthernetConnected(context)) {
					isUsing = true;
				}
			}
		}

		return isUsing;
	}

	/**
	 * 移动数据 是否连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isMobileConnected(Context context) {

		NetworkInfo.State state = NetUtil.getNetworkState(context,
				ConnectivityManager.TYPE_MOBILE);

		// CONNECTING also counts, so this is true while a link is still coming up; a null state
		// gives false.
		return state == NetworkInfo.State.CONNECTED
				|| state == NetworkInfo.State.CONNECTING;
	}

	/**
	 * WiFi 是否连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWifiConnected(Context context) {

		NetworkInfo.State state = NetUtil.getNetworkState(context,
				ConnectivityManager.TYPE_WIFI);

		return state == NetworkInfo.State.CONNECTED
				|| state == NetworkInfo.State.CONNECTING;
	}

	/**
	 * 以太网 是否连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isEthernetConnected(Context context) {

		// Called by isUsingNetwork only on API 13 and above.
		NetworkInfo.State state = NetUtil.getNetworkState(context, ConnectivityManager.TYPE_ETHERNET);

		return state == NetworkInfo.State.CONNECTED
				|| state == NetworkInfo.State.CONNECTING;
	}

}
