/*
 * Builds a Volley RequestQueue whose cache depends on the context and whose HTTP stack depends on
 * the argument, then starts it so it dispatches at once. The one-argument form passes a null
 * stack, which selects the built-in HurlStack.
 */
package com.mitanor.base.network.http.toolbox;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import java.io.File;

/**
 * Builds started Volley request queues. Without a context the queue keeps no disk cache.
 */
public class HttpHelper {

    public static RequestQueue newRequestQueue(Context context) {
        return newRequestQueue(context, null);
    }

    public static RequestQueue newRequestQueue(Context context, final HttpStack stack) {
        // The disk cache lives in a "volley" subfolder of the app's cache directory.
        Cache cache = context == null ? new NoCache()
                : new DiskBasedCache(new File(context.getCacheDir(), "volley"));
        // A given stack is adapted to Volley's own HttpStack interface by forwarding each call to
        // its performRequest.
        com.android.volley.toolbox.HttpStack network = stack == null ? new HurlStack()
                : (request, headers) -> stack.performRequest(request, headers);
        RequestQueue queue = new RequestQueue(cache, new BasicNetwork(network));
        queue.start();
        return queue;
    }
}
