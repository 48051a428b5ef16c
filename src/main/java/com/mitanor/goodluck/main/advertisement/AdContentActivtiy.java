/*
 * Shows a web page inside the app: after a network check it either loads the page into a
 * JavaScript-enabled WebView or hides the WebView and shows the offline layout. Subclasses can
 * override getUrl to pick the address and use mHeader for the title bar.
 */
package com.mitanor.goodluck.main.advertisement;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitanor.goodluck.R;
import com.mitanor.goodluck.common.view.BaseActivity;
import com.mitanor.goodluck.main.common.view.CommonActivityHeaderView;
import com.mitanor.goodluck.utils.NetworkUtils;

/**
 * A web page in the app: the page that the extra "uri" names, or the no-network view offline.
 */
public class AdContentActivtiy extends BaseActivity {

    protected CommonActivityHeaderView mHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adcontent);
        mHeader = (CommonActivityHeaderView) findViewById(R.id.common_title);
        WebView web = (WebView) findViewById(R.id.web);
        // Returning here skips all WebView setup, so offline no load is attempted and getUrl is
        // never called.
        if (!NetworkUtils.isAvailable(this)) {
            web.setVisibility(View.GONE);
            findViewById(R.id.layout_unnetwork).setVisibility(View.VISIBLE);
            return;
        }
        web.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(getUrl());
    }

    /** The address of the page. */
    protected String getUrl() {
        // Requires the intent to carry extras; with none, getExtras returns null and this throws.
        return getIntent().getExtras().getString("uri");
    }
}
