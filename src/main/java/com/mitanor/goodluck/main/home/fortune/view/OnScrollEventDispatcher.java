/*
 * Fans AbsListView scroll callbacks out to several listeners, in the order they were added. Null
 * and duplicate listeners (compared with equals) are ignored. After clear() the list is null, so
 * dispatch does nothing and add or remove must not be called.
 */
package com.mitanor.goodluck.main.home.fortune.view;

import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

public class OnScrollEventDispatcher implements AbsListView.OnScrollListener{
	private List<AbsListView.OnScrollListener> mListeners;
	
	public OnScrollEventDispatcher() {
		mListeners = new ArrayList<AbsListView.OnScrollListener>();
	}
	
	public void addOnScrollListener(AbsListView.OnScrollListener l) {
		if (l != null && !mListeners.contains(l)) {
			mListeners.add(l);
		}
	}
	
	public void removeOnScrollListener(AbsListView.OnScrollListener l) {
		if (l != null) {
			mListeners.remove(l);
		}
	}
	
	/**
	 * Setting the list to null makes later callbacks no-ops, but addOnScrollListener and
	 * removeOnScrollListener would then throw NullPointerException.
	 */
	public void clear() {
		mListeners.clear();
		mListeners = null;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (mListeners != null) {
			// A listener that adds or removes listeners during this loop makes the iterator throw
			// ConcurrentModificationException.
			for (AbsListView.OnScrollListener l : mListeners) {
				l.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mListeners != null) {
			for (AbsListView.OnScrollListener l : mListeners) {
				l.onScrollStateChanged(view, scrollState);
			}
		}
	}
}
