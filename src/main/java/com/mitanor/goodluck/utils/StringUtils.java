package com.mitanor.goodluck.utils;

import android.app.Activity;

import com.mitanor.goodluck.R;
import com.mitanor.goodluck.main.common.view.CommonToast;

import java.util.regex.Pattern;

/**
 * String checks and the app-wide toast.
 */
public class StringUtils {

    /**
     * A 1, then 3 to 9, then nine digits. 13800000001 matches and 12800000001 does not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean equals(String a, String b) {
        // Two nulls are equal.
        return a == null ? b == null : a.equals(b);
    }

    /** An 11-digit mainland mobile number. */
    public static boolean isMobileNO(String mobile) {
        // Null is not a number.
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * Shows the toast for two seconds, then opens nextActivity if given and finishes the caller
     * if asked.
     */
    public static void showToast(Activity activity, int iconResId, String text, Class<?> nextActivity,
            boolean finishCaller) {
        // The toast is a dialog with the app's dialog style, so ShadowDialog can find it.
        new CommonToast(activity, R.style.dialog, iconResId, text, nextActivity, finishCaller).show();
    }
}
