/*
 * Keeps an estimate of server time and the current session id, which analytics records use.
 * initGmtWithSessionId fetches both from the server and stores the server UTC time beside the
 * local clock reading at that moment, so getCurrentTime adds locally elapsed time to the server
 * value. Until a sync succeeds, the estimate follows the local clock. lanuchApp sends a one-off
 * launch request whose reply is ignored. Both requests are sent only when the network is available
 * and a non-empty URL is produced, and a failed or malformed reply keeps the earlier values.
 */
package com.mitanor.goodluck.base;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mitanor.goodluck.base.http.HttpManager;
import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.utils.NetworkUtils;
import com.mitanor.goodluck.utils.StringUtils;

import org.json.JSONObject;

/**
 * singleton类，
 * 初始化的时候需要调用lanuchApp()和initGmtWithSessionId()
 */
public class AnalyticsInit {

	/**
	 * Local base for getCurrentTime: the elapsed time is measured from this reading, so it must be
	 * reset whenever mGMT is.
	 */
	private long mInitSystemTime;// 初始化后的系统时间
	/**
	 * Server-side base time, added to millisecond elapsed time; before any sync it is the local
	 * clock at construction.
	 */
	private long mGMT;
	/**
	 * Null until the first successful sync; AnalyticsManager's report formatting sends nothing
	 * while it is empty.
	 */
	private String mSessionId;

	private static volatile AnalyticsInit sInstance = null;
	
	/**
	 * Construction
	 */
	private AnalyticsInit(){
		mInitSystemTime = System.currentTimeMillis();
		mGMT = System.currentTimeMillis();
	}

	/**
	 * 静态方法获取Instance的方法，返回一个全局使用的唯一化对象
	 * @return
	 */
	public static AnalyticsInit getGlobalInstance() {
		// Double-checked lazy init on a volatile sInstance, as in AnalyticsManager.
		if (sInstance == null) {
			synchronized(AnalyticsInit.class){
				if (sInstance == null) {
					sInstance = new AnalyticsInit();
				}
			}
		}
		return sInstance;
	}

	/**
	 * Fire and forget: both listeners are empty and any exception, including no network, is
	 * swallowed, so nothing retries.
	 */
	public void lanuchApp() {
		try {
			if (NetworkUtils.isAvailable(CornApplication.getInstance())) {
				// 网络可用，做后续操作
				String url = GetUrl.generateLanuchApp();
				if (!StringUtils.isEmpty(url)) {
					// A null JSON body makes Volley send this request as a GET.
					JsonObjectRequest request = new JsonObjectRequest(url,
							null, new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject obj) {
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
								}
							});
					HttpManager.getGlobalInstance().addRequest(request);
				}
			}
		} catch (Exception e) {
		}
	}

	public void initGmtWithSessionId() {
		try {
			if (NetworkUtils.isAvailable(CornApplication.getInstance())) {
				// 网络可用，做后续操作
				String url = GetUrl.generateInitGMTWithSessionId();
				if (!StringUtils.isEmpty(url)) {
					JsonObjectRequest request = new JsonObjectRequest(url,
							null, new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject obj) {
									if (obj != null) {
										try {
											JSONObject data = obj.getJSONObject("Data");
											if (data != null) {
												// getString and getLong throw if a key is missing;
												// the catch then leaves the earlier times.
												mSessionId = data.getString("SessionId");
												mGMT = data.getLong("UtcTime");
												// Resetting the local base together with mGMT keeps
												// the estimate anchored to the server: with UtcTime
												// 10000 stored when the local clock reads 4000, a
												// later local reading of 4500 gives 10500.
												mInitSystemTime = System
														.currentTimeMillis();
											}
										} catch (Exception e) {
										}
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error){
								}
							});
					HttpManager.getGlobalInstance().addRequest(request);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Before any sync, both bases are taken at construction, so this returns about the local
	 * clock.
	 */
	public long getCurrentTime() {
		return mGMT + (System.currentTimeMillis() - mInitSystemTime);
	}

	public String getSessionId() {
		return mSessionId;
	}

}
