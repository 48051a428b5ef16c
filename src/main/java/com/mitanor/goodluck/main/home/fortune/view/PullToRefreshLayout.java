/*
 * Takes over vertical drags in dispatchTouchEvent, turns half of each finger move into a pull
 * offset, and lays out head, content and footer shifted by that offset in onLayout. A release past
 * the head's (or footer's) measured height locks the offset at that height, switches the state to
 * refreshing or loading and calls the listener. A shorter release springs back to zero. The state
 * stays busy until refreshFinish or loadmoreFinish resets it, and no new pull can start meanwhile;
 * the children that had the gesture get a cancel once the layout takes it.
 */
package com.mitanor.goodluck.main.home.fortune.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Pull to refresh: its first child is the head shown while pulling down, the second the pullable
 * content, and an optional third the footer shown while pulling up to load more. A pull past the
 * head's height starts onRefresh (or onLoadMore); refreshFinish and loadmoreFinish end it.
 * Gestures that start in the band given to canDown are not pulls.
 */
public class PullToRefreshLayout extends RelativeLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    /**
     * While the state is REFRESHING or LOADING, a down event never starts a pull.
     */
    private static final int INIT = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private OnRefreshListener mListener;
    private int mState = INIT;
    /**
     * How far the content is shifted down, in pixels; it grows with downward drags and never drops
     * below 0.
     */
    private float mPullDownY;
    /**
     * How far the content is shifted up to reveal the footer; onLayout subtracts it from
     * mPullDownY.
     */
    private float mPullUpY;
    private float mLastY;
    /**
     * Set at ACTION_DOWN when a pull may start, and cleared on release.
     */
    private boolean mPulling;
    /**
     * Defaults to true, so loading more depends only on a third child being present until
     * setCanPullUp(false) is called.
     */
    private boolean mCanPullUp = true;
    /**
     * The band is in layout y; an empty band, where the end is not above the start, excludes
     * nothing.
     */
    private int mBandStart;
    private int mBandEnd;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** Gestures that start between start and end (y in this layout) are left to the content. */
    public void canDown(int start, int end) {
        mBandStart = start;
        mBandEnd = end;
    }

    protected void setCanPullUp(boolean canPullUp) {
        mCanPullUp = canPullUp;
    }

    /**
     * A footer child is required; with only head and content, upward drags pass to the content.
     */
    protected boolean isLoadMoreAllowed() {
        return mCanPullUp && getChildCount() > 2;
    }

    public void autoRefresh() {
        // Posted rather than run at once, and the state is checked when it runs, so a refresh that
        // began in between is not started twice.
        post(new Runnable() {
            @Override
            public void run() {
                if (mState == INIT) {
                    mPullDownY = refreshDistance();
                    startRefresh();
                }
            }
        });
    }

    /** Ends a refresh; 0 after success, 1 after a failure. */
    public void refreshFinish(int result) {
        // Only the refreshing state is reset, so a call made while loading leaves the load
        // running; the downward offset is cleared either way.
        if (mState == REFRESHING) {
            mState = INIT;
        }
        mPullDownY = 0;
        requestLayout();
    }

    /** Ends a load; 0 after success, 1 after a failure or when there is no more. */
    public void loadmoreFinish(int result) {
        if (mState == LOADING) {
            mState = INIT;
        }
        mPullUpY = 0;
        requestLayout();
    }

    protected void startRefresh() {
        // The state changes before the listener runs, so a listener that calls refreshFinish
        // straight away leaves the layout back in INIT.
        mState = REFRESHING;
        requestLayout();
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    protected void startLoadMore() {
        mState = LOADING;
        requestLayout();
        if (mListener != null) {
            mListener.onLoadMore(this);
        }
    }

    private float refreshDistance() {
        // Uses the head's measured height, or 60 dp while it has none; for example, density 3
        // gives 180 px.
        int head = getChildAt(0).getMeasuredHeight();
        return head > 0 ? head : 60 * getResources().getDisplayMetrics().density;
    }

    private float loadDistance() {
        // Reached only after an upward pull, which needs a third child, so getChildAt(2) exists
        // here.
        int foot = getChildAt(2).getMeasuredHeight();
        return foot > 0 ? foot : 60 * getResources().getDisplayMetrics().density;
    }

    private boolean contentCanPullDown() {
        View content = getChildAt(1);
        // Pullable content decides for itself; any other view counts as at its top when it cannot
        // scroll up.
        return content instanceof Pullable ? ((Pullable) content).canPullDown() : !content.canScrollVertically(-1);
    }

    private boolean contentCanPullUp() {
        View content = getChildAt(1);
        return content instanceof Pullable ? ((Pullable) content).canPullUp() : !content.canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Without a content child there is nothing to pull, so events pass through unchanged.
        if (getChildCount() < 2) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getY();
            // A pull can start only when idle and when the touch lies outside a non-empty band;
            // for example, band 100..300 rejects y=150 but accepts y=300, since the end is
            // exclusive.
            mPulling = mState == INIT && !(ev.getY() >= mBandStart && ev.getY() < mBandEnd && mBandEnd > mBandStart);
            break;
        case MotionEvent.ACTION_MOVE:
            // Halved for resistance: a 100 px finger move shifts the content 50 px.
            float dy = (ev.getY() - mLastY) / 2;
            mLastY = ev.getY();
            // Once pulled down, every move adjusts the pull, including upward moves. A new
            // downward pull needs a downward move, the content at its top, and no upward pull in
            // progress.
            if (mPulling && (mPullDownY > 0 || (dy > 0 && mPullUpY == 0 && contentCanPullDown()))) {
                // Clamped at 0, so moving back past the start leaves the content at rest instead
                // of shifting it up.
                mPullDownY = Math.max(0, mPullDownY + dy);
                requestLayout();
                // The move is consumed and the children get a cancel instead, so they stop
                // handling the gesture while the layout moves.
                return cancelChildren(ev);
            }
            if (mPulling && isLoadMoreAllowed() && (mPullUpY > 0 || (dy < 0 && contentCanPullUp()))) {
                // dy is negative when dragging up, so subtracting it grows the upward offset.
                mPullUpY = Math.max(0, mPullUpY - dy);
                requestLayout();
                return cancelChildren(ev);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mPulling && mPullDownY > 0) {
                mPulling = false;
                // For example, with a 180 px head, a release at 200 snaps to 180 and refreshes,
                // while a release at 120 springs back to 0.
                if (mPullDownY >= refreshDistance()) {
                    mPullDownY = refreshDistance();
                    startRefresh();
                } else {
                    // Springs back: in INIT this only zeroes the offset and requests a layout.
                    refreshFinish(0);
                }
                return cancelChildren(ev);
            }
            if (mPulling && mPullUpY > 0) {
                mPulling = false;
                if (mPullUpY >= loadDistance()) {
                    mPullUpY = loadDistance();
                    startLoadMore();
                } else {
                    loadmoreFinish(0);
                }
                return cancelChildren(ev);
            }
            mPulling = false;
            break;
        default:
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Sends a copy of the event as ACTION_CANCEL to the children, recycles the copy, and reports
     * the original as handled.
     */
    private boolean cancelChildren(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View head = getChildAt(0);
        View content = getChildAt(1);
        if (content == null) {
            super.onLayout(changed, l, t, r, b);
            return;
        }
        // Positive when pulled down and negative when pulled up; for example, pulled down 90 with
        // a 180 px head, the head spans -90 to 90 and the content starts at 90.
        int offset = (int) (mPullDownY - mPullUpY);
        head.layout(0, offset - head.getMeasuredHeight(), head.getMeasuredWidth(), offset);
        content.layout(0, offset, content.getMeasuredWidth(), offset + content.getMeasuredHeight());
        if (getChildCount() > 2) {
            View foot = getChildAt(2);
            // The footer sits directly under the content, so an upward offset slides it into view.
            int top = offset + content.getMeasuredHeight();
            foot.layout(0, top, foot.getMeasuredWidth(), top + foot.getMeasuredHeight());
        }
    }
}
