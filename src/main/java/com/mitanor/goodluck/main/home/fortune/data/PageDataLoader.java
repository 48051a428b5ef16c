/*
 * Fetches one page of a JSON list at a time with Volley and converts it with Gson, keeping the
 * next page number, a has-more flag and an in-flight flag between calls. loadData queues the
 * request, and its response goes through parseData, which reads the has-more flag from the Data
 * object, then parseDataJson, which converts the List entry. The URL must be set first; the key
 * names have defaults that the setters can replace.
 */
package com.mitanor.goodluck.main.home.fortune.data;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mitanor.goodluck.base.CornApplication;
import com.mitanor.goodluck.base.http.HttpManager;
import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.utils.NetworkUtils;
import com.mitanor.goodluck.utils.StringUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class PageDataLoader<T> {
    private String TAG_DATA = "Data";
    private String TAG_DATA_LIST = "List";
    private String TAG_DATA_CAN_REQ_MORE = "ExistNext";

    /**
     * Set when a request is queued and cleared in both callbacks; while it is true, loadData turns
     * away new calls, so the same page is never requested twice at once.
     */
    private boolean mIsLoading = false;

    /**
     * Starts at 1 and moves forward only after a response parses to a non-null list; setPageIndex
     * overwrites it directly.
     */
    protected int mDataPage = 1;
    private boolean mCanReqMoreData = true;

    private boolean mUseCache = false;

    private String mServerAddress = GetUrl.getNewAddress();
    private long mRecordCount = 0;

    private String mDataUrl;

    public void setPageIndex(int index) {
        mDataPage = index;
    }

    public void setTagData(String value) {
        TAG_DATA = value;
    }

    public void setTagDataList(String value) {
        TAG_DATA_LIST = value;
    }

    public void setTagDataCanNext(String value) {
        TAG_DATA_CAN_REQ_MORE = value;
    }

    public void setUrl(String url) {
        mDataUrl = url;
    }

    public void setServerAddress(String url) {
        mServerAddress = url;
    }

    public void setCanRequireMore(boolean value) {
        mCanReqMoreData = value;
    }

    public boolean canRequireMore() {
        return mCanReqMoreData;
    }

    public long getRecordCount() {
        return mRecordCount;
    }

    public void setUseCache(boolean value) {
        mUseCache = value;
    }

    public int getDataPage() {
        return mDataPage;
    }

    public interface OnGetDataListener<T> {
        void onSuccess(List<T> datas);
        void onFailure();
        void onNotMoreData();
    }

    /**
     * Returns null when the response is null or any JSON step throws. The has-more flag becomes
     * true only if the key exists and equals 1, so a missing key or 0 ends paging; if
     * getJSONObject throws first, the flag keeps its old value.
     */
    private List<T> parseData(JSONObject response, Type type) {
        List<T> list = null;
        try {
            if (response != null) {
                JSONObject dataObj = response.getJSONObject(TAG_DATA);
                if (dataObj != null) {
                    if (dataObj.has(TAG_DATA_CAN_REQ_MORE) &&
                            dataObj.getInt(TAG_DATA_CAN_REQ_MORE) == 1) {
                        mCanReqMoreData = true;
                    } else {
                        mCanReqMoreData = false;
                    }
                    list = parseDataJson(dataObj, type);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * A missing List key throws back to parseData, which then yields null; content that
     * StringUtils.isEmpty rejects also gives null, while "[]" gives an empty list.
     */
    protected List<T> parseDataJson(JSONObject dataObj, Type type) throws Exception {
        List<T> list = null;
        String content = dataObj.getString(TAG_DATA_LIST);
        if (!StringUtils.isEmpty(content)) {
            Gson gson = new Gson();
            list = gson.fromJson(content, type);
        }
        return list;
    }


    /**
     * Returns true only when a request was queued. It returns false with no callback when a key,
     * the URL or the listener is missing, a load is running, the page URL is empty, or the network
     * is down with cache off. It returns false after calling onNotMoreData once paging has ended.
     */
    public boolean loadData(final Class<T> typeClass, final OnGetDataListener<T> listener) {
        boolean isLoadSuccess = false;
        if (!StringUtils.isEmpty(TAG_DATA) && !StringUtils.isEmpty(TAG_DATA_LIST) &&
                !StringUtils.isEmpty(TAG_DATA_CAN_REQ_MORE) && listener != null &&
                !StringUtils.isEmpty(mDataUrl) && !mIsLoading) {
            if (!mCanReqMoreData) {
                listener.onNotMoreData();
            } else {
                String pageUrl = GetUrl.generateGetPageDataUrl(mServerAddress, mDataUrl, mDataPage);
                if (!StringUtils.isEmpty(pageUrl)) {
                    Log.i("xy", "---> pageurl "+pageUrl);
                    if (NetworkUtils.isAvailable(CornApplication.getInstance()) || mUseCache) {
                        // Set before queueing, so a second call made before the response arrives
                        // is turned away.
                        mIsLoading = true;
                        JsonObjectRequest requestJson = new JsonObjectRequest(pageUrl, null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                List<T> list = parseData(response, new PageDataList<T>(typeClass));
                                if (list != null) {
                                    // An empty but non-null list still advances the page.
                                    mDataPage++;
                                }
                                // Cleared before the callback, so onSuccess may call loadData
                                // again for the next page.
                                mIsLoading = false;
                                listener.onSuccess(list);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The page number is left unchanged, so a retry asks for the same
                                // page.
                                mIsLoading = false;
                                listener.onFailure();
                            }
                        });
                        isLoadSuccess = true;
                        if (mUseCache) {
                            HttpManager.getGlobalInstance().addCacheRequest(requestJson);
                        } else {
                            HttpManager.getGlobalInstance().addRequest(requestJson);
                        }
                    }
                }
            }
        }
        return isLoadSuccess;
    }
}
