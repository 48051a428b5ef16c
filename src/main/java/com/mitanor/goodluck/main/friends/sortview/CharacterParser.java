/*
 * Lazily created singleton that turns text into ASCII pinyin one character at a time with an ICU
 * transliterator.
 */
package com.mitanor.goodluck.main.friends.sortview;

import android.icu.text.Transliterator;

/**
 * The toneless pinyin of Chinese text; other characters stay as they are.
 */
public class CharacterParser {

    private static CharacterParser sInstance;

    /**
     * Han-Latin writes Chinese as accented pinyin, and Latin-ASCII then strips the accents.
     */
    private final Transliterator mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static CharacterParser getInstance() {
        if (sInstance == null) {
            sInstance = new CharacterParser();
        }
        return sInstance;
    }

    /**
     * Needs non-null input. Characters are converted one by one, so syllables join with no spaces,
     * e.g. "张a" gives "zhanga".
     */
    public String getSelling(String chs) {
        StringBuilder pinyin = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            String one = chs.substring(i, i + 1);
            String latin = mTransliterator.transliterate(one).trim();
            pinyin.append(latin.isEmpty() ? one : latin);
        }
        return pinyin.toString();
    }
}
