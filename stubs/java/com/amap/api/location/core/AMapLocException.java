/*
 * Stand-in for the AMap location SDK's error of a location result; 0 means no error.
 */
package com.amap.api.location.core;

public class AMapLocException extends Exception {

    private final int mErrorCode;

    public AMapLocException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
