package com.mitanor.goodluck.common.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

/**
 * Base of the app's screens: subclasses call initView() after setContentView, and initView ends
 * by calling initData().
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before any content view is set, or requestWindowFeature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    public void initView() {
        // An override of initView must call super, or initData never runs.
        initData();
    }

    public void initData() {
    }
}
