/*
 * Holds app-wide state: the running Application instance, the activities registered for a bulk
 * exit, and one shared preferences file. onCreate stores the instance first and then starts
 * analytics, the service-time clock and ShareSDK, so getInstance returns null only before
 * onCreate.
 */
package com.mitanor.goodluck.base;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import com.mitanor.goodluck.utils.ServiceTime;

import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: a static instance for the whole app, the list of opened activities for AppExit,
 * the files-dir paths and the global preferences.
 */
public class CornApplication extends Application {

    /**
     * Assigned before the SDK setup below, so getInstance already answers while those calls run.
     */
    private static CornApplication sInstance;

    /**
     * Filled by addActivity and emptied only by AppExit.
     */
    private final List<Activity> mActivities = new ArrayList<Activity>();

    public static CornApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        AnalyticsManager.getGlobalInstance().init();
        ServiceTime.getGlobalInstance().start();
        ShareSDK.initSDK(this);
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    /**
     * Finishes each registered activity that is not already finishing, then clears the list so a
     * later call starts from nothing.
     */
    public void AppExit() {
        for (Activity activity : mActivities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivities.clear();
    }

    public String getAbsolutePath(String fileName) {
        // Joins the files-dir path and fileName with a slash, e.g. ".../files" and "a.json" give
        // ".../files/a.json".
        return getFilesDir().getAbsolutePath() + "/" + fileName;
    }

    public SharedPreferences getGlobalPreferences() {
        // One private preferences file named "global" serves the whole app.
        return getSharedPreferences("global", MODE_PRIVATE);
    }
}
