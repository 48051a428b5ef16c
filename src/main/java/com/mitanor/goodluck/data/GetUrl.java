/*
 * Builds request URLs for the app's backend and analytics endpoints as plain strings; nothing here
 * sends a request. Each public builder joins a host from getAddress, getNewAddress or
 * getAnalyticsAddress (each of which a system property can override) with an endpoint path and its
 * own query fields, most of them passed through toURLEncoded. Most builders then pass the result
 * through baseNewUrl, which appends the shared fields that appendUrl caches in appendBaseUrl. A
 * few use baseUrl instead, which appends the device fields that SaveUrlParam caches in
 * urlParamString, plus the current token. Both caches are static strings that start empty, so URLs
 * built before the matching setup call lack those fields. A few helpers at the end format the
 * default time zone as a GMT offset string.
 */
package com.mitanor.goodluck.data;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.mitanor.goodluck.base.AnalyticsInit;
import com.mitanor.goodluck.base.AnalyticsManager;
import com.mitanor.goodluck.base.AppChannelUtil;
import com.mitanor.goodluck.base.CornApplication;
import com.mitanor.goodluck.utils.PackageUtils;
import com.mitanor.goodluck.utils.StringUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.TimeZone;

public class GetUrl {

    /**
     * Host that getAddress falls back to; only ChangeThirdUserInfo builds on it.
     */
    private static final String SERVER_ADDRESS = "http://server-a.example";

    private static final String SERVER_TEST_ADDRESS = "http://203.0.113.10:8086";

    /**
     * Host that getNewAddress falls back to; most builders start from it.
     */
    private static final String NEW_SERVER_ADDRESS = "http://server-b.example";

    private static final String NEW_SERVER_TEST_ADDRESS = "http://test.server-b.example";

    /**
     * Paths that end in '?' let a builder write its first field directly as 'name=value'. For
     * paths without one, the builder adds '?' itself before its first field.
     */
    private static final String APP_UPDATE = "/face/EditionUpdate";

    /**
     * Same string as FREINDS_RANKING below; GetFriendsRank uses this copy.
     */
    private static final String GET_FRIENDS_RANK = "/User/GetFriendRank?";

    private static final String SHAREFRIENDS = "/User/GetInviteContext";

    private static final String SHARE_URL = "/User/Share";

    private static final String ADDRANKING = "/FriendsRanking/UserFriRank.ashx?m=RankSwitch";

    // 返回城市的七天天气
    private static final String SEVENDayWEATHER = "/Weather/GetSevenDayWeather";

    // 分享好友运势
    private static final String SHARELUCKINFO = "/User/GetShareContext";

    private static final String GetCityWeather = "/Weather/GetCurrentWeather";

    private static final String FortuneExplain = "/Fortune/GetFortuneExplain";

    private static final String EveryDayFortune = "/Fortune/GetFortune";

    // 24小时运势
    private static final String FORTUNE_ONE_DAY = "/Fortune/HoursFortune";

    private static final String SEARCHCITY = "/Weather/SearchCity";

    private static final String GETMOBILECODE = "/Account/SendSMSCode?";

    private static final String VERIFYINFO = "/Account/CheckSMSCode?";

    private static final String GETHOTCITY = "/Weather/GetHotCityList";

    private static final String MOBILEREGISTER = "/Account/Regist?";

    private static final String CHANGEUSERINFO = "/Account/UpdateInfo?";

    /**
     * This path already carries a query ('?m=...'), so ChangeThirdUserInfo starts every one of its
     * own fields with '&'.
     */
    private static final String CHANGETHIRDINFO = "/Account/ThirdPerfectUser.ashx?m=PerUser";

    private static final String CHANGEPASSWORD = "/Account/ResetPassword?";

    private static final String MOBILELOGIN = "/Account/Login?";

    private static final String THIRDY_LOGIN = "/Account/ThirdLogin.ashx?m=TLogin";

    private static final String THIRDVERIFYMOBILE = "/Account/ThirdPhoneVer.ashx?m=TPVer";

    private static final String CALENDAR_YIJI = "/Calendar/GetYiJi";

    private static final String UPLOADIMAGE = "/Account/UpdateUserAvatar?";

    private static final String CALENDAR_DETAIL = "/Calendar/GetCalendarDetail";

    private static final String FEEDBACK = "/User/Feedback?";

    private static final String AB_CHOOSE_CARD = "/Choose/GetCardList?";

    // 选择页面
    private static final String GETCHOOSETIME = "/Choose/Index";

    // 周易吉凶选择二级页面
    private static final String GETTWOCHOOSE = "/Choose/Choose";

    // 选择内容
    private static final String GETCHOOSECONTENT = "/Choose/Context";

    private static final String GETPHONELIST = "/User/UploadContacts";
    
    private static final String CHOOSEWEB = "/About/ChooseHelp";

    private static final String MINE_ABOUT = "/About/Index?";

    private static final String GETAD = "/AD/GetAD";

    private static final String LIST_AD = "/AD/GetListAD";

    private static final String REPORT_CLICK_ACTION = "/Interface/AndroidActive?";

    private static final String ANALYTICS_GET_GMT = "/Interface/UtcTime";

    private static final String ANALYTICS_GET_SESSIONEDID = "/Interface/SessionId";

    private static final String ANALYTICS_START_APP = "/Interface/AndroidLaunch?";

    private static final String INIT_GMT_WITH_SESSIONID = "/Interface/Init?";

    /**
     * Analytics hosts; getAnalyticsAddress falls back to ANALYTICS_RELEASE.
     */
    private static final String ANALYTICS_URL_TEST = "http://203.0.113.10:8892";

    private static final String ANALYTICS_RELEASE = "http://stats.example";

    private static final String FRIENDS_APPLY_FRIENDS = "/User/ApplyFriend?";

    private static final String FRIENDS_MAYBE_FRIENDS = "/User/MaybeFriend?";

    private static final String FRIENDS_SEARCH_FRIENDS = "/User/Search?";

    private static final String FRIENDS_ADD_ME_FRIENDS = "/User/GetApplyFriendList?";

    /**
     * Same value as GET_FRIENDS_RANK; generateFriendsRanking reads this one.
     */
    private static final String FREINDS_RANKING = "/User/GetFriendRank?";

    private static final String FRIENDS_GET_FRIENDS_LIST = "/User/GetFriendList?";

    private static final String FRIENDS_AGREE_FRIEND = "/User/AgreeFriend?";

    private static final String FRIENDS_SET_INFO = "/User/SetFriendInfo?";

    private static final String FRIENDS_GET_NEW_FRIENDS_COUNT = "/User/GetApplyCount?";

    private static final String FRIENDS_GET_BLESS_LIST = "/User/GetBlessList?";

    private static final String FRIENDS_GIVE_GOOD_FRIENDS = "/User/SendBless?";

    private static final String SYNCH_USER_INFO = "/Account/FastLogin?";

    /**
     * Returns the goodluck.server system property when it is set, else SERVER_ADDRESS.
     */
    public static String getAddress() {
        return System.getProperty("goodluck.server", SERVER_ADDRESS);
    }

    /**
     * Reads the same goodluck.server property as getAddress, so setting it sends both the older
     * and the newer endpoints to one host.
     */
    public static String getNewAddress() {
        return System.getProperty("goodluck.server", NEW_SERVER_ADDRESS);
    }

    /**
     * Path for getServiceTime, which returns it with only a token field and no shared suffix.
     */
    private static final String mServiceTime = "/face/ServiceTime";

    // Looks for an su binary in the usual system paths.
    private static boolean isRoot() {
        // Starts false, so if a file check throws, the exception is caught and ignored and the
        // method reports no su binary.
        boolean bool = false;
        try {
            // The result is true as soon as either of the two paths exists. SaveUrlParam sends it
            // as isCrack.
            if ((!new File("/system/bin/su").exists())
                    && (!new File("/system/xbin/su").exists())) {
                bool = false;
            } else {
                bool = true;
            }
            Log.d("hehe", "bool = " + bool);
        } catch (Exception e) {
        }
        return bool;
    }

    /**
     * Device and build fields cached by SaveUrlParam as '&name=value' pairs; baseUrl appends it.
     * Empty until SaveUrlParam succeeds once.
     */
    private static String urlParamString = "";

    /**
     * Short shared field set cached by appendUrl; baseNewUrl appends it verbatim. Empty until
     * appendUrl runs.
     */
    private static String appendBaseUrl = "";

    /**
     * Gathers device, locale, build and user data, caches it in urlParamString, then starts the
     * analytics launch step. It needs an Activity because screen size and locale come from that
     * Activity's window and resources. The uid is read only here, so the cache keeps the user id
     * from the time of the call until this method runs again. Calls made before the try block are
     * not covered by its catch.
     */
    public static void SaveUrlParam(Activity activity) {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String branch = Build.BRAND;
        String operator = AnalyticsManager.getOperator();
        Configuration conf = activity.getResources().getConfiguration();
        Locale loc = conf.locale;
        // Fixed product id, appended as given; the same literal appears again in appendUrl.
        String proID = "5655222574270795325";
        String edition = String.valueOf(PackageUtils.getVersionCode(activity));
        String deviceId = tm.getDeviceId();
        String device = Build.MODEL;
        String iccid = tm.getSimSerialNumber();
        // getHeight and getWidth return ints, and storing them in a double changes the text: a
        // height of 1920 is written as 'scrH=1920.0', not 'scrH=1920'.
        double scrH = activity.getWindowManager().getDefaultDisplay().getHeight();
        double scrW = activity.getWindowManager().getDefaultDisplay().getWidth();
        String lang = loc.getLanguage();
        // Always empty here, and toURLEncoded turns empty into "", so the query reads 'network='
        // with no value.
        String netWork = "";
        boolean isCrack = isRoot();
        // The value 2 is also hard-coded in appendUrl and in the weather builders.
        int osType = 2;
        String channel = AppChannelUtil.getAppChannel(CornApplication.getInstance().getApplicationInfo().sourceDir);
        // If the channel lookup returns an empty value, '10000' is sent in its place. appendUrl
        // applies no such default.
        if (StringUtils.isEmpty(channel)) {
            channel = "10000";
        }
        // This user id is fixed in the cache at call time. A later login does not change the
        // cached value.
        int uid = UserInfoManger.getGlobalInstance().getUserId();
        Log.i("wuye", "SaveUrlParam");
        try {
            // Every text field goes through toURLEncoded, so a null device value such as a missing
            // SIM serial becomes an empty field, not the text 'null'. The numbers and the boolean
            // are appended raw. Example tail:
            // '...&isCrack=false&osType=2&operator=...&branch=...&uid=0'.
            urlParamString = new StringBuilder().append("&").append("proID=").append(toURLEncoded(proID))
                    .append("&").append("edition=").append(toURLEncoded(edition)).append("&").append("channel=")
                    .append(toURLEncoded(channel)).append("&").append("deviceId=").append(toURLEncoded(deviceId))
                    .append("&").append("device=").append(toURLEncoded(device)).append("&").append("iccid=")
                    .append(toURLEncoded(iccid)).append("&").append("scrH=").append(scrH).append("&").append("scrW=")
                    .append(scrW).append("&").append("lang=").append(toURLEncoded(lang)).append("&").append("network=")
                    .append(toURLEncoded(netWork)).append("&").append("isCrack=").append(isCrack).append("&")
                    .append("osType=").append(osType)
                    .append("&operator=").append(toURLEncoded(operator))
                    .append("&branch=").append(toURLEncoded(branch))
                    .append("&uid=").append(uid).toString();
            Log.i("wuye", "SaveUrlParam " + urlParamString);
            // Runs only after urlParamString has been assigned, so any URL the launch step builds
            // through baseUrl already has the new fields. If building the string throws, the catch
            // skips this call and the old cache stays in place.
            AnalyticsInit.getGlobalInstance().lanuchApp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends urlParamString, then a token field. The token is the stored access token only while
     * logged in; otherwise it is empty, so logged-out URLs end in '&token='. Example:
     * 'h/Interface/AndroidActive?' becomes 'h/Interface/AndroidActive?&proID=...&uid=7&token=abc'.
     */
    private static String baseUrl(String targetUrl) {
        try {
            String token = "";
            if (UserInfoManger.getGlobalInstance().isLogin()) {
                token = UserInfoManger.getGlobalInstance().getAccessToken();
            }
            targetUrl = targetUrl + urlParamString + "&token=" + token;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetUrl;
    }

    /**
     * Caches the short shared field set that baseNewUrl appends: product id, version code,
     * channel, uid and osType. Unlike SaveUrlParam, it needs only a Context and leaves
     * urlParamString alone. An empty channel becomes 'channel=' here. Call it before building
     * baseNewUrl URLs, and again when the user id changes, because uid is read once here.
     */
    public static void appendUrl(Context context) {

        String proID = "5655222574270795325";
        String edition = String.valueOf(PackageUtils.getVersionCode(context));
        String channel = AppChannelUtil.getAppChannel(CornApplication.getInstance().getApplicationInfo().sourceDir);
        int uid = UserInfoManger.getGlobalInstance().getUserId();
        int osType = 2;
        appendBaseUrl = new StringBuilder().append("&proID=").append(toURLEncoded(proID))
                .append("&edition=").append(toURLEncoded(edition))
                .append("&channel=").append(toURLEncoded(channel))
                .append("&uid=").append(uid)
                .append("&osType=").append(osType).toString();

    }

    /**
     * Appends appendBaseUrl verbatim. Before appendUrl has run it adds nothing. Example:
     * 'h/Weather/SearchCity?cityName=x' becomes
     * 'h/Weather/SearchCity?cityName=x&proID=...&osType=2'.
     */
    private static String baseNewUrl(String targetUrl) {
        try {
            targetUrl = targetUrl + appendBaseUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetUrl;
    }

    /**
     * The token is the first field and needs no '&', because CHANGEUSERINFO ends in '?'. gender
     * and the stored calendarType are ints and are appended unencoded.
     */
    public static String ChangeUserInfo(String firstName, String lastName, String birth, String theHour, int gender) {
        String url = null;
        try {
            url = getNewAddress() + CHANGEUSERINFO + "token=" + toURLEncoded(UserInfoManger.getGlobalInstance().getAccessToken())
                    + "&firstName=" + toURLEncoded(firstName)
                    + "&lastName=" + toURLEncoded(lastName)
                    + "&birth=" + toURLEncoded(birth)
                    + "&theHour=" + toURLEncoded(theHour)
                    + "&gender=" + gender
                    + "&calendarType=" + UserInfoManger.getGlobalInstance().getCalendarType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseNewUrl(url);
    }

    /**
     * Builds on the older host from getAddress and returns the URL with neither shared suffix, so
     * only the fields listed here are sent. If building throws, it returns null.
     */
    public static String ChangeThirdUserInfo(String firstName,
            String lastName, String birth, int userId, String theHour,
            String accessToken, String phoneNum, int proID, String thirdUserId,
            String thirdNickName, String thirdAccessToken, String userAvatarUrl,
            int gender, String thirdPlatform) {
        String url = null;
        try {
            url = getAddress()
                    + CHANGETHIRDINFO
                    + "&firstName=" + toURLEncoded(firstName)
                    + "&lastName=" + toURLEncoded(lastName)
                    + "&birth=" + toURLEncoded(birth)
                    + "&userId=" + userId
                    + "&theHour=" + toURLEncoded(theHour)
                    + "&gender=" + gender
                    + "&accessToken=" + toURLEncoded(accessToken)
                    + "&phoneNum=" + toURLEncoded(phoneNum)
                    + "&proID=" + proID
                    + "&thirdUserId=" + toURLEncoded(thirdUserId)
                    + "&thirdNickName=" + toURLEncoded(thirdNickName)
                    + "&thirdAccessToken=" + toURLEncoded(thirdAccessToken)
                    + "&userAvatarUrl=" + toURLEncoded(userAvatarUrl)
                    + "&thirdPlatform=" + toURLEncoded(thirdPlatform);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * The phone number is encoded; type is appended as its decimal int. The shared suffix follows.
     */
    public static String generateCheckCode(String phoneNum, int type) {
        String regePhoneUrl = null;
        try {
            regePhoneUrl = getNewAddress() + GETMOBILECODE + "phoneNum=" + toURLEncoded(phoneNum) + "&type="
                    + type;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseNewUrl(regePhoneUrl);
    }

    /**
     * Password, phone number and SMS code are each encoded, then the shared suffix from baseNewUrl
     * is added.
     */
    public static String MobileRegister(String password, String phoneNum,
            String vefityCode) {
        String registeUrl = null;
        try {
            registeUrl = getNewAddress() + MOBILEREGISTER + "password=" + toURLEncoded(password)
                    + "&phoneNum=" + toURLEncoded(phoneNum) + "&SMSCode=" + toURLEncoded(vefityCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseNewUrl(registeUrl);
    }

    /**
     * longitude through cityCode are encoded. The token and lang are inserted as given, so they
     * must already be URL-safe.
     */
    public static String GetWeather(String longitude, String latitude, String scrH, String scrW, String cityCode, String lang) {
        String url = null;
        try {
            url = getNewAddress()
                    + GetCityWeather
                    + "?longitude=" + toURLEncoded(longitude)
                    + "&latitude=" + toURLEncoded(latitude)
                    + "&scrH=" + toURLEncoded(scrH)
                    + "&scrW=" + toURLEncoded(scrW)
                    + "&cityCode=" + toURLEncoded(cityCode)
                    + "&token=" + UserInfoManger.getGlobalInstance().getAccessToken()
                    + "&osType=2" + "&lang=" + lang;
            Log.i("xy", "---> getweather " + getNewAddress() + GetCityWeather);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseNewUrl(url);
    }

    /**
     * Returned without baseNewUrl, so the SMS check carries only the phone number and the code.
     */
    public static String VerifyInfo(String phoneNum, String vefityCode) {
        String verifyUrl = null;
        try {
            verifyUrl = getNewAddress() + VERIFYINFO + "phoneNum=" + toURLEncoded(phoneNum)
                    + "&SMSCode=" + toURLEncoded(vefityCode);
            Log.i("xy", "---> veirfyInfo " + getNewAddress() + VERIFYINFO);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return verifyUrl;
    }

    /**
     * type is fixed at 3 here, whereas generateCheckCode takes type from its caller. Like
     * VerifyInfo, the URL is returned without the shared suffix.
     */
    public static String ChangePassword(String phoneNum, String password, String SMSCode) {
        String changePassword = null;
        try {
            changePassword = getNewAddress() + CHANGEPASSWORD + "phoneNum=" + toURLEncoded(phoneNum)
                    + "&password=" + toURLEncoded(password)
                    + "&SMSCode=" + toURLEncoded(SMSCode)
                    + "&type=3";
            Log.i("xy", "---> changePassword " + getNewAddress() + CHANGEPASSWORD);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return changePassword;
    }

    /**
     * Returned without the shared suffix; only the phone number and the password are sent.
     */
    public static String MobileLogin(String phoneNum, String password) {
        String mobileLogin = null;
        try {
            mobileLogin = getNewAddress() + MOBILELOGIN + "phoneNum=" + toURLEncoded(phoneNum)
                    + "&password=" + toURLEncoded(password);
            Log.i("xy", "---> MobileLogin " + getNewAddress() + MOBILELOGIN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mobileLogin;
    }

    /**
     * Contains only the path and query, with no server address in front; baseNewUrl then adds the
     * shared fields.
     */
    public static String GetFriendsRank() {
        String friendsRank = null;
        try {
            String token = UserInfoManger.getGlobalInstance().getAccessToken();
            friendsRank = GET_FRIENDS_RANK
                    + "token=" + toURLEncoded(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseNewUrl(friendsRank);
    }

    /**
     * token and deviceID are inserted unencoded, so callers must pass URL-safe values.
     */
    public static String GetTwoChoose(String token, String deviceID) {
        String choos = null;
        try {
            choos = getNewAddress() + GETTWOCHOOSE + "?token=" + token + "&deviceID=" + deviceID;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseNewUrl(choos);
    }

    /**
     * cityName and lang are both encoded, so non-ASCII city names arrive percent-encoded.
     */
    public static String SearchCity(String cityName, String lang) {
        String searchCity = null;
        try {
            searchCity = getNewAddress() + SEARCHCITY + "?cityName=" + toURLEncoded(cityName) + "&lang=" + toURLEncoded(lang);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseNewUrl(searchCity);
    }

    public static String ShareFriends(String token) {
        String shareFriends = null;
        try {
            shareFriends = getNewAddress() + SHAREFRIENDS + "?token=" + toURLEncoded(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseNewUrl(shareFriends);
    }

    /**
     * Returns the host plus the path only, with no query and no shared suffix.
     */
    public static String GetHotCityList(String lang) {
        String hotCityListUrl = null;
        try {
            hotCityListUrl = getNewAddress() + GETHOTCITY;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hotCityListUrl;

    }

    /**
     * Same shape as ShareFriends, on the luck-sharing path.
     */
    public static String ShareLuckInfo(String token) {
        String shareLuckInfo = null;
        try {
            shareLuckInfo = getNewAddress() + SHARELUCKINFO + "?token=" + toURLEncoded(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseNewUrl(shareLuckInfo);
    }


    /**
     * The friend's id is an int and goes in raw; the stored token is encoded.
     */
    public static String generateGiveGoodFriends(int likeUserId) {
        String url = null;
        try {
            String token = UserInfoManger.getGlobalInstance().getAccessToken();
            url = getNewAddress() + FRIENDS_GIVE_GOOD_FRIENDS
                    + "token=" + toURLEncoded(token)
                    + "&friendUserID=" + likeUserId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseNewUrl(url);
    }

    /**
     * Only the token is placed in the URL.
     */
    public static String UploadPhone() {
        String uploadPhone = null;
        try {
            String token = UserInfoManger.getGlobalInstance().getAccessToken();
            uploadPhone = getNewAddress() + GETPHONELIST
                    + "?token=" + toURLEncoded(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseNewUrl(uploadPhone);
    }

    /**
     * All three fields are encoded before the shared suffix is added.
     */
    public static String GetAd(String scrH, String scrW, String token) {
        String ad = null;
        try {
            ad = getNewAddress() + GETAD
                    + "?token=" + toURLEncoded(token)
                    + "&scrH=" + toURLEncoded(scrH)
                    + "&scrW=" + toURLEncoded(scrW);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseNewUrl(ad);
    }

    /**
     * Same fields as GetAd; only the path differs.
     */
    public static String GetlISTAd(String scrH, String scrW, String token) {
        String ad = null;
        try {
            ad = getNewAddress() + LIST_AD
                    + "?token=" + toURLEncoded(token)
                    + "&scrH=" + toURLEncoded(scrH)
                    + "&scrW=" + toURLEncoded(scrW);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseNewUrl(ad);
    }


    /**
     * The token field is deliberately left empty. baseNewUrl still appends the shared fields, uid
     * included.
     */
    public static String getLogoutFortune() {
        String everyDayFortune = null;
        try {
            everyDayFortune = getNewAddress() + EveryDayFortune
                    + "?token=";
            Log.d("url", "---> getUrl logoutFortune  " + everyDayFortune);
        } catch (Exception e) {
        }
        return baseNewUrl(everyDayFortune);
    }

    /**
     * Goes through baseUrl, not baseNewUrl, so the URL carries the full device field set and,
     * while logged in, a second token field after its own. Both the token and index are inserted
     * unencoded.
     */
    public static String geFortuneExplain(String index) {
        String fortuneExplain = null;
        try {
            String token = UserInfoManger.getGlobalInstance().getAccessToken();
            fortuneExplain = getNewAddress() + FortuneExplain
                    + "?token=" + token
                    + "&index=" + index;
            Log.d("url", "---> getUrl logoutFortune  " + getNewAddress() + FortuneExplain);
        } catch (Exception e) {
        }
        return baseUrl(fortuneExplain);
    }

    /**
     * Has no query of its own; baseUrl supplies every field.
     */
    public static String getFortuneOneDay() {
        String fortuneOneDay = null;
        try {
            fortuneOneDay = getNewAddress() + FORTUNE_ONE_DAY;
            Log.d("url", "---> getUrl 24 hour   " + fortuneOneDay);
        } catch (Exception e) {
        }
        return baseUrl(fortuneOneDay);
    }

    /**
     * Same field layout as GetWeather, on the seven-day path, and with the same raw token and
     * lang.
     */
    public static String geSevenDayWeather(String longitude, String latitude, String scrH, String scrW, String cityCode, String lang) {
        String occurFreOneWeek = null;
        try {
            occurFreOneWeek = getNewAddress()
                    + SEVENDayWEATHER
                    + "?longitude=" + toURLEncoded(longitude)
                    + "&latitude=" + toURLEncoded(latitude)
                    + "&scrH=" + toURLEncoded(scrH)
                    + "&scrW=" + toURLEncoded(scrW)
                    + "&cityCode=" + toURLEncoded(cityCode)
                    + "&token=" + UserInfoManger.getGlobalInstance().getAccessToken()
                    + "&osType=2" + "&lang=" + lang;
            Log.d("url", "---> getUrl getFortuneOneDay  " + getNewAddress() + SEVENDayWEATHER);
        } catch (Exception e) {
        }
        return baseNewUrl(occurFreOneWeek);
    }

    /**
     * Same path as getLogoutFortune, but fills the token field with the stored access token.
     */
    public static String getLoginFortuneOneDay() {
        String everyDayFortune = null;
        try {
            everyDayFortune = getNewAddress() + EveryDayFortune + "?token="
                    + UserInfoManger.getGlobalInstance().getAccessToken();
            Log.i("url", "---> login one day " + getNewAddress() + EveryDayFortune);
        } catch (Exception e) {
        }
        return baseNewUrl(everyDayFortune);
    }

    /**
     * Same path as the one-day builders. The fixed fields beginDifferDays=1 and nextCount=7 are
     * what set this request apart. The token is taken from the caller and inserted unencoded.
     */
    public static String getFortunSevenDay(String token) {
        String sevenDay = null;
        try {
            sevenDay = getNewAddress() + EveryDayFortune + "?token=" + token + "&beginDifferDays=1&nextCount=7";
            Log.i("url", "---> login one day " + getNewAddress() + EveryDayFortune);
        } catch (Exception e) {

        }
        return baseNewUrl(sevenDay);
    }

    /**
     * token and date are inserted as given, so date must already be in a URL-safe form.
     */
    public static String getCalendarDetail(String token, String date) {
        String getCalendarDetail = null;
        try {
            getCalendarDetail = getNewAddress() + CALENDAR_DETAIL + "?token=" + token + "&date=" + date;
            Log.i("url", "---> login one day " + getNewAddress() + CALENDAR_DETAIL);
        } catch (Exception e) {
        }
        return baseNewUrl(getCalendarDetail);
    }

    /**
     * Only the encoded token goes in the URL; an exception is swallowed and leaves the value null.
     */
    public static String uploadImage() {
        String uploadImage = null;
        try {
            String token = UserInfoManger.getGlobalInstance().getAccessToken();
            uploadImage = getNewAddress() + UPLOADIMAGE
                    + "token=" + toURLEncoded(token);
        } catch (Exception e) {

        }
        return baseNewUrl(uploadImage);
    }

    /**
     * All four fields are encoded, so free-text feedback content may contain '&' or spaces without
     * breaking the query.
     */
    public static String generateFeedback(String version, String content, String phoneNum, String device) {
        String feedbackUrl = null;
        try {
            feedbackUrl = getNewAddress() + FEEDBACK + "version=" + toURLEncoded(version)
                    + "&content=" + toURLEncoded(content)
                    + "&phoneNum=" + toURLEncoded(phoneNum)
                    + "&device=" + toURLEncoded(device);
            Log.d("url", "---> feedback " + feedbackUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseNewUrl(feedbackUrl);
    }

    /**
     * year and ver are ints, so no encoding is needed.
     */
    public static String getCalendarYiJi(int year, int ver) {
        String yiJiUrl = null;
        try {
            yiJiUrl = getNewAddress() + CALENDAR_YIJI + "?year=" + year + "&ver=" + ver;
            Log.d("url", "---> feedback " + yiJiUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseNewUrl(yiJiUrl);
    }

    /**
     * lang is appended raw.
     */
    public static String GetChooseContent(String lang) {
        String contentURL = null;
        try {
            contentURL = getNewAddress() + GETCHOOSECONTENT +
                    "?lang=" + lang;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseNewUrl(contentURL);
    }

    /**
     * lang is appended raw, as in GetChooseContent.
     */
    public static String ChooseWeb(String lang) {
        String choose = null;
        try {
            choose = getNewAddress() + CHOOSEWEB
                    + "?lang=" + lang;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseNewUrl(choose);
    }
    
    /**
     * Same field layout as GetTwoChoose, with unencoded token and deviceID.
     */
    public static String GetChooseTime(String token, String deviceID) {
        String choos = null;
        try {
            choos = getNewAddress() + GETCHOOSETIME + "?token=" + token + "&deviceID=" + deviceID;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseNewUrl(choos);
    }

    /**
     * MINE_ABOUT ends in '?', so the shared suffix follows it directly, for example
     * '/About/Index?&proID=...'.
     */
    public static String AppAbout() {
        String aboutUrl = null;
        try {
            aboutUrl = getNewAddress() + MINE_ABOUT;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseNewUrl(aboutUrl);
    }

    /**
     * token and shareTime are both encoded.
     */
    public static String GetShareUrl(String token, String shareTime) {
        String shareUrl = null;
        try {
            shareUrl = getNewAddress() + SHARE_URL
                    + "?token=" + toURLEncoded(token) +
                    "&shareTime=" + toURLEncoded(shareTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseNewUrl(shareUrl);
    }

    /**
     * A null ch is replaced by an empty string, then appended raw; ignoreVersion is encoded.
     */
    public static String AppUpdate(String ignoreVersion, String ch) {
        String appUpdateUrl = null;
        if (ch == null) {
            ch = "";
        }
        try {
            appUpdateUrl = getNewAddress() + APP_UPDATE +
                    "?ignoreVersion=" + toURLEncoded(ignoreVersion) + "&ch=" + ch;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseNewUrl(appUpdateUrl);
    }

    /**
     * Returns the goodluck.analytics system property when set, else ANALYTICS_RELEASE.
     */
    private static String getAnalyticsAddress() {
        return System.getProperty("goodluck.analytics", ANALYTICS_RELEASE);
    }

    /**
     * The path ends in '?', and baseUrl then adds the device fields and the token, giving
     * '...AndroidActive?&proID=...&token='.
     */
    public static String generateReport() {
        String reportUrl = null;
        try {
            reportUrl = getAnalyticsAddress() + REPORT_CLICK_ACTION;
        } catch (Exception e) {
        }
        return baseUrl(reportUrl);
    }

    /**
     * Analytics host plus path, followed by the short shared suffix.
     */
    public static String generateGMT() {
        String getGMTUrl = null;
        try {
            getGMTUrl = getAnalyticsAddress() + ANALYTICS_GET_GMT;
        } catch (Exception e) {
        }
        return baseNewUrl(getGMTUrl);
    }

    /**
     * Same shape as generateGMT, on the session-id path.
     */
    public static String generateSessionId() {
        String getSessionIdUrl = null;
        try {
            getSessionIdUrl = getAnalyticsAddress() + ANALYTICS_GET_SESSIONEDID;
        } catch (Exception e) {
        }
        return baseNewUrl(getSessionIdUrl);
    }

    /**
     * Uses baseUrl, so the launch URL carries urlParamString. That string is empty until
     * SaveUrlParam has assigned it.
     */
    public static String generateLanuchApp() {
        String lanuchApp = null;
        try {
            lanuchApp = new StringBuilder(getAnalyticsAddress()).append(ANALYTICS_START_APP).toString();
        } catch (Exception e) {
        }
        return baseUrl(lanuchApp);
    }

    /**
     * Uses the short shared suffix, like generateGMT.
     */
    public static String generateInitGMTWithSessionId() {
        String lanuchApp = null;
        try {
            lanuchApp = getAnalyticsAddress() + INIT_GMT_WITH_SESSIONID;
        } catch (Exception e) {
        }
        return baseNewUrl(lanuchApp);
    }

    /**
     * Returns null at once when either part is empty per StringUtils.isEmpty. Otherwise it joins
     * the parts as given and adds '&page=N', so extraUrl must already hold a query. Example: 'h' +
     * '/User/GetFriendList?token=t' with page 2 gives 'h/User/GetFriendList?token=t&page=2', then
     * the shared suffix.
     */
    public static String generateGetPageDataUrl(String serverUrl, String extraUrl, int page) {
        String pageDataUrl = null;
        if (StringUtils.isEmpty(serverUrl) || StringUtils.isEmpty(extraUrl)) {
            return null;
        }

        try {
            pageDataUrl = serverUrl + extraUrl + "&page=" + page;
            Log.d("url", "---> dataPageLoader url " + pageDataUrl);
        } catch (Exception e) {
        }
        return baseNewUrl(pageDataUrl);
    }

    /**
     * token, toUserID and remark are each encoded, so an empty remark becomes 'remark='.
     */
    public static String generateApplyFriends(String toUserID, String remark) {
        String appFriends = null;
        try {
            String token = UserInfoManger.getGlobalInstance().getAccessToken();
            appFriends = getNewAddress() + FRIENDS_APPLY_FRIENDS
                    + "token=" + toURLEncoded(token)
                    + "&toUserID=" + toURLEncoded(toUserID)
                    + "&remark=" + toURLEncoded(remark);
            Log.d("url", "---> generateApplyFriends  " + getNewAddress() + FRIENDS_APPLY_FRIENDS);
        } catch (Exception e) {
        }
        return baseNewUrl(appFriends);
    }

    /**
     * A null token becomes empty, which leaves 'token=' in the query. Like GetFriendsRank, the
     * result has no host.
     */
    public static String generateMaybeFriends() {
        String maybeFriends = null;
        try {
            String token = UserInfoManger.getGlobalInstance().getAccessToken();
            if (token == null) {
                token = "";
            }
            maybeFriends = FRIENDS_MAYBE_FRIENDS
                    + "token=" + toURLEncoded(token);
        } catch (Exception e) {
        }
        return baseNewUrl(maybeFriends);
    }

    /**
     * key is encoded, so spaces become '+'. The result has no host in front.
     */
    public static String generateSearchFriends(String key) {
        String searchFriends = null;
        try {
            String token = UserInfoManger.getGlobalInstance().getAccessToken();
            searchFriends = FRIENDS_SEARCH_FRIENDS
                    + "key=" + toURLEncoded(key) + "&token=" + toURLEncoded(token);
            Log.i("url", "---> search friends url " + FRIENDS_SEARCH_FRIENDS + "key=" + toURLEncoded(key));
        } catch (Exception e) {
        }
        return baseNewUrl(searchFriends);
    }

    /**
     * Token-only query with no host, on the apply-list path.
     */
    public static String generateNewFriends() {
        String addradkingFriends = null;
        try {
            String token = UserInfoManger.getGlobalInstance().getAccessToken();
            addradkingFriends = FRIENDS_ADD_ME_FRIENDS
                    + "token=" + toURLEncoded(token);
        } catch (Exception e) {
        }
        return baseNewUrl(addradkingFriends);
    }

    /**
     * Path and token only, with no host; the path matches GetFriendsRank.
     */
    public static String generateFriendsRanking() {
        String friendsRanking = null;
        try {
            String token = UserInfoManger.getGlobalInstance().getAccessToken();
            friendsRanking = FREINDS_RANKING
                    + "token=" + toURLEncoded(token);
        } catch (Exception e) {
        }
        return baseNewUrl(friendsRanking);
    }

    /**
     * Path and token only, with no host.
     */
    public static String generateFriendsList() {
        String friendsList = null;
        try {
            String token = UserInfoManger.getGlobalInstance().getAccessToken();
            friendsList = FRIENDS_GET_FRIENDS_LIST
                    + "token=" + toURLEncoded(token);
        } catch (Exception e) {
        }
        return baseNewUrl(friendsList);
    }

    /**
     * agreeId is sent as applyUserID after encoding.
     */
    public static String generateAgreeFriend(String agreeId) {
        String agreeFriend = null;
        try {
            String token = UserInfoManger.getGlobalInstance().getAccessToken();
            agreeFriend = getNewAddress() + FRIENDS_AGREE_FRIEND
                    + "token=" + toURLEncoded(token)
                    + "&applyUserID=" + toURLEncoded(agreeId);
        } catch (Exception e) {
        }
        return baseNewUrl(agreeFriend);
    }

    /**
     * friendS is an int sent as FriendState; the user id and remark are encoded.
     */
    public static String generateSetFriendInfo(String friendUserId, String remarkd, int friendS) {
        String setFriend = null;
        try {
            String token = UserInfoManger.getGlobalInstance().getAccessToken();
            setFriend = getNewAddress() + FRIENDS_SET_INFO
                    + "token=" + toURLEncoded(token)
                    + "&friendUserID=" + toURLEncoded(friendUserId)
                    + "&remark=" + toURLEncoded(remarkd)
                    + "&FriendState=" + friendS;
        } catch (Exception e) {
        }
        return baseNewUrl(setFriend);
    }

    /**
     * Host, path and token, followed by the shared suffix.
     */
    public static String generateGetNewFriendsCount() {
        String newFriendsCount = null;
        try {
            String token = UserInfoManger.getGlobalInstance().getAccessToken();
            newFriendsCount = getNewAddress() + FRIENDS_GET_NEW_FRIENDS_COUNT
                    + "token=" + toURLEncoded(token);
        } catch (Exception e) {
        }
        return baseNewUrl(newFriendsCount);
    }

    /**
     * Path and token only, with no host.
     */
    public static String generateGetBlesssList() {
        String blessList = null;
        try {
            String token = UserInfoManger.getGlobalInstance().getAccessToken();
            blessList = FRIENDS_GET_BLESS_LIST
                    + "token=" + toURLEncoded(token);
        } catch (Exception e) {
        }
        return baseNewUrl(blessList);
    }

    /**
     * Null and "" both map to "" without encoding, so callers never see 'null'. Other values are
     * turned into bytes with the platform default charset and read back as UTF-8; on Android the
     * default is UTF-8, so this round trip leaves the text as it was. The text is then
     * form-encoded: 'a b&c' becomes 'a+b%26c'. Any exception is logged and yields "".
     */
    public static String toURLEncoded(String value) {
        if (value == null || value.equals("")) {
            Log.d("heh", "toURLEncoded error:" + value);
            return "";
        }

        try {
            String str = new String(value.getBytes(), "UTF-8");
            str = URLEncoder.encode(str, "UTF-8");
            return str;
        } catch (Exception e) {
            Log.e("heh", "toURLEncoded error:" + value, e);
        }

        return "";
    }

    /**
     * Uses the raw offset, which leaves out daylight saving. A zone at UTC+8 gives 28800000 ms,
     * which formats as 'GMT+08:00'.
     */
    public static String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        return createGmtOffsetString(true, true, tz.getRawOffset());
    }

    /**
     * Integer division drops any leftover seconds. The sign is taken first, so the hours and
     * minutes are formatted from a non-negative value. Example: -12600000 ms gives -210 minutes,
     * then sign '-', 3 hours and 30 minutes, so the result is 'GMT-03:30'. A capacity of 9 fits
     * the longest form, 'GMT+hh:mm'.
     */
    public static String createGmtOffsetString(boolean includeGmt, boolean includeMinuteSeparator, int offsetMillis) {
        int offsetMinutes = offsetMillis / 60000;
        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("GMT");
        }
        builder.append(sign);
        appendNumber(builder, 2, offsetMinutes / 60);
        if (includeMinuteSeparator) {
            builder.append(':');
        }
        appendNumber(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    /**
     * Left-pads with zeros up to count digits; a longer value is kept whole, not cut. Example:
     * count 2, value 5 gives '05'.
     */
    private static void appendNumber(StringBuilder builder, int count, int value) {
        String string = Integer.toString(value);
        for (int i = 0; i < count - string.length(); i++) {
            builder.append('0');
        }
        builder.append(string);
    }

    /**
     * Returned without the shared suffix; an exception is swallowed and leaves the value null.
     */
    public static String getServiceTime(String token) {
        String time = null;
        try {
            time = getNewAddress() + mServiceTime + "?token=" + toURLEncoded(token);
        } catch (Exception e) {

        }
        return time;
    }

    /**
     * The token is taken from the caller, not from the stored session, and is encoded.
     */
    public static String generateSynchUserInfo(String token) {
        String userInfoUrl = null;
        try {
            userInfoUrl = getNewAddress() + SYNCH_USER_INFO + "token=" + toURLEncoded(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseNewUrl(userInfoUrl);
    }

    /**
     * Screen height, width and the stored token are all encoded, then the shared suffix is added.
     */
    public static String generateAbChooseCard(String scrH, String scrW) {
        String abtestUrl = null;
        try {
            abtestUrl = getNewAddress() + AB_CHOOSE_CARD
                    + "scrH=" + toURLEncoded(scrH)
                    + "&scrW=" + toURLEncoded(scrW)
                    + "&token=" + toURLEncoded(UserInfoManger.getGlobalInstance().getAccessToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseNewUrl(abtestUrl);
    }
}
