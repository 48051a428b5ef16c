package com.mitanor.goodluck.main.friends;

import com.mitanor.goodluck.main.friends.data.MineFriendsInfo;

import java.util.Comparator;

/**
 * Orders friends by their sort letter, A to Z, with "#" last.
 */
public class PinyinComparator implements Comparator<MineFriendsInfo> {

    @Override
    public int compare(MineFriendsInfo o1, MineFriendsInfo o2) {
        return key(o1.getSortLetters()).compareTo(key(o2.getSortLetters()));
    }

    private static String key(String letter) {
        return "#".equals(letter) || letter == null ? "\uffff" : letter;
    }
}
