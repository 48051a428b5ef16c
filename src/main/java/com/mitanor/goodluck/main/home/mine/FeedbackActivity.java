/*
 * Checks that the feedback text is not empty, then sends it with the app version, the optional
 * phone number and the device model in one request whose URL GetUrl.generateFeedback builds. A
 * JSON reply with ResultCode 1 shows a success toast, any other reply shows the server's
 * ResultMessage, and a network failure shows the no-network toast. Each tap on send issues a new
 * request.
 */
package com.mitanor.goodluck.main.home.mine;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.http.HttpManager;
import com.mitanor.goodluck.common.view.BaseActivity;
import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.main.common.view.CommonActivityHeaderView;
import com.mitanor.goodluck.utils.PackageUtils;
import com.mitanor.goodluck.utils.StringUtils;

import org.json.JSONObject;

/**
 * Sends the user's feedback, with an optional phone number, to /User/Feedback.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private EditText mContent;
    private EditText mPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appback);
        ((CommonActivityHeaderView) findViewById(R.id.common_title)).setTitle(R.string.mine_app_back);
        mContent = (EditText) findViewById(R.id.ed_content);
        mPhone = (EditText) findViewById(R.id.ed_phone);
        findViewById(R.id.btn_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimmed first, so text made only of spaces counts as empty and gets a warning toast
        // instead of a request.
        String content = mContent.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            StringUtils.showToast(this, R.drawable.toast_warning, getString(R.string.mine_app_back_content), null, false);
            return;
        }
        // The phone number is trimmed too and is passed even when empty.
        String url = GetUrl.generateFeedback(PackageUtils.getVersion(this), content,
                mPhone.getText().toString().trim(), Build.MODEL);
        // With a null body this constructor makes Volley send a GET request, so all the data
        // travels in the URL.
        HttpManager.getGlobalInstance().addRequest(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // optInt returns 0 for a missing ResultCode, which takes the error branch.
                if (response.optInt("ResultCode") == 1) {
                    StringUtils.showToast(FeedbackActivity.this, R.drawable.toast_success,
                            getString(R.string.mine_app_back_success), null, true);
                } else {
                    StringUtils.showToast(FeedbackActivity.this, R.drawable.toast_error,
                            response.optString("ResultMessage"), null, false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StringUtils.showToast(FeedbackActivity.this, R.drawable.toast_nowifi,
                        getString(R.string.unnetwrok_loading_failure), null, false);
            }
        }));
    }
}
