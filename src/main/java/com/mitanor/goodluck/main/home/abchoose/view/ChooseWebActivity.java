/*
 * Hands the inherited content page the address that GetUrl.ChooseWeb builds from the device's
 * language code, for example "en".
 */
package com.mitanor.goodluck.main.home.abchoose.view;

import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.main.advertisement.AdContentActivtiy;

import java.util.Locale;

/**
 * The help page of the two-choose-one.
 */
public class ChooseWebActivity extends AdContentActivtiy {

    @Override
    protected String getUrl() {
        return GetUrl.ChooseWeb(Locale.getDefault().getLanguage());
    }
}
