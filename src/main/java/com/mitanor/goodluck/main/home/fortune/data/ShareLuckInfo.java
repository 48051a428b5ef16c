/*
 * Holds the share content in private fields with getters only; the nested ShareContext gives the
 * title and image URL.
 */
package com.mitanor.goodluck.main.home.fortune.data;

/**
 * The Data of /User/GetShareContext: what a shared luck shows.
 */
public class ShareLuckInfo {

    private ShareContext shareContext;

    public ShareContext getShareContext() {
        return shareContext;
    }

    public static class ShareContext {
        private String title;
        private String imageUrl;

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
