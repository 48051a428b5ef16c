/*
 * Sends the friend-feature HTTP requests (possible friends, search, apply or agree, set friend
 * info, new-friend count) and reports each result to the caller through IFriendsListener. Every
 * public method follows the same path. It returns at once on a null listener and checks
 * connectivity. It then asks GetUrl for a URL and, if that URL is non-empty, wraps it in a Volley
 * JsonObjectRequest and queues it on the shared HttpManager. Success passes the JSON reply and an
 * int back to the listener, and a Volley error passes to onFailure.
 */
package com.mitanor.goodluck.main.friends.data;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mitanor.goodluck.base.CornApplication;
import com.mitanor.goodluck.base.http.HttpManager;
import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.data.UserInfoManger;
import com.mitanor.goodluck.utils.NetworkUtils;
import com.mitanor.goodluck.utils.StringUtils;

import org.json.JSONObject;

/**
 * 此模块的接口都是基于http的
 */

public class FriendsDataRequestManager {

    /**
     * Single shared instance, created lazily by getInstance and reused for every later call.
     */
    public static FriendsDataRequestManager sInstance = null;

    /**
     * The int in onSuccess is whatever the sending method chose to echo back: 0 for the list,
     * search and count requests, the caller's position for requestApplyFriends, and the state for
     * requestModifyPersonalInfo.
     */
    public static interface IFriendsListener{
        public void onSuccess(JSONObject resp, int position);
        public void onUnNetwork();
        public void onFailure(VolleyError error);
    }

    public static FriendsDataRequestManager getInstance(){
        // The null check is repeated inside the class lock, so two threads that both see null
        // still create only one instance.
        if(sInstance == null){
            synchronized (FriendsDataRequestManager.class){
                if(sInstance == null){
                    sInstance = new FriendsDataRequestManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private FriendsDataRequestManager(){

    }

    /**
     *  可能的朋友列表
     */
    public void requestMaybeFriends(final IFriendsListener listener){
        // Every outcome is delivered to the listener, so without one there is nothing to report
        // and no request is sent.
        if(listener == null){
            return;
        }
        try{
            boolean available = NetworkUtils.isAvailable(CornApplication.getInstance());
            if(!available){
                listener.onUnNetwork();
            }
            UserInfoManger.getGlobalInstance();
            // This URL and the search URL are both prefixed with GetUrl.getNewAddress(), unlike
            // the apply, modify and count URLs, which are used exactly as GetUrl returns them.
            String requestUrl = GetUrl.getNewAddress() + GetUrl.generateMaybeFriends();

            if(!StringUtils.isEmpty(requestUrl)){
                // In Volley a null JSON body makes JsonObjectRequest a GET, so all parameters
                // travel in the URL.
                JsonObjectRequest request = new JsonObjectRequest(requestUrl, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        listener.onSuccess(jsonObject, 0);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        listener.onFailure(volleyError);
                    }
                });

                // Queuing is the last step; the listener hears nothing until Volley delivers a
                // response or an error for this request.
                HttpManager httpManager = HttpManager.getGlobalInstance();
                httpManager.addRequest(request);
            }


        }catch (Exception e){

        }
    }

    /**
     * 搜索朋友
     */
    public void requestSearchFriends(final IFriendsListener listener, String keyword){
        if(listener == null){
            return;
        }
        try{
            boolean available = NetworkUtils.isAvailable(CornApplication.getInstance());
            if(!available){
                listener.onUnNetwork();
            }
            // A null keyword becomes "", so an empty search is still sent rather than skipped.
            if(keyword == null){
                keyword = "";
            }
            String requestUrl = GetUrl.getNewAddress() + GetUrl.generateSearchFriends(keyword);

            if(!StringUtils.isEmpty(requestUrl)){
                JsonObjectRequest request = new JsonObjectRequest(requestUrl, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        listener.onSuccess(jsonObject, 0);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        listener.onFailure(volleyError);
                    }
                });

                HttpManager httpManager = HttpManager.getGlobalInstance();
                httpManager.addRequest(request);
            }
        }catch (Exception e){

        }
    }

    /**
     * Applies to befriend a user, or agrees to a pending request, depending on remark; position is
     * echoed back in onSuccess so the caller can find the row it acted on.
     */
    public void requestApplyFriends(final IFriendsListener listener, String otherID, final String remark, final int position){
        if(listener == null){
            return;
        }
        try{
            boolean available = NetworkUtils.isAvailable(CornApplication.getInstance());
            if(!available){
                listener.onUnNetwork();
            }
            String requestUrl;
            // Only null selects the agree URL; an empty remark "" still builds an apply request.
            if(remark == null) {
                requestUrl = GetUrl.generateAgreeFriend(otherID);
            }else{
                requestUrl = GetUrl.generateApplyFriends(otherID, remark);
            }

            if(!StringUtils.isEmpty(requestUrl)){
                // Logs the full request URL under the tag "xy".
                Log.i("xy", "--->apply check friends  " + requestUrl);
                JsonObjectRequest request = new JsonObjectRequest(requestUrl, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        listener.onSuccess(jsonObject, position);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        listener.onFailure(volleyError);
                    }
                });

                HttpManager httpManager = HttpManager.getGlobalInstance();
                httpManager.addRequest(request);
            }
        }catch (Exception e){

        }
    }

    /**
     * 修改个人信息
     */
    public void requestModifyPersonalInfo(final IFriendsListener listener, String otherID, String remark, final int state){
        if(listener == null){
            return;
        }
        try{
            boolean available = NetworkUtils.isAvailable(CornApplication.getInstance());
            if(!available){
                listener.onUnNetwork();
            }
            // The URL carries otherID, remark and state together.
            String requestUrl = GetUrl.generateSetFriendInfo(otherID, remark, state);

            if(!StringUtils.isEmpty(requestUrl)){
                JsonObjectRequest request = new JsonObjectRequest(requestUrl, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // state is passed where the other methods pass a position, so a listener
                        // shared with requestApplyFriends must tell the two meanings apart.
                        listener.onSuccess(jsonObject, state);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        listener.onFailure(volleyError);
                    }
                });

                HttpManager httpManager = HttpManager.getGlobalInstance();
                httpManager.addRequest(request);
            }


        }catch (Exception e){

        }
    }

    /**
     * 获取新的朋友对数
     */
    public void requestNewFriendsCount(final IFriendsListener listener){
        if(listener == null){
            return;
        }
        try{
            boolean available = NetworkUtils.isAvailable(CornApplication.getInstance());
            if(!available){
                listener.onUnNetwork();
            }
            // The count URL takes no arguments.
            String requestUrl = GetUrl.generateGetNewFriendsCount();

            if(!StringUtils.isEmpty(requestUrl)){
                Log.i("xy", "---> new friend count url " + requestUrl);
                JsonObjectRequest request = new JsonObjectRequest(requestUrl, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The count, if any, is inside jsonObject; this method does no parsing and
                        // always passes 0.
                        listener.onSuccess(jsonObject, 0);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        listener.onFailure(volleyError);
                    }
                });

                HttpManager httpManager = HttpManager.getGlobalInstance();
                httpManager.addRequest(request);
            }


        }catch (Exception e){

        }
    }



}
