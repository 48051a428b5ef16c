/*
 * PullToRefreshLayout subclass that checks the network before each pull action. Offline, it ends
 * the pull with code 1 and calls onUnNetWork instead of starting. Online, it runs the base start
 * and then calls onRefresh or onLoadMore. Both paths call mListener without a null check, so a
 * listener must be set before any pull.
 */
package com.mitanor.goodluck.main.friends;

import android.content.Context;
import android.util.AttributeSet;

import com.mitanor.goodluck.main.home.fortune.view.PullToRefreshLayout;
import com.mitanor.goodluck.utils.NetworkUtils;

/**
 * Pull down to refresh and up to load more, for the friends lists. Offline, a pull only tells the
 * listener onUnNetWork and goes back to rest.
 */
public class RefreshAndLoadLayout extends PullToRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh(RefreshAndLoadLayout pullToRefreshLayout);

        void onLoadMore(RefreshAndLoadLayout pullToRefreshLayout);

        void onUnNetWork();
    }

    private OnRefreshListener mListener;

    public RefreshAndLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Passes straight through to the base setCanPullUp.
     */
    public void setCanPullUpTwoCondition(boolean canPullUp) {
        setCanPullUp(canPullUp);
    }

    @Override
    protected void startRefresh() {
        // The offline branch never calls super.startRefresh, so the base refresh does not start at
        // all.
        if (!NetworkUtils.isAvailable(getContext())) {
            refreshFinish(1);
            mListener.onUnNetWork();
            return;
        }
        super.startRefresh();
        mListener.onRefresh(this);
    }

    @Override
    protected void startLoadMore() {
        if (!NetworkUtils.isAvailable(getContext())) {
            loadmoreFinish(1);
            mListener.onUnNetWork();
            return;
        }
        super.startLoadMore();
        mListener.onLoadMore(this);
    }
}
