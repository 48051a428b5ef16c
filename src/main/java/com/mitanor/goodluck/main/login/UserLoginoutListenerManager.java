/*
 * Keeps one process-wide list of login and logout listeners, created lazily on the first
 * getInstance call. Each event is passed with the same string to every listener in the order they
 * were added. Adding a listener from inside a callback makes the ArrayList iterator throw
 * ConcurrentModificationException, and so does removing one.
 */
package com.mitanor.goodluck.main.login;

import java.util.ArrayList;
import java.util.List;

public class UserLoginoutListenerManager {

    private static UserLoginoutListenerManager sInstance;

    public interface OnLoginoutListener {
        void onLogin(String userInfoManger);

        void onLogout(String userInfoManger);
    }

    private List<OnLoginoutListener> mListeners = new ArrayList<OnLoginoutListener>();

    public static UserLoginoutListenerManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserLoginoutListenerManager();
        }
        return sInstance;
    }

    private UserLoginoutListenerManager() {

    }

    public void onUserLogin(String user) {
        for (OnLoginoutListener listener : mListeners) {
            listener.onLogin(user);
        }
    }

    public void onUserLogout(String user) {
        for (OnLoginoutListener listener : mListeners) {
            listener.onLogout(user);
        }
    }

    public void addListener(OnLoginoutListener listener) {
        // Null and an already registered listener are ignored, so each listener is called at most
        // once per event.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(OnLoginoutListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }
}
