/*
 * Holds app-wide constants and two click throttles. Each throttle accepts a click only when more
 * than 700 ms have passed since the last click it accepted. A helper shows a long toast through
 * the application instance.
 */
package com.mitanor.goodluck.data;

import android.widget.Toast;

import com.mitanor.goodluck.base.CornApplication;

public class Global {

    public static final String DB_NAME = "goodluck";
    public static final boolean IS_RELEASE = true;
    private static final long CLICK_INTERBAL = 700;
    private static long sLastClickTime = 0;
    private static long sLastLeftTopClickTime = 0;

    public static boolean allowClick() {
        long curTime = System.currentTimeMillis();
        // Math.abs lets a click through once the gap exceeds 700 ms even if the clock moved
        // backwards. allowLeftTopClick compares the raw difference, so after a backwards clock
        // change it rejects clicks until time passes the stored value.
        if (Math.abs(curTime - sLastClickTime) > CLICK_INTERBAL) {
            sLastClickTime = curTime;
            return true;
        } else {
            return false;
        }
    }
    public static boolean allowLeftTopClick() {
        long curTime = System.currentTimeMillis();
        if (curTime - sLastLeftTopClickTime > CLICK_INTERBAL) {
            sLastLeftTopClickTime = curTime;
            return true;
        } else {
            return false;
        }
    }

    public static void showToast(int showStringId) {
        Toast.makeText(CornApplication.getInstance(), showStringId, Toast.LENGTH_LONG).show();
    }
}
