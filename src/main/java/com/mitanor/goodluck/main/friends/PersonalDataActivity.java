/*
 * Profile screen for one friend whose id, name, phone, avatar, remark and shield state arrive as
 * intent extras. Remark edits and shield toggles all go through save, which remembers the sent
 * remark and asks FriendsDataRequestManager to update the server. The local copy and the screen
 * change only in onSuccess, after the server reports ResultCode 1, and each success replaces the
 * activity result, so the caller sees the last saved values.
 */
package com.mitanor.goodluck.main.friends;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.image.ImageLoader;
import com.mitanor.goodluck.main.common.view.CommonActivityHeaderView;
import com.mitanor.goodluck.main.friends.data.FriendsDataRequestManager;
import com.mitanor.goodluck.utils.StringUtils;

import org.json.JSONObject;

/**
 * A friend's profile: the remark can be changed, and the friend shielded (after a confirmation) or
 * not. Each change is saved on the server and returned as the result ("key_remark", "key_state").
 */
public class PersonalDataActivity extends BaseFriendActivity implements View.OnClickListener,
        FriendsDataRequestManager.IFriendsListener {

    /**
     * Any other state value counts as not shielded, and unshielding sends 0.
     */
    private static final int SHIELDED = 1;

    private String mUserId;
    private String mRemark;
    private int mState;
    /**
     * Remark of the request in flight, copied to mRemark only when the server confirms; the state
     * comes back through onSuccess's own argument.
     */
    private String mSentRemark;
    private TextView mRemarkView;
    private TextView mShield;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);
        Bundle extras = getIntent().getExtras();
        mUserId = extras.getString("key_userid");
        mRemark = extras.getString("key_remark");
        // getInt yields 0 when the extra is missing, which reads as not shielded.
        mState = extras.getInt("key_state");
        ((CommonActivityHeaderView) findViewById(R.id.common_title)).setTitle(R.string.personal_data_title);
        ImageLoader loader = ImageLoader.getGlobalInstance();
        loader.displayImage(extras.getString("key_avatarurl"), (ImageView) findViewById(R.id.iv_avatar),
                loader.createPersonalDataOptions(), null);
        ((TextView) findViewById(R.id.tv_name)).setText(extras.getString("key_name"));
        ((TextView) findViewById(R.id.tv_phone_number)).setText(extras.getString("key_phone_number"));
        mRemarkView = (TextView) findViewById(R.id.tv_remark);
        mShield = (TextView) findViewById(R.id.tv_sheild);
        findViewById(R.id.tv_modify).setOnClickListener(this);
        mShield.setOnClickListener(this);
        showState();
    }

    /**
     * Shows the remark and labels the shield button with the action it will take next.
     */
    private void showState() {
        mRemarkView.setText(mRemark);
        mShield.setText(mState == SHIELDED ? R.string.personal_data_cancel_sheilded : R.string.personal_data_sheild);
    }

    @Override
    public void onClick(View v) {
        // Any other click is the shield button, the only other view given this listener.
        if (v.getId() == R.id.tv_modify) {
            final Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.dialog_mine_friend_modify_remark);
            final EditText input = (EditText) dialog.findViewById(R.id.ed_content);
            input.setText(mRemark);
            dialog.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View button) {
                    dialog.dismiss();
                    // The new remark is trimmed and sent with the state unchanged; an empty remark
                    // is sent as it is.
                    save(input.getText().toString().trim(), mState);
                }
            });
            dialog.show();
        } else if (mState == SHIELDED) {
            // Unshielding needs no confirmation; the current remark is sent again with state 0.
            save(mRemark, 0);
        } else {
            // Shielding first asks for confirmation, and only the positive button sends the
            // request.
            new AlertDialog.Builder(this).setTitle(R.string.personal_data_dialog_title)
                    .setMessage(R.string.personal_data_dialog_info_1)
                    .setPositiveButton(R.string.personal_data_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            save(mRemark, SHIELDED);
                        }
                    }).show();
        }
    }

    private void save(String remark, int state) {
        mSentRemark = remark;
        FriendsDataRequestManager.getInstance().requestModifyPersonalInfo(this, mUserId, remark, state);
    }

    @Override
    public void onSuccess(JSONObject resp, int state) {
        // Any ResultCode other than 1, a missing one included since optInt then returns 0, shows a
        // failure toast and leaves the screen unchanged.
        if (resp.optInt("ResultCode") != 1) {
            StringUtils.showToast(this, R.drawable.toast_error, getString(R.string.personal_info_save_failure), null, false);
            return;
        }
        // Example: shielding sends state 1; on success mState becomes 1 and the button now offers
        // to cancel the shield.
        mRemark = mSentRemark;
        mState = state;
        showState();
        Intent result = new Intent();
        result.putExtra("key_remark", mRemark);
        result.putExtra("key_state", mState);
        // If no save succeeds, the caller gets the default result instead of these extras.
        setResult(RESULT_OK, result);
    }

    @Override
    public void onUnNetwork() {
        StringUtils.showToast(this, R.drawable.toast_nowifi, getString(R.string.unnetwrok_loading_failure), null, false);
    }

    @Override
    public void onFailure(VolleyError error) {
    }
}
