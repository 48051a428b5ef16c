/*
 * A lazily created singleton that holds listeners to be told about a login. onUserLogin calls each
 * registered listener in the order it was added. addListener ignores null and duplicates, and
 * removeListener drops a listener again, so screens register on creation and remove themselves on
 * destruction.
 */
package com.mitanor.goodluck.main.home.abchoose.view;

import java.util.ArrayList;
import java.util.List;

public class ChoseTimeManger {

	private static ChoseTimeManger sInstance;
	private List<OnGetTimeListener> mListeners = new ArrayList<OnGetTimeListener>();

	public interface OnGetTimeListener {
		public void onLogin();
	}

	public static ChoseTimeManger getInstance() {
		if (sInstance == null) {
			sInstance = new ChoseTimeManger();
		}

		return sInstance;
	}

	private ChoseTimeManger() {
	}

	public void onUserLogin() {
		for (OnGetTimeListener listener : mListeners) {
			listener.onLogin();
		}
	}

	public void addListener(OnGetTimeListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeListener(OnGetTimeListener listener) {
		if (listener != null) {
			mListeners.remove(listener);
		}
	}
}
