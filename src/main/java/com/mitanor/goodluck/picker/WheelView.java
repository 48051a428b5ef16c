/*
 * Shows up to five texts from a WheelAdapter, centred on the current index, and lets a vertical
 * drag pick another one. onDraw reads mCurrentItem and the adapter, darkens the middle row and
 * frames it with two lines. onTouchEvent turns the drag distance into a whole-item offset from the
 * item held at touch-down. setCurrentItem is the only place the index changes: it clamps the index
 * to the adapter's range, then notifies listeners and redraws only when the value really changed.
 */
package com.mitanor.goodluck.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of texts: the current item sits in the middle between two lines, and dragging turns the
 * wheel by whole items.
 */
public class WheelView extends View {

    /**
     * Odd, so one row sits exactly in the middle; onDraw draws offsets -2 to 2, and itemHeight
     * splits the view height into five rows.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private WheelAdapter mAdapter;
    private int mCurrentItem;
    private float mDownY;
    /**
     * mDownY and mDownItem are set once at ACTION_DOWN, so each move is measured from the touch
     * start rather than added step by step.
     */
    private int mDownItem;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        // Keeps the current index inside the new adapter: current 8 with a 5-item adapter becomes
        // 4. With an empty adapter setCurrentItem returns early and the index stays as it was.
        setCurrentItem(Math.min(mCurrentItem, Math.max(0, adapter.getItemsCount() - 1)));
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        // Out-of-range requests stick to the first or last item. Asking for the index already
        // shown changes nothing and fires no callback.
        index = Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1));
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    private float itemHeight() {
        return getHeight() / (float) VISIBLE_ITEMS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each of the five rows gets twice the text height: at 18sp and scaledDensity 2 this asks
        // for 36 × 2 × 5 = 360px, and resolveSize then fits that to the parent's limit.
        int height = (int) (mPaint.getTextSize() * 2 * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAdapter == null) {
            return;
        }
        float item = itemHeight();
        float middle = getHeight() / 2f;
        for (int offset = -VISIBLE_ITEMS / 2; offset <= VISIBLE_ITEMS / 2; offset++) {
            int index = mCurrentItem + offset;
            if (index < 0 || index >= mAdapter.getItemsCount()) {
                continue;
            }
            mPaint.setColor(offset == 0 ? 0xFF333333 : 0xFFAAAAAA);
            // Subtracting half of descent + ascent moves the baseline so the glyphs are centred on
            // the row's middle rather than standing on it.
            float y = middle + offset * item - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(mAdapter.getItem(index), getWidth() / 2f, y, mPaint);
        }
        mPaint.setColor(0xFFCCCCCC);
        canvas.drawLine(0, middle - item / 2, getWidth(), middle - item / 2, mPaint);
        canvas.drawLine(0, middle + item / 2, getWidth(), middle + item / 2, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = event.getY();
            mDownItem = mCurrentItem;
            return true;
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_UP:
            // Dragging up moves forward: with 72px rows, a drag 150px up gives round(150 / 72) =
            // 2, so the item two below the starting one. A downward drag gives a negative offset.
            // setCurrentItem clamps the result.
            setCurrentItem(mDownItem + Math.round((mDownY - event.getY()) / itemHeight()));
            return true;
        default:
            return super.onTouchEvent(event);
        }
    }
}
