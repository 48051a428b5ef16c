/*
 * Inflates a static layout; lazyLoad only sets the flag that hasLazyLoaded returns to
 * LazyLoadFragment.
 */
package com.mitanor.goodluck.main.home.ranking.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitanor.goodluck.R;
import com.mitanor.goodluck.common.view.LazyLoadFragment;

/**
 * The page of the hours' fortunes; the ranking screen does not show it.
 */
public class HourFortunesFragment extends LazyLoadFragment {

    /**
     * False until lazyLoad runs; it is not saved, so a new instance starts false again.
     */
    private boolean mLoaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hourfortunes, container, false);
    }

    @Override
    public boolean hasLazyLoaded() {
        return mLoaded;
    }

    @Override
    public void lazyLoad() {
        mLoaded = true;
    }
}
