package com.mitanor.goodluck.main.friends;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

/**
 * Base of the friends screens, which declare their own private initView and initData.
 */
public class BaseFriendActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, which subclasses call after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}
