package com.mitanor.base.network.http.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Request.Method;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A request for retrieving a {@link JSONArray} response body at a given URL.
 * 请求的URL和返回的数据都是JsonArray格式的类
 */
public class JsonArrayRequest extends JsonRequest<JSONArray> {

	/**
	 * Creates a new request.
	 * 
	 * @param url
	 *            URL to fetch the JSON at
	 * @param listener
	 *            Listener to receive the JSON response
	 * @param errorListener
	 *            Error listener, or null to ignore errors
	 */
	public JsonArrayRequest(String url, Response.Listener<JSONArray> listener,
			Response.ErrorListener errorListener) {
		// Always a GET with no request body; the JSONArray is only the parsed response type.
		super(Method.GET, url, null, listener, errorListener);
	}

	/**
	 * 将network实例转换成response类
	 */
	@Override
	protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
		Response<JSONArray> result = null;
		try {
			// Bytes are decoded with the charset from the response headers, so a wrong header
			// garbles the text rather than failing.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// Cache metadata comes from the same headers, so a cached array follows the server's
			// cache rules.
			result = Response.success(new JSONArray(jsonString),	HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// Both decode and parse failures become a ParseError, so listeners only see a
			// delivered error, never an exception.
			result = Response.error(new ParseError(e));
		} catch (JSONException je) {
			result = Response.error(new ParseError(je));
		}
		return result;
	}

}
