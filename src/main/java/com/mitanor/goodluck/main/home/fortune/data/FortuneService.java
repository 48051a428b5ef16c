/*
 * Wraps the home-screen server calls in one lazily created shared instance. Each load goes through
 * get, which queues a Volley JSON request and routes the answer to a Reply: ResultCode 1 reaches
 * onData, while any other code, an exception thrown in onData, or a network error reaches onFail,
 * and each public method maps these to its own listener. State shared across calls is the last
 * weather's city name and the seven-day listener with its last weather list, which
 * loadSevenFortune reuses to redraw. Day-fortune answers go to one of two internal files chosen by
 * login state and are read back on failure; each year's yi/ji data is filed with its Ver kept in
 * shared preferences.
 */
package com.mitanor.goodluck.main.home.fortune.data;

import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.mitanor.goodluck.base.CornApplication;
import com.mitanor.goodluck.base.http.HttpManager;
import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.data.HomeSevenInfoData;
import com.mitanor.goodluck.data.UserInfoManger;
import com.mitanor.goodluck.utils.FileUtils;
import com.mitanor.goodluck.utils.StringUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * The fortune, weather and calendar data of the home tabs, loaded from the server. The day's
 * fortune answers are kept on disk per login state and stand in when the server can't be reached;
 * a year's yi/ji days are kept with their edition.
 */
public class FortuneService {

    /**
     * drawWave is true for a fresh server answer and false when the cached copy is handed back
     * after a failure.
     */
    public interface IFortuneResult {
        void onSuccess(String json, boolean drawWave);

        void onError(String message);
    }

    public interface IGetWeatherListener {
        void onWeatherSuccess(Weather weather);

        void onWeatherError(String error);
    }

    public interface IGetWeatherSevenListener {
        void onSevenWeatherSuccess(List<HomeSevenInfoData.SevenData.WeatherSevenDayInfo> weather);

        void onSevenWeatherError(String error);
    }

    public interface IGetFortuneExplainListener {
        void onFortuneExplainSuccess(String data);

        void onFortuneExplainError(String error);
    }

    public interface IGetCalenDarDetail {
        void onCalendarDetailSuccess(JSONObject data);

        void onCalendarDetailError(String message);
    }

    public interface ICalenDarYiJIListener {
        void onCalendarYiJiSuccess(String yiJiModel);

        void onCalendarYiJiError(String error);
    }

    public interface ICityChangeListener {
        void onLoadCityName(String cityName);
    }

    /** What a request hands back: the answer with ResultCode 1, or why there is none. */
    private interface Reply {
        /**
         * Throwing here is allowed: get catches the exception and passes its text to onFail, so a
         * missing Data key becomes an ordinary failure.
         */
        void onData(JSONObject response) throws Exception;

        void onFail(String message);
    }

    private static final String LOGIN_FORTUNE = "home_login_fortune.txt";
    private static final String LOGOUT_FORTUNE = "home_logout_fortune.txt";

    /**
     * Set on the first getGlobalInstance call and then kept for the life of the process.
     */
    private static FortuneService sGlobalInstance;

    /**
     * Empty until a weather answer carries a city name; getCityName returns the latest one.
     */
    private String mCityName = "";
    /**
     * Both fields are kept from the last loadSevenDayWeather call so that a later seven-day
     * fortune can redraw with the same listener and list.
     */
    private IGetWeatherSevenListener mSevenListener;
    private List<HomeSevenInfoData.SevenData.WeatherSevenDayInfo> mSevenWeather;
    private ICityChangeListener mCityChangeListener;

    public static FortuneService getGlobalInstance() {
        if (sGlobalInstance == null) {
            sGlobalInstance = new FortuneService();
        }
        return sGlobalInstance;
    }

    private void get(String url, final Reply reply) {
        HttpManager.getGlobalInstance().addRequest(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A missing ResultCode reads as 0 through optInt, so it counts as a failure, and
                // ResultMessage (or "" if absent) goes to onFail.
                if (response.optInt("ResultCode") != 1) {
                    reply.onFail(response.optString("ResultMessage"));
                    return;
                }
                try {
                    reply.onData(response);
                } catch (Exception e) {
                    reply.onFail(e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // String.valueOf also turns a null error into the text "null".
                reply.onFail(String.valueOf(error));
            }
        }));
    }

    public void loadWeather(String longitude, String latitude, String scrH, String scrW, String cityCode,
            String lang, final IGetWeatherListener listener) {
        get(GetUrl.GetWeather(longitude, latitude, scrH, scrW, cityCode, lang), new Reply() {
            @Override
            public void onData(JSONObject response) {
                // Gson returns null for the empty string optString gives when Data is absent, so
                // the success listener can receive a null weather; the city name only changes when
                // both the weather and its info exist.
                Weather weather = new Gson().fromJson(response.optString("Data"), Weather.class);
                if (weather != null && weather.getWeatherInfo() != null) {
                    mCityName = weather.getWeatherInfo().getCityName();
                    if (mCityChangeListener != null) {
                        mCityChangeListener.onLoadCityName(mCityName);
                    }
                }
                listener.onWeatherSuccess(weather);
            }

            @Override
            public void onFail(String message) {
                listener.onWeatherError(message);
            }
        });
    }

    public void loadSevenDayWeather(final IGetWeatherSevenListener listener, String longitude, String latitude,
            String scrH, String scrW, String cityCode, String lang) {
        // Stored before the request is sent, and it replaces any earlier listener even if that
        // earlier request is still pending.
        mSevenListener = listener;
        get(GetUrl.geSevenDayWeather(longitude, latitude, scrH, scrW, cityCode, lang), new Reply() {
            @Override
            public void onData(JSONObject response) throws Exception {
                HomeSevenInfoData data = HomeSevenInfoData.getGlobalInstance();
                data.setSevenWeather(response.getJSONObject("Data"));
                mSevenWeather = data.getmSevenData().getSevenDayWeather();
                listener.onSevenWeatherSuccess(mSevenWeather);
            }

            @Override
            public void onFail(String message) {
                mSevenWeather = null;
                listener.onSevenWeatherError(message);
            }
        });
    }

    public void loadSevenFortune(String token) {
        get(GetUrl.getFortunSevenDay(token), new Reply() {
            @Override
            public void onData(JSONObject response) {
                HomeSevenInfoData data = HomeSevenInfoData.getGlobalInstance();
                data.setSevenFortune(response);
                // The seven days are drawn when their weather arrives; a fortune that arrives
                // later has the days of the last weather answer drawn again, and none after it failed.
                if (mSevenListener != null && mSevenWeather != null) {
                    mSevenListener.onSevenWeatherSuccess(mSevenWeather);
                }
            }

            // A failed seven-day fortune is ignored, and the weather listener is not told.
            @Override
            public void onFail(String message) {
            }
        });
    }

    public void loadFortune(boolean refresh, IFortuneResult loginResult, IFortuneResult notLoginResult) {
        // Login state chooses both the URL and the cache file, so the logged-in and logged-out
        // fortunes are kept in separate files.
        if (UserInfoManger.getGlobalInstance().isLogin()) {
            loadLoginFortuneData(refresh, loginResult);
        } else {
            loadNotLoginData(refresh, notLoginResult);
        }
    }

    public void loadLoginFortuneData(boolean refresh, IFortuneResult result) {
        loadDayFortune(GetUrl.getLoginFortuneOneDay(), LOGIN_FORTUNE, result);
    }

    public void loadNotLoginData(boolean refresh, IFortuneResult result) {
        loadDayFortune(GetUrl.getLogoutFortune(), LOGOUT_FORTUNE, result);
    }

    private void loadDayFortune(String url, final String cache, final IFortuneResult result) {
        get(url, new Reply() {
            @Override
            public void onData(JSONObject response) {
                // The whole response is cached, not just Data, so the string read back on failure
                // has the same shape as a fresh answer.
                FileUtils.writeInternalFile(CornApplication.getInstance(), cache, response.toString());
                result.onSuccess(response.toString(), true);
            }

            @Override
            public void onFail(String message) {
                // On any failure the last saved answer for this login state is reused; the error
                // reaches the caller only when nothing was saved.
                String saved = FileUtils.readInternalFile(CornApplication.getInstance(), cache);
                if (StringUtils.isEmpty(saved)) {
                    result.onError(message);
                } else {
                    result.onSuccess(saved, false);
                }
            }
        });
    }

    public String getHomeLoginFortuneInfo() {
        return FileUtils.readInternalFile(CornApplication.getInstance(), LOGIN_FORTUNE);
    }

    public void deleteHomeLoginFortuneInfo() {
        CornApplication.getInstance().deleteFile(LOGIN_FORTUNE);
    }

    public void deleteHomeOutFortuneInfo() {
        CornApplication.getInstance().deleteFile(LOGOUT_FORTUNE);
    }

    public void loadFortune(String index, final IGetFortuneExplainListener listener) {
        get(GetUrl.geFortuneExplain(index), new Reply() {
            @Override
            public void onData(JSONObject response) throws Exception {
                listener.onFortuneExplainSuccess(response.getJSONObject("Data").toString());
            }

            @Override
            public void onFail(String message) {
                listener.onFortuneExplainError(message);
            }
        });
    }

    public void loadCalendarDetail(String token, String date, final IGetCalenDarDetail listener) {
        get(GetUrl.getCalendarDetail(token, date), new Reply() {
            @Override
            public void onData(JSONObject response) throws Exception {
                listener.onCalendarDetailSuccess(response.getJSONObject("Data"));
            }

            @Override
            public void onFail(String message) {
                listener.onCalendarDetailError(message);
            }
        });
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE; each key is a year written as a string, and its value is the
     * Ver saved with that year's file.
     */
    private SharedPreferences yiJiEditions() {
        return CornApplication.getInstance().getSharedPreferences("calendar_yiji", 0);
    }

    /** The edition of the year's yi/ji days on disk, or "" when there are none. */
    public String getCalendarYiJiEdition(int year) {
        return yiJiEditions().getString(String.valueOf(year), "");
    }

    /** The year's yi/ji days of that edition, or null. */
    public String getCalendarYiJi(int year, int edition) {
        // The editions are compared as strings, so edition 3 matches only a stored "3"; when no
        // edition is stored, "" never matches and null is returned.
        if (!String.valueOf(edition).equals(getCalendarYiJiEdition(year))) {
            return null;
        }
        return FileUtils.readInternalFile(CornApplication.getInstance(), "calendar_yiji_" + year + ".txt");
    }

    public void loadCalendarYiJi(final int year, int edition, final ICalenDarYiJIListener listener) {
        get(GetUrl.getCalendarYiJi(year, edition), new Reply() {
            @Override
            public void onData(JSONObject response) {
                JSONObject data = response.optJSONObject("Data");
                if (data == null) {
                    // A ResultCode-1 answer without a Data object still counts as success, with an
                    // empty string and nothing saved.
                    listener.onCalendarYiJiSuccess("");
                    return;
                }
                FileUtils.writeInternalFile(CornApplication.getInstance(), "calendar_yiji_" + year + ".txt",
                        data.toString());
                // The edition is written after the file, so getCalendarYiJi only finds a match
                // once the file exists; a missing Ver is saved as "", which no int edition ever
                // equals.
                yiJiEditions().edit().putString(String.valueOf(year), data.optString("Ver")).commit();
                listener.onCalendarYiJiSuccess(data.toString());
            }

            @Override
            public void onFail(String message) {
                listener.onCalendarYiJiError(message);
            }
        });
    }

    /** Hands the year's yi/ji days to the listener, loading them when they are not on disk. */
    public void getCalendarYearYiJiInfo(int year, int edition, ICalenDarYiJIListener listener) {
        String saved = getCalendarYiJi(year, edition);
        if (StringUtils.isEmpty(saved)) {
            loadCalendarYiJi(year, edition, listener);
        } else {
            listener.onCalendarYiJiSuccess(saved);
        }
    }

    public void setCityChangeListener(ICityChangeListener listener) {
        mCityChangeListener = listener;
    }

    public String getCityName() {
        return mCityName;
    }
}
