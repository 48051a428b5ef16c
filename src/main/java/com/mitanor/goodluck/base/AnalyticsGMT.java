/*
 * Keeps a server-supplied UTC time paired with the local clock, so callers can read an estimate of
 * the current server time without asking the server each time. The single instance sends two
 * requests when it is created: one fetches the time, and one calls an app-init URL whose reply is
 * ignored. When the time reply parses, the server value and the local millisecond clock at that
 * moment are stored together. getCurrentTime adds the local time elapsed since then to the server
 * value. One flag per request blocks a second request of that kind while one is pending, and each
 * flag is cleared on any reply or error.
 */
package com.mitanor.goodluck.base;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mitanor.goodluck.base.http.HttpManager;
import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.utils.NetworkUtils;
import com.mitanor.goodluck.utils.StringUtils;

import org.json.JSONObject;

public class AnalyticsGMT {

	/**
	 * Created on the first getGlobalInstance call, which also fires both requests from the
	 * constructor.
	 */
	private static AnalyticsGMT sInstance = null;

	/**
	 * Server UTC time from the last parsed reply; it stays 0 until a reply parses, and
	 * getCurrentTime treats 0 as unknown.
	 */
	private long mInitGMT;

	/**
	 * Local currentTimeMillis taken when mInitGMT was stored; elapsed time is measured from it.
	 */
	private long mInitSystemTime;

	private boolean mLoading = false;

	private boolean mLoadingInitApp = false;

	private AnalyticsGMT() {
		loadGMT();
		upInitApp();
	}

	public static AnalyticsGMT getGlobalInstance() {
		if (sInstance == null) {
			synchronized (AnalyticsGMT.class) {
				if (sInstance == null) {
					sInstance = new AnalyticsGMT();
				}
			}
		}
		return sInstance;
	}

	public void loadGMT() {
		try {
			// With no network nothing is queued and mLoading stays false, so a later call can try
			// again.
			if (NetworkUtils.isAvailable(CornApplication.getInstance())) {
				if (mLoading) {
					return;
				}
				String url = GetUrl.generateGetGMT();
				Log.i("xy", "---> gmt time " + url);
				if (!StringUtils.isEmpty(url)) {
					// Set before queuing so that repeated getCurrentTime calls during the wait do
					// not queue more time requests.
					mLoading = true;
					JsonObjectRequest request = new JsonObjectRequest(
							url,
							null,
							new Response.Listener<JSONObject>() {

								@Override
								public void onResponse(JSONObject obj) {
									if (obj == null) {
										mLoading = false;
										// A null reply records only the local time; mInitGMT stays
										// unchanged, so getCurrentTime keeps asking again while it
										// is 0.
										mInitSystemTime = System
												.currentTimeMillis();
									} else {
										Log.i("xy", "--->gmt time "
												+ obj.toString());
										mLoading = false;
										try {
											// If "Data" or "UtcTime" is missing, getLong throws
											// before mInitSystemTime is updated, so the previous
											// pair is kept intact.
											mInitGMT = obj.getJSONObject("Data").getLong("UtcTime");
											mInitSystemTime = System.currentTimeMillis();
										} catch (Exception e) {
										}
									}
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									mLoading = false;
								}
							});

					HttpManager.getGlobalInstance().addRequest(request);

				}
			}

		} catch (Exception e) {
		}

	}

	public void upInitApp() {
		try {
			if (NetworkUtils.isAvailable(CornApplication.getInstance())) {
				// Same in-flight guard as loadGMT, but for the init request.
				if (mLoadingInitApp) {
					return;
				}
				String url = GetUrl.generateInitApp();
				Log.i("xy", "---> initApp " + url);
				if (!StringUtils.isEmpty(url)) {
					mLoadingInitApp = true;
					JsonObjectRequest request = new JsonObjectRequest(
							url,
							null,
							new Response.Listener<JSONObject>() {

								@Override
								public void onResponse(JSONObject response) {
									// The reply body is not read; only the flag is cleared.
									mLoadingInitApp = false;

								}

							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									mLoadingInitApp = false;
								}

							});

					HttpManager.getGlobalInstance().addRequest(request);
				}
			}

		} catch (Exception e) {
		}

	}

	public long getCurrentTime() {
		long currentGMT = 0;

		// Until a time answer arrives mInitGMT is 0, so this returns 0 after queuing another
		// loadGMT; callers must treat 0 as "time unknown".
		if (mInitGMT == 0) {
			loadGMT();
		} else {
			long currentTime = System.currentTimeMillis();
			// Example: mInitGMT 1,000,000 stored at local time 5,000; at local time 5,250 the
			// elapsed 250 is added, giving 1,000,250.
			long durationTime = currentTime - mInitSystemTime;
			currentGMT = mInitGMT + durationTime;
		}

		return currentGMT;
	}
}
