/*
 * Forwards every scroll change to one optional listener and answers the Pullable questions from
 * its own scroll limits, so a pull-to-refresh parent can ask whether the content sits at its top
 * or bottom edge.
 */
package com.mitanor.goodluck.main.home.fortune.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view that reports its scrolling and can be pulled at its top and bottom.
 */
public class GiftScrollView extends ScrollView implements Pullable {

    public interface ScrollViewListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Null until set, and while null onScrollChanged skips the callback.
     */
    private ScrollViewListener mScrollListener;

    public GiftScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(ScrollViewListener listener) {
        mScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener != null) {
            mScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean canPullDown() {
        // True at the top edge, where scrolling up is no longer possible, so a downward drag can
        // go to the parent.
        return !canScrollVertically(-1);
    }

    @Override
    public boolean canPullUp() {
        // True at the bottom edge, where scrolling down is no longer possible.
        return !canScrollVertically(1);
    }
}
