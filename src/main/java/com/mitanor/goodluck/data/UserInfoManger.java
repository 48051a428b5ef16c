/*
 * Keeps the signed-in user's profile, login flag, location, fortune values and usage counters in
 * one process-wide instance. Two files in internal storage back it: the raw user JSON and the city
 * code. setUser copies the known keys from a server JSON object, derives the login flag from the
 * user id, and saves the JSON. loadUserByDisc replays the saved file through setUser, and
 * deleteUser removes the file and blanks the profile fields. Login and logout events go to
 * registered listeners, and the friends ranking is fetched through the shared HttpManager request
 * queue.
 */
package com.mitanor.goodluck.data;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mitanor.goodluck.base.CornApplication;
import com.mitanor.goodluck.base.http.HttpManager;
import com.mitanor.goodluck.main.home.abchoose.view.ChoseTimeManger;
import com.mitanor.goodluck.utils.FileUtils;
import com.mitanor.goodluck.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoManger {
    /**
     * 用户信息
     */
    private boolean mIsLogin = false;
    public int mShowFriendsInfo;
    public int mUserId;
    private int mGender;
    private String token;
    private String mFirstName;
    private String mLastName;
    private String phoneNum;
    private String mNickname;
    private String mBirth;
    private String mTheHour;
    private String mAvatarUrl;
    private int mPerfectState;
    /**
     * Coordinates start at 0 and change only through their setters; the getters return them as
     * formatted strings.
     */
    private double mLongitude = 0;
    private double mLatitude = 0;
    private String mDayWord;
    private String mMaxFortune;
    private String mMinFortune;
    private String mPassUserPercent;
    private String mFortuneScore;
    /**
     * Starts empty and is replaced in the constructor by the saved file's content when that file
     * exists.
     */
    private String mCityCode = "";
    private JSONArray mChengGuTArray;
    private String mBaZi;
    private String mChengGu;
    //是否推送
    private int mAllowPushState;

    public boolean isChooseCity() {
        return isChooseCity;
    }

    private boolean isChooseCity = false;

    public void setChooseCity(boolean isChooseCity) {
        this.isChooseCity = isChooseCity;
    }

    private int calendarType = 0;
    private int mMaxTimes;
    private int mUserCountTimes;
    /**
     * Declared volatile so that the double-checked locking in getGlobalInstance hands other
     * threads a fully constructed instance.
     */
    private static volatile UserInfoManger mInstance;
    /**
     * Kept in registration order with no duplicates. Entries stay referenced until removeListener
     * is called.
     */
    private List<OnLoginoutListener> mListeners;
    /**
     * Both file names are relative to the app's internal files directory.
     */
    private final String USER_INFO = "userInfo.txt";
    private final String CITYCODE_INFO = "citycode.txt";

    private UserInfoManger() {
        if (FileUtils.exists(CornApplication.getInstance().getAbsolutePath(CITYCODE_INFO))) {
            // Goes through setCityCode, which writes the value it just read straight back to the
            // same file.
            setCityCode(FileUtils.readInternalFile(CornApplication.getInstance(), CITYCODE_INFO));
        }
        mListeners = new ArrayList<OnLoginoutListener>();
    }

    public static UserInfoManger getGlobalInstance() {
        if (mInstance == null) {
            synchronized (UserInfoManger.class) {
                if (mInstance == null) {
                    mInstance = new UserInfoManger();
                }
            }
        }
        return mInstance;
    }

    public void loadFriendsRanking(final IFriendsRanking listener) {
        // Returns without invoking either callback when logged out, when no URL comes back, or
        // when the listener is null.
        if (!isLogin()) {
            return;
        }
        String url = GetUrl.GetFriendsRank();
        if (StringUtils.isEmpty(url) || listener == null) {
            return;
        }
        // With a null request body, Volley's JsonObjectRequest sends a GET. The response is handed
        // on as JSON text.
        JsonObjectRequest request = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject obj) {
                        listener.onSuccess(obj.toString());
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError();
                    }
                });
        HttpManager.getGlobalInstance().addRequest(request);
    }

    public void deleteUser() {

        // Removing the saved JSON means loadUserByDisc finds nothing to restore. The city code
        // file and the ChengGu, BaZi and push-state fields are not touched here.
        FileUtils.delete(CornApplication.getInstance().getFilesDir().getAbsolutePath() + "/" + USER_INFO);
        // The perfect state is reset to 1, not 0.
        setPerfectState(1);
        setFirstName("");
        setLastName("");
        setBirth("");
        setTheHour("");
        setAvatarUrl("");
        setNickname("");
        setAccessToken("");
        setUserId(0);
        setGender(0);
        setPhoneNum("");
        setShowFriendsInfo(0);
        setIsLogin(false);
    }

    public void setUser(JSONObject object) {
        try {
            // Each key is copied only when present, so absent keys keep their earlier in-memory
            // values. Key names are case-sensitive as written.
            if (object.has("isPerfectUserInfo")) {
                setPerfectState(object.getInt("isPerfectUserInfo"));
            }
            if (object.has("firstName")) {
                setFirstName(object.getString("firstName"));
            }
            if (object.has("lastName")) {
                setLastName(object.getString("lastName"));
            }
            if (object.has("birth")) {
                setBirth(object.getString("birth"));
            }
            if (object.has("theHour")) {
                setTheHour(object.getString("theHour"));
            }
            if (object.has("avatarUrl")) {
                setAvatarUrl(object.getString("avatarUrl"));
            }
            if (object.has("nickname")) {
                setNickname(object.getString("nickname"));
            }
            if (object.has("token")) {
                setAccessToken(object.getString("token"));
            }
            if (object.has("userID")) {
                setUserId(object.getInt("userID"));
            }
            if (object.has("gender")) {
                setGender(object.getInt("gender"));
            }
            if (object.has("phoneNum")) {
                setPhoneNum(object.getString("phoneNum"));
            }
            if (object.has("showFriendsInfo")) {
                setShowFriendsInfo(object.getInt("showFriendsInfo"));
            }
            if (object.has("ChengGuComment")) {
                setArrayChengGu(object.getJSONArray("ChengGuComment"));
            }
            if (object.has("BaZi")) {
                setBaZi(object.getString("BaZi"));
            }
            if (object.has("ChengGu")) {
                setChengGu(object.getString("ChengGu"));
            }
            if (object.has("AllowPushState")) {
                setAllowPushState(object.getInt("AllowPushState"));
            }
        } catch (Exception e) {

        }
        // Login follows the id alone. For example, {"userID":42} marks the user logged in and
        // {"userID":0} marks them logged out. An object without userID keeps the earlier id and so
        // keeps its login state.
        if (mUserId != 0) {
            setIsLogin(true);
        } else {
            setIsLogin(false);
        }
        // The incoming object is saved as it is, not the merged fields. A partial update therefore
        // replaces the file with only the keys it carried.
        String jsonresult = object.toString();
        FileUtils.writeInternalFile(CornApplication.getInstance(), USER_INFO, jsonresult);
    }

    public void loadUserByDisc() {
        String path = CornApplication.getInstance().getFilesDir().getAbsolutePath();
        if (FileUtils.exists(path + "/" + USER_INFO)) {
            String jsonStr = FileUtils.readInternalFile(CornApplication.getInstance(), USER_INFO);
            try {
                JSONObject obj = new JSONObject(jsonStr);
                // Restoring through setUser also rewrites the same file with the text just read. A
                // file that does not parse as JSON is only printed, and the fields stay unchanged.
                getGlobalInstance().setUser(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only notifies; neither method changes the login flag itself. A listener that adds or removes
     * listeners during this loop makes the ArrayList iterator throw
     * ConcurrentModificationException.
     */
    public void onUserLogin(String content) {
        for (OnLoginoutListener listener : mListeners) {
            listener.onLogin(content);
        }
    }

    public void onUserLogout(String content) {
        for (OnLoginoutListener listener : mListeners) {
            listener.onLogout(content);
        }
    }

    public void addListener(OnLoginoutListener listener) {
        // Duplicates are detected with equals via contains, so registering the same listener twice
        // has no effect.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(OnLoginoutListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    public int getMaxTimes() {
        return mMaxTimes;
    }

    public void setMaxTimes(int maxTimes) {
        this.mMaxTimes = maxTimes;
    }

    public int getUserCountTimes() {
        return mUserCountTimes;
    }

    public void setUserCountTimes(int userCountTimes) {
        this.mUserCountTimes = userCountTimes;
        // Every count update, including each setChoose call, also triggers ChoseTimeManger's
        // onUserLogin.
        ChoseTimeManger.getInstance().onUserLogin();
    }

    /**
     * Both keys are required, and getInt throws JSONException when one is missing. The max is set
     * first, so a missing useCount leaves the new max paired with the old count.
     */
    public void setChoose(JSONObject object) throws JSONException {

        this.setMaxTimes(object.getInt("maxCount"));
        this.setUserCountTimes(object.getInt("useCount"));
    }


    public interface OnLoginoutListener {
        void onLogin(String content);

        void onLogout(String content);
    }

    /**
     * Returns the same int as getPerfectState despite the boolean-style name.
     */
    public int isPerfectState() {
        return mPerfectState;
    }


    public int getPerfectState() {
        return mPerfectState;
    }

    public void setPerfectState(int perfectState) {
        this.mPerfectState = perfectState;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        this.mFirstName = firstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        this.mLastName = lastName;
    }

    public int getGender() {
        return mGender;
    }

    public void setGender(int gender) {
        this.mGender = gender;
    }

    public String getNickname() {
        return mNickname;
    }

    public void setNickname(String nickname) {
        this.mNickname = nickname;
    }

    public String getAccessToken() {
        return token;
    }

    public void setAccessToken(String accessToken) {
        this.token = accessToken;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public int getUserId() {
        return mUserId;
    }

    public void setUserId(int userId) {
        this.mUserId = userId;
    }

    public String getBirth() {
        return mBirth;
    }

    public void setBirth(String birth) {
        this.mBirth = birth;
    }

    public String getTheHour() {
        return mTheHour;
    }

    public void setTheHour(String theHour) {
        this.mTheHour = theHour;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.mAvatarUrl = avatarUrl;
    }

    public boolean isLogin() {
        return mIsLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.mIsLogin = isLogin;
    }

    public String getLatitude() {
        // The "#.00" pattern always gives two decimals and no forced leading zero. For example, 0
        // becomes ".00" and 31.2345 becomes "31.23". DecimalFormat rounds HALF_EVEN and uses the
        // default locale's decimal separator.
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        return decimalFormat.format(mLatitude);
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public String getLongitude() {
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        return decimalFormat.format(mLongitude);
    }

    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    public int getShowFriendsInfo() {
        return mShowFriendsInfo;
    }

    public void setShowFriendsInfo(int showFriendsInfo) {
        this.mShowFriendsInfo = showFriendsInfo;
    }

    public String getCityCode() {
        return mCityCode;
    }

    /**
     * Every call writes the file at once, so the value survives a restart and the constructor
     * reads it back.
     */
    public void setCityCode(String cityCode) {
        this.mCityCode = cityCode;

        FileUtils.writeInternalFile(CornApplication.getInstance(), CITYCODE_INFO, cityCode);
    }

    public void deleteCityCode() {
        // Stores an empty string instead of deleting the file, so the next start reads back "".
        setCityCode("");
    }

    public String getMaxFortune() {
        return mMaxFortune;
    }

    public void setMaxFortune(String maxFortune) {
        this.mMaxFortune = maxFortune;
    }

    public String getMinFortune() {
        return mMinFortune;
    }

    public void setMinFortune(String minFortune) {
        this.mMinFortune = minFortune;
    }

    public String getDayWord() {
        return mDayWord;
    }

    public void setDayWord(String dayWord) {
        this.mDayWord = dayWord;
    }

    public int getCalendarType() {
        return calendarType;
    }

    public void setCalendarType(int calendarType) {
        this.calendarType = calendarType;
    }

    public String getFortuneScore() {
        return mFortuneScore;
    }

    public void setFortuneScore(String fortuneScore) {
        this.mFortuneScore = fortuneScore;
    }

    public String getPassUserPercent() {
        return mPassUserPercent;
    }

    public void setPassUserPercent(String passUserPercent) {
        this.mPassUserPercent = passUserPercent;
    }

    public void setArrayChengGu(JSONArray chengGu) {
        this.mChengGuTArray = chengGu;
    }

    public JSONArray getChengGuTArray() {
        return mChengGuTArray;
    }

    public void setBaZi(String baZi) {
        this.mBaZi = baZi;
    }

    public String getBaZi() {
        return mBaZi;
    }

    public void setChengGu(String chengGu) {
        this.mChengGu = chengGu;
    }

    public String getChengGu() {
        return mChengGu;
    }

    public void setAllowPushState(int allowPushState) {
        this.mAllowPushState = allowPushState;
    }

    public int getAllowPushState() {
        return mAllowPushState;
    }

    /**
     * onSuccess receives the ranking response as JSON text; onError is called for any Volley
     * error.
     */
    public interface IFriendsRanking {
        void onSuccess(String jsonString);

        void onError();
    }
}
