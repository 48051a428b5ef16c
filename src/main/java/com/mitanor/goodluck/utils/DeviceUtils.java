/*
 * Reads device facts for callers. getIMSI uses the application singleton, not a passed context,
 * and getVersion hands off to PackageUtils.
 */
package com.mitanor.goodluck.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.mitanor.goodluck.base.CornApplication;

/**
 * Device facts: the SIM's IMSI, the app version and dp conversion.
 */
public class DeviceUtils {

    public static String getIMSI() {
        try {
            TelephonyManager manager = (TelephonyManager) CornApplication.getInstance()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // getSubscriberId itself may return null when no SIM is readable.
            return manager.getSubscriberId();
        } catch (Exception e) {
            // Any failure, such as a missing phone-state permission, gives an empty string rather
            // than an exception.
            return "";
        }
    }

    public static String getVersion(Context context) {
        return PackageUtils.getVersion(context);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel for positive values: 3dp at density 1.5 is 4.5 +
        // 0.5 = 5px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
