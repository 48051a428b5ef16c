/*
 * Dialog that collects a message and, on each press of send, asks FriendsDataRequestManager to
 * send a friend request to the stored user, passing along the stored list position and the
 * listener.
 */
package com.mitanor.goodluck.main.friends;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mitanor.goodluck.R;
import com.mitanor.goodluck.main.friends.data.FriendsDataRequestManager;

/**
 * Asks for the message of a friend request and sends it.
 */
public class CommonCheckFriendsDialog extends Dialog {

    private final String mToUserID;
    private final int mPosition;
    /**
     * Passed to the request as is, so it stays null unless setApplyFriendsListener is called
     * before sending.
     */
    private FriendsDataRequestManager.IFriendsListener mListener;

    public CommonCheckFriendsDialog(Context context, String toUserID, int position) {
        super(context, R.style.dialog);
        mToUserID = toUserID;
        mPosition = position;
    }

    public void setApplyFriendsListener(FriendsDataRequestManager.IFriendsListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_add_friends);
        final EditText content = (EditText) findViewById(R.id.ed_content);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the text untrimmed and does not dismiss the dialog, so each tap sends
                // another request.
                FriendsDataRequestManager.getInstance().requestApplyFriends(mListener, mToUserID,
                        content.getText().toString(), mPosition);
            }
        });
    }
}
