/*
 * Stand-in for ShareSDK's store of a platform account: empty unless a caller puts one in.
 */
package cn.sharesdk.framework;

public class PlatformDb {

    private String mUserId;
    private String mUserName;
    private String mToken;
    private String mUserIcon;

    public void putUserId(String userId) {
        mUserId = userId;
    }

    public void put(String userName, String token, String userIcon) {
        mUserName = userName;
        mToken = token;
        mUserIcon = userIcon;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserIcon() {
        return mUserIcon;
    }
}
