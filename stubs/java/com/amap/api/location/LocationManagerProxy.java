/*
 * Stand-in for the AMap location SDK (a device service): hands on to Android's LocationManager.
 * requestLocationData gives one result on the main thread: the last known location (error 0)
 * when there is one, else an error result.
 */
package com.amap.api.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.core.AMapLocException;

import java.util.HashSet;
import java.util.Set;

public class LocationManagerProxy {

    public static final int ERROR_NO_LOCATION = 12;

    private final LocationManager mLocationManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Set<AMapLocationListener> mListeners = new HashSet<AMapLocationListener>();
    private boolean mGpsEnable = true;

    private LocationManagerProxy(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Activity activity) {
        return new LocationManagerProxy(activity);
    }

    public void setGpsEnable(boolean enable) {
        mGpsEnable = enable;
    }

    /**
     * provider, minTime and minDistance are ignored here, whereas AMap uses them to choose the
     * source and to keep sending updates. Each call posts just one result, and it is delivered
     * only if removeUpdates or destory has not been called first.
     */
    public void requestLocationData(String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        mListeners.add(listener);
        final AMapLocation result = lastKnown();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListeners.contains(listener)) {
                    listener.onLocationChanged(result);
                }
            }
        });
    }

    public void removeUpdates(AMapLocationListener listener) {
        mListeners.remove(listener);
    }

    public void destory() {
        mListeners.clear();
    }

    private AMapLocation lastKnown() {
        Location best = null;
        try {
            best = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (best == null && mGpsEnable) {
                best = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
        } catch (SecurityException e) {
            best = null;
        }
        if (best == null) {
            return new AMapLocation(new Location("lbs"),
                    new AMapLocException(ERROR_NO_LOCATION, "no location"));
        }
        return new AMapLocation(best, new AMapLocException(0, "success"));
    }
}
