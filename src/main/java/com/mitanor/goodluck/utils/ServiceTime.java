/*
 * Keeps an app-wide clock seeded from the server and notifies registered callbacks against it.
 * start launches one background thread that requests the server time and then loops once per
 * second, passing the current value to update and then advancing mServiceTime by 1000 ms. update
 * copies the notice list under its lock and starts each due, non-running notice on a new thread of
 * its own. The server response overwrites mServiceTime asynchronously; until it arrives, ticks
 * count on from the device clock captured at construction.
 */
package com.mitanor.goodluck.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mitanor.goodluck.base.http.HttpManager;
import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.data.UserInfoManger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class ServiceTime implements Runnable {
	/**
	 * A notice is itself the Runnable started when it is due; isRunning returning true keeps it
	 * from being started again.
	 */
	public static interface ITimeNotice extends Runnable {
		NoticeType getType();
		long getTime();
		boolean isRunning();
	}
	
	/**
	 * AllTime fires once the clock reaches getTime(); IntegralHour fires when the clock sits
	 * exactly on a whole hour.
	 */
	public static enum NoticeType {
		AllTime,
		IntegralHour,
	}
	
	private static ServiceTime mInstance;
	
	private boolean mRunning = true;
	private Thread mRunnThread;
	private List<ITimeNotice> mTimeNotice = new ArrayList<ITimeNotice>();
	/**
	 * Volatile because the ticking thread and the server response listener both write it while
	 * callers read it.
	 */
	private volatile long mServiceTime = System.currentTimeMillis();
	
	private ServiceTime() {
	}
	
	/**
	 * Created lazily on first call.
	 */
	public static ServiceTime getGlobalInstance() {
		if (mInstance == null) {
			mInstance = new ServiceTime();
		}
		
		return mInstance;
	}
	
	/**
	 * Sends another server-time request; the running tick loop picks up the new value when the
	 * response lands.
	 */
	public void reset() {
		loadServiceTime();
	}
	
	public void start() {
		// Only one ticking thread is created; repeat calls while a thread is set do nothing.
		if (mRunnThread == null) {
			mRunnThread = new Thread(this);
			mRunnThread.start();
		}
	}
	
	public void stop() {
		if (mRunnThread != null) {
			synchronized(mRunnThread) {
				if (mRunnThread != null) {
					// The loop sees the cleared flag only after its current one-second sleep.
					mRunning = false;
					mRunnThread = null;
				}
			}
		}
	}

	@Override
	public void run() {
		Log.i("wuye", "serviceTime running start");
		// The request is asynchronous, so ticking begins before the server value is known.
		loadServiceTime();
		while (mRunning) {
			try {
				update(mServiceTime);
				Thread.sleep(1000);
				// Skipped when the sleep is interrupted, so that second is not counted.
				mServiceTime += 1000;
			} catch (InterruptedException e) {
			}
		}
		
		Log.i("wuye", "serviceTime running end");
	}
	
	public void addNotice(ITimeNotice notice) {
		synchronized (mTimeNotice) {
			mTimeNotice.add(notice);
		}
	}
	
	public void removeNotice(ITimeNotice notice) {
		synchronized (mTimeNotice) {
			mTimeNotice.remove(notice);	
		}
	}
	
	public long currentTimeMillis() {
		return mServiceTime;
	}
	
	private void update(long currentTime) {
		Object[] notices;
		synchronized (mTimeNotice) {
			// Snapshot under the lock, so notices can be added or removed while the loop below
			// runs without the lock.
			notices = mTimeNotice.toArray();
		}
		
		for (Object obj : notices) {
			try {
				ITimeNotice notice = (ITimeNotice) obj;
				if (!notice.isRunning()) {
					boolean noticed = false;
					switch (notice.getType()) {
					case AllTime:
						// This stays true on every later tick, so such a notice is restarted each
						// second for as long as isRunning returns false.
						noticed = (currentTime >= notice.getTime());
						break;
						
					case IntegralHour:
						Date dateTime = new Date(currentTime);
						// Uses the device's local time zone; the clock steps in whole seconds, so
						// it hits second 0 as long as the seeded value had no milliseconds.
						noticed = (dateTime.getMinutes() == 0 && dateTime.getSeconds() == 0);
						break;
					}
					
					if (noticed) {
						Thread t = new Thread(notice);
						t.start();
					}
						
				}
				
			} catch (Exception e) {
			}
			
		}
	}
	
	private void loadServiceTime() {
		// Left empty unless a user is logged in.
		String accessToken = "";
        if (UserInfoManger.getGlobalInstance().isLogin()) {
            accessToken = UserInfoManger.getGlobalInstance().getAccessToken();
        }

		String url = GetUrl.getServiceTime(accessToken);
		try {
			if (!StringUtils.isEmpty(url)) {
				JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject responseVale) {
						try {
							final String retCode = responseVale.getString("ResultCode");
							// Only ResultCode "1" updates the clock; any other code, a parse
							// failure or a network error leaves the current value ticking on.
							if (StringUtils.equals(retCode, "1")) {
								JSONObject resultData = responseVale.getJSONObject("Data");
								String cityTime = resultData.getString("cityTime");
                                Log.e("hehe","loadServiceTime---" + cityTime);
								// Parsed in the device's default time zone.
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								mServiceTime = sdf.parse(cityTime).getTime();
								Log.i("wuye", cityTime + "");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
				
				HttpManager.getGlobalInstance().addRequest(request);
			}
		} catch (Exception e) {
		}
	}
}
