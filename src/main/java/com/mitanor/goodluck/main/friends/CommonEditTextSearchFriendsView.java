package com.mitanor.goodluck.main.friends;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The search box of the friends search.
 */
public class CommonEditTextSearchFriendsView extends EditText {

    public CommonEditTextSearchFriendsView(Context context, AttributeSet attrs) {
        // Behaves as a plain EditText with the attributes from its layout.
        super(context, attrs);
    }
}
