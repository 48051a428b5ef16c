/*
 * Stand-in for the AMap location SDK's result: an Android Location with its error.
 */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

    private final AMapLocException mException;

    public AMapLocation(Location location, AMapLocException exception) {
        super(location);
        mException = exception;
    }

    public AMapLocException getAMapException() {
        return mException;
    }
}
