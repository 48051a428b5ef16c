package com.mitanor.goodluck.main.friends;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.http.HttpManager;
import com.mitanor.goodluck.base.image.ImageLoader;
import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.main.common.view.CommonActivityHeaderView;
import com.mitanor.goodluck.main.friends.data.FriendsDataRequestManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Adding friends: the search, the new friend requests with their count, and the people I may know
 * from my contacts (uploaded when the app may read them) and my friends' friends.
 */
public class AddFriendsActivity extends BaseFriendActivity implements View.OnClickListener {

    private final List<MaybeInfo> mMaybe = new ArrayList<MaybeInfo>();
    private MaybeFriendsAdapter mAdapter;
    private TextView mCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friends);
        ((CommonActivityHeaderView) findViewById(R.id.common_title)).setTitle(R.string.add_friends_add_friends);
        findViewById(R.id.layout_search).setOnClickListener(this);
        findViewById(R.id.layout_new_friends).setOnClickListener(this);
        mCount = (TextView) findViewById(R.id.tv_friends_count);
        mAdapter = new MaybeFriendsAdapter(this, mMaybe, ImageLoader.getGlobalInstance());
        ((ListView) findViewById(R.id.listview)).setAdapter(mAdapter);
        findViewById(R.id.tv_to_accredit).setOnClickListener(this);
        // With contacts readable, they are uploaded before the suggestions are asked for;
        // otherwise the permission prompt shows and suggestions load at once.
        if (checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            uploadContacts();
        } else {
            findViewById(R.id.layout_no_permission).setVisibility(View.VISIBLE);
            loadMaybeFriends();
        }
    }

    /** Sends the phone numbers of the contacts, then asks who the user may know. */
    private void uploadContacts() {
        JSONArray phones = new JSONArray();
        // One entry per phone row, so a contact with several numbers gives several, and repeated
        // numbers are kept.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
        // A null cursor sends an empty array.
        while (cursor != null && cursor.moveToNext()) {
            phones.put(cursor.getString(0));
        }
        if (cursor != null) {
            cursor.close();
        }
        JSONObject body = new JSONObject();
        try {
            // A fixed key and an array value never make put throw here; the catch only satisfies
            // the checked exception.
            body.put("Phones", phones);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Success or error, suggestions are loaded next, so a failed upload does not block them.
        HttpManager.getGlobalInstance().addRequest(new JsonObjectRequest(GetUrl.UploadPhone(), body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loadMaybeFriends();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadMaybeFriends();
                    }
                }));
    }

    private void loadMaybeFriends() {
        // Results are appended to mMaybe, so another call adds to the shown list instead of
        // replacing it.
        FriendsDataRequestManager.getInstance().requestMaybeFriends(new Listener() {
            @Override
            public void onSuccess(JSONObject resp, int position) {
                JSONObject data = resp.optJSONObject("Data");
                JSONArray list = data == null ? null : data.optJSONArray("List");
                // Only ResultCode 1 with a List adds entries; any other answer leaves the list as
                // it was but still updates the empty view.
                if (resp.optInt("ResultCode") == 1 && list != null) {
                    List<MaybeInfo> maybe = new Gson().fromJson(list.toString(), new TypeToken<List<MaybeInfo>>() {
                    }.getType());
                    mMaybe.addAll(maybe);
                    mAdapter.notifyDataSetChanged();
                }
                findViewById(R.id.layout_no_recommend).setVisibility(mMaybe.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asked on every resume, so the badge is current after coming back from other screens.
        FriendsDataRequestManager.getInstance().requestNewFriendsCount(new Listener() {
            @Override
            public void onSuccess(JSONObject resp, int position) {
                // A missing or non-numeric Data reads as 0, which hides the badge.
                int count = resp.optInt("Data");
                mCount.setText(String.valueOf(count));
                mCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_to_accredit) {
            // Opens this app's system settings page, where the contacts permission can be granted.
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null)));
            return;
        }
        // Any other click here comes from the search row or the new-friends row.
        startActivity(new Intent(this, v.getId() == R.id.layout_search ? SearchFriendsActivity.class
                : NewFriendsActivity.class));
    }

    /**
     * Shared handling: offline shows the no-network view, failures are ignored.
     */
    private abstract class Listener implements FriendsDataRequestManager.IFriendsListener {
        @Override
        public void onUnNetwork() {
            findViewById(R.id.layout_unnetwork).setVisibility(View.VISIBLE);
        }

        @Override
        public void onFailure(VolleyError error) {
        }
    }
}
