/*
 * A ListView that, inside a CustomScrollView, moves the parent first. While the list is at its
 * top, vertical drags scroll the parent up to a stop height before the list itself scrolls. The
 * parent and the stop height arrive through setCustomParent, and without a parent the list behaves
 * as a plain ListView.
 */
package com.mitanor.goodluck.main.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class CustomChildListView extends ListView implements CustomScrollView.ICustomChild {
    private CustomScrollView mCustomParent;
    private float mLastPosY = 0;
    private int mStopHeight = 0;

    public CustomChildListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean bHandle;
        final int action = ev.getAction();
        // Uses raw screen Y so the offset is not skewed when scrolling the parent moves this list
        // on screen.
        float currPosY = ev.getRawY();
        float offset = currPosY - mLastPosY;
        mLastPosY = currPosY;
        if (mCustomParent == null) {
            bHandle = super.onTouchEvent(ev);
        } else {
            // Only while the list is at its top can the drag move the parent.
            if (action == MotionEvent.ACTION_MOVE && getCustomScrollY() == 0) {
                int parentScrollY = mCustomParent.getScrollY();
                // The cast applies before negation: with the parent at 280 and a stop of 300, a
                // finger moving up 50 px gives offset -50 and moveY 50, and since 330 exceeds 300
                // the parent is clamped to 300.
                int moveY = (int) offset * (-1);
                if (parentScrollY == mStopHeight && offset <= 0) {
                    bHandle = super.onTouchEvent(ev);
                } else if (parentScrollY + moveY > mStopHeight) {
                    mCustomParent.scrollTo(0, mStopHeight);
                    bHandle = true;
                } else {
                    mCustomParent.scrollBy(0, moveY);
                    bHandle = true;
                }
            } else {
                bHandle = super.onTouchEvent(ev);
            }
        }
        return bHandle;
    }

    @Override
    public int getCustomScrollY() {
        // Top of the first visible child less the rows above it; 0 when the list is empty or its
        // first row is flush with the top.
        View c = getChildAt(0);
        // Assumes every row has the first child's height: position 3, height 40 and top -10 give
        // -10 - 120 = -130.
        return (c == null) ? 0 : c.getTop() - getFirstVisiblePosition() * c.getHeight();
    }

    @Override
    public void customScrollBy(int y) {
        // A duration of 0 makes the scroll happen at once rather than animate.
        smoothScrollBy(y, 0);
    }

    @Override
    public void setCustomParent(CustomScrollView p, int stopHeight) {
        mCustomParent = p;
        mStopHeight = stopHeight;
    }

}
