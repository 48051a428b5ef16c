package com.mitanor.goodluck.common.view;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments: initView() ends by calling initData().
 */
public class BaseFragment extends Fragment {

    public void initView() {
        // Overrides must call super, or initData never runs.
        initData();
    }

    public void initData() {
    }
}
