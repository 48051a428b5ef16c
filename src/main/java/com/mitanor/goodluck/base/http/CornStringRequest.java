/*
 * Volley string request whose form body comes from a caller-supplied map and whose response body
 * is decoded as UTF-8, with cache headers still parsed from the response.
 */
package com.mitanor.goodluck.base.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A string request that posts the given form parameters and reads the answer as UTF-8.
 */
public class CornStringRequest extends StringRequest {

    /**
     * Returned unchanged by getParams; Volley encodes it into the body of POST and PUT requests.
     */
    private final Map<String, String> mParams;

    public CornStringRequest(int method, String url, Map<String, String> params,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        mParams = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // Ignores any charset in the Content-Type header; StringRequest's own parsing is used
            // only if UTF-8 is reported unsupported.
            return Response.success(new String(response.data, "UTF-8"),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return super.parseNetworkResponse(response);
        }
    }
}
