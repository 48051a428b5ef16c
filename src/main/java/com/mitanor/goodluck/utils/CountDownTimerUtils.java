package com.mitanor.goodluck.utils;

import android.os.CountDownTimer;

/**
 * A count-down on the main thread: onTick every interval, onFinish at the end.
 */
public abstract class CountDownTimerUtils extends CountDownTimer {

    /**
     * Both values are in milliseconds. Subclasses supply onTick and onFinish.
     */
    public CountDownTimerUtils(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
