/*
 * Stand-in for Umeng analytics' configuration (no analytics service here): keeps the key and channel.
 */
package com.umeng.analytics;

public class AnalyticsConfig {

    private static String sAppkey;
    private static String sChannel;

    public static void setAppkey(String appkey) {
        sAppkey = appkey;
    }

    public static void setChannel(String channel) {
        sChannel = channel;
    }
}
