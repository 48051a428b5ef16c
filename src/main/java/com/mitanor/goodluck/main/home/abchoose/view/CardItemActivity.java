package com.mitanor.goodluck.main.home.abchoose.view;

import com.mitanor.goodluck.main.advertisement.AdContentActivtiy;

/**
 * The page of a card of the two-choose-one tab, at the extra "key_address".
 */
public class CardItemActivity extends AdContentActivtiy {

    @Override
    protected String getUrl() {
        // Null when the intent carries no "key_address" extra.
        return getIntent().getStringExtra("key_address");
    }
}
