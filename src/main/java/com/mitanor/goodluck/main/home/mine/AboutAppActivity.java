/*
 * Reuses the ad content screen to show the page whose URL getUrl returns, and titles its header
 * with the about text followed by " v" and the app version.
 */
package com.mitanor.goodluck.main.home.mine;

import android.os.Bundle;

import com.mitanor.goodluck.R;
import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.main.advertisement.AdContentActivtiy;
import com.mitanor.goodluck.utils.PackageUtils;

/**
 * About the app: its version and the server's about page.
 */
public class AboutAppActivity extends AdContentActivtiy {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHeader.setTitle(getString(R.string.about_about) + " v" + PackageUtils.getVersion(this));
    }

    @Override
    protected String getUrl() {
        return GetUrl.AppAbout();
    }
}
