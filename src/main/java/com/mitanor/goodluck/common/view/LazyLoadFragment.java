/*
 * Defers a subclass's data load until the fragment starts, and only if setLoadOnCreate was called.
 */
package com.mitanor.goodluck.common.view;

import android.os.Handler;
import android.support.v4.app.Fragment;

public abstract class LazyLoadFragment extends Fragment {

    private boolean mLoadOnCreate = false;

    @Override
    public void onStart() {
        super.onStart();
        // Checked on every start, so lazyLoad runs again on a later start unless hasLazyLoaded has
        // turned true.
        if (mLoadOnCreate) {
            if (!hasLazyLoaded()) {
                // 推迟到消息队列中执行加载
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        lazyLoad();
                    }
                });
            }
        }
    }

    public void setLoadOnCreate() {
        mLoadOnCreate = true;
    }

    public abstract boolean hasLazyLoaded();

    public abstract void lazyLoad();

}
