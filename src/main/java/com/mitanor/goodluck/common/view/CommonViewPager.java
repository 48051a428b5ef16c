/*
 * Stacks a tab strip above a ViewPager in a vertical layout and keeps the two in step. The pager
 * reports page events to one inner listener, which forwards them to every listener in a list. The
 * tab strip registers itself in that list, and as the adapter-change listener, when it is built.
 * setAdapter hands the pager its adapter and then tells the strip, which rebuilds its tabs; the
 * remaining setters pass styling through to the strip.
 */
package com.mitanor.goodluck.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mitanor.goodluck.R;
import com.mitanor.goodluck.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonViewPager extends LinearLayout {

    private ViewPager mInnerViewPager;
    private CommonViewPagerIndicator mIndicator;

    private PagerAdapter mAdapter;
    /**
     * Listeners kept in registration order; the tab strip added in the constructor is first.
     */
    private List<OnPageChangeListener> mOnPageChangeListeners = new ArrayList<OnPageChangeListener>();
    private OnAdapterChangeListener mInnerOnAdapterChangeListener;
    /**
     * The only listener set on the inner ViewPager, so several outside listeners can follow page
     * changes through this fan-out.
     */
    private OnPageChangeListener mInnerOnPageChangeListener = new OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
            for (OnPageChangeListener listener : mOnPageChangeListeners) {
                listener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
            for (OnPageChangeListener listener : mOnPageChangeListeners) {
                listener.onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            for (OnPageChangeListener listener : mOnPageChangeListeners) {
                listener.onPageSelected(position);
            }

        }
    };

    public CommonViewPager(Context context) {
        this(context, null);
    }

    public CommonViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources resources = context.getResources();

        setOrientation(LinearLayout.VERTICAL);
        // indicator
        mIndicator = new CommonViewPagerIndicator(context, null, this);
        DeviceUtils.dp2px(context, 3);
        // A zero bar height gives the tabs the full strip height and makes the drawn underline
        // zero pixels tall.
        mIndicator.setIndicatorHeight(0);
        LinearLayout.LayoutParams lpIndicator = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.main_viewpager_tab_height));
        addView(mIndicator, lpIndicator);

        // viewpager
        mInnerViewPager = new ViewPager(context);
        // The pager needs a view id to save its state, and fragment pager adapters name their
        // fragments by the container id.
        mInnerViewPager.setId(android.R.id.custom);
        LinearLayout.LayoutParams lpPager = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mInnerViewPager, lpPager);

        mInnerViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mInnerViewPager.setOnPageChangeListener(mInnerOnPageChangeListener);

    }

    public void setNoticeCount(int index, int count) {
        mIndicator.setNoticeCount(index, count);
    }

    public void setIndicatorPadding(int padding) {
        mIndicator.setIndicatorPadding(padding);
    }

    public void setIndicatorLRPadding(int padding) {
        mIndicator.setLRPadding(padding);
    }

    public void setTextSize(int size) {
        mIndicator.setTextSize(size);
    }

    public void hideIndicator() {
        mIndicator.setVisibility(View.GONE);
    }

    public void refreshTitle() {
        mIndicator.refreshTitle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears every page listener, the tab strip's own registration included; nothing here
        // re-adds them when the view is attached again.
        removeListeners();
    }

    private void removeListeners() {

        mOnPageChangeListeners.clear();
    }

    public void setIndicatorFgColor(int color) {
        mIndicator.setIndicatorFgColor(color);
    }

    public void setIndicatorBgColor(int color) {
        mIndicator.setIndicatorBgColor(color);
    }

    public void setAdapter(PagerAdapter adapter) {
        // The pager gets the adapter first, then the strip rebuilds its tabs from it and resets
        // its selection to the first tab.
        mInnerViewPager.setAdapter(adapter);
        mAdapter = adapter;
        if (mInnerOnAdapterChangeListener != null) {
            mInnerOnAdapterChangeListener.onAdapterChanged(mAdapter);
        }
    }

    public void setCurrentItem(int position, boolean smoothScroll) {
        mInnerViewPager.setCurrentItem(position, smoothScroll);
    }

    public int getCurrentItem() {
        return mInnerViewPager.getCurrentItem();
    }

    public void setOffscreenPageLimit(int limit) {
        mInnerViewPager.setOffscreenPageLimit(limit);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        // Null and already registered listeners are ignored, so each listener gets each event
        // once.
        if (listener != null && !mOnPageChangeListeners.contains(listener)) {
            mOnPageChangeListeners.add(listener);
        }
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        if (listener != null) {
            mOnPageChangeListeners.remove(listener);
        }
    }

    void setInnerOnAdapterChangeListener(OnAdapterChangeListener listener) {
        mInnerOnAdapterChangeListener = listener;
        // A listener set after the adapter receives it at once. In the constructor no adapter
        // exists yet, so nothing is sent.
        if (mAdapter != null) {
            mInnerOnAdapterChangeListener.onAdapterChanged(mAdapter);
        }
    }

    interface OnAdapterChangeListener {
        void onAdapterChanged(PagerAdapter newAdapter);
    }

}
