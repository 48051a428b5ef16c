/*
 * Lazily creates one shared holder of two Volley request queues, and the app submits requests
 * through it rather than building its own queues. One queue is built from HttpHelper with two null
 * arguments and the other from the application instance. Which queue serves a request depends only
 * on which add method is called.
 */
package com.mitanor.goodluck.base.http;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.mitanor.base.network.http.toolbox.HttpHelper;
import com.mitanor.goodluck.base.CornApplication;

public class HttpManager {

    private static HttpManager sGlobalInstance;

    private RequestQueue mRequestQueue;
    private RequestQueue mCacheRequestQueue;

    private HttpManager() {
        init();
    }

    public static HttpManager getGlobalInstance() {
        if (sGlobalInstance == null) {
            sGlobalInstance = new HttpManager();
        }
        return sGlobalInstance;
    }

    private void init() {
        mRequestQueue = HttpHelper.newRequestQueue(null, null);
        mCacheRequestQueue = HttpHelper
                .newRequestQueue(CornApplication.getInstance());
    }

    public <T> Request<T> addRequest(Request<T> request) {
        // Returns whatever Volley's add returns, which is the request that was passed in.
        return mRequestQueue.add(request);
    }

    public <T> Request<T> addCacheRequest(Request<T> request) {
        return mCacheRequestQueue.add(request);
    }

}
