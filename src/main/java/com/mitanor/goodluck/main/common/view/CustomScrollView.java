/*
 * A ScrollView that shares vertical drags with one ICustomChild. Dragging up scrolls this view
 * until its scroll reaches mStopHeight, and after that the movement passes to the child. Dragging
 * down scrolls the child back to its top before this view moves. onInterceptTouchEvent decides
 * when the child keeps the gesture, and onTouchEvent splits the movement once this view has it.
 * Both handlers write mLastPosY, so each offset is measured from the previous event that either
 * one saw.
 */
package com.mitanor.goodluck.main.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    private int mStopHeight = 0;
    private ICustomChild mCustomChild;
    private float mLastPosY = 0;

    public CustomScrollView(Context context) {
        this(context, null);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Read on every move event, so a new value applies from the next drag step; the child's stop
     * height is set separately through setCustomParent.
     */
    public void setStopHeight(int h) {
        mStopHeight = h;

    }

    public int getStopHeight() {
        return mStopHeight;
    }

    public void setCustomChild(ICustomChild child) {
        mCustomChild = child;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean bIntercept = false;
        final int action = ev.getAction();
        // A negative offset means the finger moved up, so content should scroll toward the stop
        // height.
        float currPosY = ev.getY();
        float offset = currPosY - mLastPosY;
        mLastPosY = currPosY;
        if (mCustomChild == null) {
            bIntercept = super.onInterceptTouchEvent(ev);
        } else {
            if (action != MotionEvent.ACTION_MOVE) {
                bIntercept = super.onInterceptTouchEvent(ev);
            } else {
                if (offset < 0) {
                    // If this move would carry the scroll past the stop height, the event is left
                    // for the child.
                    if (getScrollY() + offset * (-1) > mStopHeight) {// 上移，检查自身
                        bIntercept = false;
                    } else {
                        bIntercept = super.onInterceptTouchEvent(ev);
                    }
                } else {// 下拉，检查child
                    // A downward drag is taken only once the child reports that it is at its top.
                    if (mCustomChild.getCustomScrollY() == 0) {
                        bIntercept = super.onInterceptTouchEvent(ev);
                    } else {
                        bIntercept = false;
                    }
                }
            }
        }
        return bIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean bHandle;
        final int action = ev.getAction();
        float currPosY = ev.getY();
        float offset = currPosY - mLastPosY;
        mLastPosY = currPosY;
        if (mCustomChild == null) {
            bHandle = super.onTouchEvent(ev);
        } else {
            if (action == MotionEvent.ACTION_MOVE) {
                if (offset < 0) {// 上移
                    int myScrollY = getScrollY();
                    Log.i("xy", "--> myScrollY " + myScrollY);
                    if (myScrollY == mStopHeight) {// 已经达到指定值，交给child滚动
                        // The cast applies before negation: offset -12.6 becomes -12, so the child
                        // scrolls by 12; returning false leaves the event unconsumed.
                        mCustomChild.customScrollBy((int) offset * (-1));
                        bHandle = false;
                    } else if (myScrollY + offset * (-1) > mStopHeight) {// 超过停留点，则保持在指定位置上，并返回true
                        scrollTo(0, mStopHeight);
                        bHandle = true;
                    } else {
                        bHandle = super.onTouchEvent(ev);
                    }
                } else {// 下拉
                    if (mCustomChild.getCustomScrollY() == 0) {// 已经达到顶部
                        bHandle = super.onTouchEvent(ev);
                    } else {
                        mCustomChild.customScrollBy((int) offset * (-1));
                        bHandle = false;
                    }
                }
            } else {
                bHandle = super.onTouchEvent(ev);
            }
        }
        return bHandle;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    /**
     * Contract for the scrolling child: getCustomScrollY returns 0 when the child's content is at
     * its top, customScrollBy scrolls the child by a pixel delta where a positive value moves its
     * content up, and setCustomParent hands the child its parent and its own stop height, which is
     * separate from mStopHeight here.
     */
    public interface ICustomChild {
        public int getCustomScrollY();

        public void customScrollBy(int y);

        public void setCustomParent(CustomScrollView p, int stopHeight);
    }
}
