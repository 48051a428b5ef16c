/*
 * Holds a day's weather: the date text, a current-conditions record and a list of alerts, all read
 * through getters since the outer class has no setters. Every value in the nested records is a
 * string, including temperatures and air quality, so callers parse numbers themselves.
 */
package com.mitanor.goodluck.main.home.fortune.data;

import java.util.List;

public class Weather {

    /*** 日期*/
    private String dayTime;
    /**
     * Read through getWeatherInfo, whose name differs from this field's.
     */
    private WeatherInfo currentWeather;
    /**
     * Null when nothing was filled in; getAlarmInfo returns it as is, so callers must check it
     * before iterating.
     */
    private List<AlarmInfo> alarmInfo;
    public WeatherInfo getWeatherInfo() {
        return currentWeather;
    }

    public List<AlarmInfo> getAlarmInfo() {
        return alarmInfo;
    }

    /**
     * Non-static inner class whose fields are public, so they can be read directly as well as
     * through the getters.
     */
    public class WeatherInfo {
        public String cityCode;

        public String cityName;
        /**
         * Temperature values are strings, so a numeric comparison needs parsing first.
         */
        public String temperature;
        public String highTem;
        public String lowTem;
        public String weatherType;

        /*** 天氣描述 晴*/
        public String weatherDescription;

        /*** 日落时间 16:40*/
        public String sunsetTime;

        /*** 日出时间 5:46*/
        public String sunrisesTime;

        /*** 天气图片Url图片地址*/
        public String weatherImageUrl;

        /*** 空气质量 -1为未知*/
        public String pm;

        public String StringpmLevel;

        /*** 空气质量条*/
        public String pmDes;
        public String tpmColor;

        public String pmIcon;

        public String tpmIcon;
        /*** 服务器端返回的时间*/
        public String serverTime;

        public String getCityCode() {
            return cityCode;
        }

        public String getCityName() {
            return cityName;
        }

        public String getTemperature() {
            return temperature;
        }

        public String getWeatherType() {
            return weatherType;
        }

        public String getWeatherDescription() {
            return weatherDescription;
        }

        public String getSunsetTime() {
            return sunsetTime;
        }

        public String getSunrisesTime() {
            return sunrisesTime;
        }

        public String getWeatherImageUrl() {
            return weatherImageUrl;
        }

        public String getPm() {
            return pm;
        }

        public String getStringpmLevel() {
            return StringpmLevel;
        }

        public String getPmDes() {
            return pmDes;
        }

        public String getTpmColor() {
            return tpmColor;
        }

        public String getPmIcon() {
            return pmIcon;
        }

        public String getTpmIcon() {
            return tpmIcon;
        }

        public String getServerTime() {
            return serverTime;
        }

        public String getHighTem() {
            return highTem;
        }

        public String getLowTem() {
            return lowTem;
        }
    }
    /**
     * One alert entry; its fields use capitalized names, unlike WeatherInfo's, so the two records
     * follow different naming styles.
     */
    public class AlarmInfo {
        /**
         * 类型编码ICON名
         */
        public String Type;
        /**
         * 预警等级ICON名
         */
        public String Level;
        /*** 更新时间 YYYY-MM-DD HH:MM*/
        public String PublishDate;
        /*** 预警政策文件名称*/
        public String Content;
        /*** 预警ICON名称*/
        public String Icon;

        /*** 预警背景色名称*/
        public String BackgroundImg;
        public String getType() {
            return Type;
        }

        public String getLevel() {
            return Level;
        }

        public String getPublishDate() {
            return PublishDate;
        }

        public String getContent() {
            return Content;
        }

        public String getIcon() {
            return Icon;
        }

        public String getBackgroundImg() {
            return BackgroundImg;
        }
    }

    /**
     * The only way to read the date, since dayTime is private and has no setter.
     */
    public String getDayTime() {
        return dayTime;
    }
}
