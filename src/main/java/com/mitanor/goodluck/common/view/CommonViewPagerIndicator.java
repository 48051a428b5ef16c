/*
 * Draws the tab strip for CommonViewPager: one inflated tab per adapter page, an underline bar
 * that slides with the pager, and a selected state on the current tab. Adapter changes arrive
 * through onAdapterChanged, which removes all tabs and inflates new ones. Page scroll events move
 * the bar's left edge and request a redraw, and page selection moves the selected flag. onMeasure
 * sizes each tab so at most five share the strip width, and dispatchDraw paints the bar after the
 * tabs.
 */
package com.mitanor.goodluck.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitanor.goodluck.R;

public class CommonViewPagerIndicator extends LinearLayout implements
        CommonViewPager.OnAdapterChangeListener, ViewPager.OnPageChangeListener {

    /**
     * With more tabs than this, each tab keeps a fifth of the width and the row grows past the
     * strip.
     */
    private static final int MAX_VISIBLE_COUNT = 5;

    private int mCurrentPosition = 0;
    /**
     * Left edge of the underline bar in pixels, before the side padding is added; set by
     * onPageScrolled.
     */
    private float mOffsetPx = 0;

    private int mIndicatorHeight;
    private Paint mIndicatorPaint;
    private Paint mSepPaint;
    private PagerAdapter mAdapter;
    private int mSepHeight = 0;
    private int mLRPadding = 0;
    private float mIndicatorPadding;
    private float mItemWidth;
    private float mIndicatorWidth;

    /**
     * Text size in pixels for new tabs; -1, or any value not above zero, keeps the size from the
     * tab layout.
     */
    private int mTextSize = -1;

    private CommonViewPager mCommonViewPager;

    /**
     * Package-private: only CommonViewPager builds this, passing itself so the strip can register
     * for adapter and page events.
     */
    CommonViewPagerIndicator(Context context, AttributeSet attrs,
            CommonViewPager viewPager) {
        super(context, attrs);

        setBackgroundColor(getResources().getColor(R.color.indicatorbgColor));

        mCommonViewPager = viewPager;
        mCommonViewPager.setInnerOnAdapterChangeListener(this);
        mCommonViewPager.addOnPageChangeListener(this);

        mSepHeight = 0;
        mIndicatorPadding = 0;

        mIndicatorPaint = new Paint();
        mIndicatorPaint.setColor(getResources().getColor(R.color.common_orange));
        mIndicatorPaint.setStyle(Paint.Style.FILL);

        mSepPaint = new Paint();
        mSepPaint.setColor(getResources().getColor(R.color.indicatorbgColor));
        mSepPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int viewCount = MAX_VISIBLE_COUNT;
        int childCount = this.getChildCount();
        if (childCount > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec) - mLRPadding * 2;
            int height = MeasureSpec.getSize(heightMeasureSpec);

            // Example: a strip width of 1080 with side padding 20 leaves 1040; 4 tabs get 260
            // each, and 8 tabs get 1040 / 5 = 208 each.
            mItemWidth = (float) width
                    / (childCount <= MAX_VISIBLE_COUNT ? childCount
                            : viewCount);
            mIndicatorWidth = mItemWidth - 2 * mIndicatorPadding;

            for (int childIndex = 0; childIndex < childCount; childIndex++) {
                View child = getChildAt(childIndex);
                // Tabs lose the bar height so that the bar drawn under them does not cover them.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        (int) mItemWidth, height - mIndicatorHeight);
                child.setLayoutParams(lp);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    void setNoticeCount(int index, int count) {
        View child = getChildAt(index);
        if (child != null) {
            // Looks up the title view inside the tab. The adapter is non-null whenever tabs exist,
            // since tabs come only from initItems.
            TextView tvTitle = (TextView) child.findViewById(R.id.tv_title);
            CharSequence title = mAdapter.getPageTitle(index);
            if (count > 0) {
                // Example: title News with count 3 shows News(3); a count of zero or less restores
                // the plain title.
                tvTitle.setText(title + "(" + String.valueOf(count) + ")");
            } else {
                tvTitle.setText(title);
            }
        }
    }

    void setIndicatorPadding(int padding) {
        mIndicatorPadding = padding;
    }

    void setLRPadding(int padding) {
        mLRPadding = padding;
        this.setPadding(padding, 0, padding, 0);
    }

    void setTextSize(int size) {
        mTextSize = size;
    }

    public void refreshTitle() {
        int tabCount = mAdapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            View child = getChildAt(i);
            if (child == null) {
                break;
            }
            // Casts the tab root itself to TextView, unlike the tv_title lookups elsewhere, so
            // this works only if that view is the tab layout's root. A null title leaves the text
            // as it was.
            TextView tv = (TextView) child;
            CharSequence title = mAdapter.getPageTitle(i);
            if (title != null) {
                tv.setText(title);
            }
        }
    }

    public void setIndicatorHeight(int height) {
        mIndicatorHeight = height;
    }

    public void setIndicatorFgColor(int color) {
    }

    public void setIndicatorBgColor(int color) {
        setBackgroundColor(color);
    }

    public void setIndicatorBackColor(int color) {
        setBackgroundColor(color);
    }

    private void selectItem(int position) {
        // Clears the old tab first so that only one tab is selected; an index with no tab is
        // skipped.
        View preSelectedView = getChildAt(mCurrentPosition);
        if (preSelectedView != null) {
            preSelectedView.setSelected(false);
        }
        mCurrentPosition = position;
        View curSelectedView = getChildAt(mCurrentPosition);
        if (curSelectedView != null) {
            curSelectedView.setSelected(true);
        }
    }

    private OnClickListener mOnItemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the page index set in initItems, and the pager's new selection comes back
            // through onPageSelected.
            int position = (Integer) v.getTag();
            mCommonViewPager.setCurrentItem(position, true);
        }
    };

    private void initItems() {
        if (mAdapter != null) {

            Context context = getContext();
            LayoutInflater mInflater = LayoutInflater.from(context);
            View tab;
            int tabCount = mAdapter.getCount();
            for (int i = 0; i < tabCount; i++) {
                CharSequence title = mAdapter.getPageTitle(i);
                tab = mInflater.inflate(R.layout.common_view_pager_tab, this,
                        false);
                tab.setTag(i);
                tab.setOnClickListener(mOnItemClickListener);
                TextView tvTitle = (TextView) tab.findViewById(R.id.tv_title);
                // Text size is applied only as tabs are inflated, so setTextSize must be called
                // before the adapter is set.
                if (mTextSize > 0) {
                    tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                }
                if (title == null) {
                    // Null titles are shown as empty text.
                    title = "";
                }
                tvTitle.setText(title);

                addView(tab);
            }
            // Select the first tab.
            selectItem(mCurrentPosition);
        }
    }

    private void clearItems() {
        removeAllViews();
        mCurrentPosition = 0;
        mAdapter = null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the separator and bar are painted over the tabs' bottom edge.
        super.dispatchDraw(canvas);

        int height = getHeight();
        canvas.drawRect(0, height - mSepHeight, getWidth(), height, mSepPaint);

        // The bar is drawn only when there are two or more tabs.
        if (getChildCount() > 1) {
            float left = mOffsetPx + mLRPadding;
            int top = height - mIndicatorHeight;
            canvas.drawRect(left, top, left + mIndicatorWidth, top
                    + mIndicatorHeight, mIndicatorPaint);
        }
    }

    @Override
    public void onAdapterChanged(PagerAdapter newAdapter) {
        // Old tabs and selection are dropped before the new adapter's tabs are inflated, so
        // selection restarts at the first tab.
        clearItems();
        mAdapter = newAdapter;
        initItems();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
        int width = getWidth() - mLRPadding * 2;
        // Steps by the tab width that onMeasure sets, at most five tabs to the width. Example:
        // width 960 with 4 tabs, position 1, offset 0.5 gives 360 + padding.
        mOffsetPx = mItemWidth * (position + positionOffset)
                + mIndicatorPadding;
        // Triggers dispatchDraw so the bar follows the finger during a swipe.
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        selectItem(position);
    }

}
