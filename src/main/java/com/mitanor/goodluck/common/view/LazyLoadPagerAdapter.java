/*
 * FragmentPagerAdapter over parallel arrays of titles and fragments, which also hooks the pager so
 * that each fragment loads its data the first time its page is selected. The first fragment is
 * flagged to load on creation because ViewPager does not report its initial page through
 * onPageSelected.
 */
package com.mitanor.goodluck.common.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * The titled pages of a CommonViewPager; the first page loads when it starts, each other page
 * when it is first selected.
 */
public class LazyLoadPagerAdapter extends FragmentPagerAdapter {

    private final String[] mTitles;
    /**
     * mTitles and mFragments are read with the same position, so the titles array needs an entry
     * for every fragment.
     */
    private final LazyLoadFragment[] mFragments;

    public LazyLoadPagerAdapter(FragmentManager fm, CommonViewPager pager, String[] titles,
            LazyLoadFragment[] fragments) {
        super(fm);
        mTitles = titles;
        mFragments = fragments;
        if (fragments.length > 0) {
            fragments[0].setLoadOnCreate();
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // hasLazyLoaded stops a revisited page from loading a second time.
                if (!mFragments[position].hasLazyLoaded()) {
                    mFragments[position].lazyLoad();
                }
            }
        });
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }

    @Override
    public int getCount() {
        return mFragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
