/*
 * Stand-in server: fortune, weather and calendar routes. Every answer is computed from the day,
 * the birth date and hour of the token's user (or the guest), the city and the request: the same
 * question gets the same answer.
 */
package com.mitanor.goodluck.server;

import static com.mitanor.goodluck.server.StandInServer.json;

import android.icu.util.ChineseCalendar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mitanor.goodluck.server.StandInServer.Call;
import com.mitanor.goodluck.server.StandInServer.User;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

final class FortuneRoutes {

    static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    static final String[] WEEK = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
    static final String[] HOURS = { "子时", "丑时", "寅时", "卯时", "辰时", "巳时", "午时", "未时", "申时", "酉时", "戌时",
            "亥时" };
    static final String[] DIRECTIONS = { "东", "南", "西", "北", "东北", "东南", "西北", "西南" };
    static final String[] THINGS = { "嫁娶", "纳采", "移徙", "修造", "开市", "起基", "立券", "交易", "求嗣", "祈福", "开光",
            "出行", "安床", "入宅" };
    static final String[] WEATHER = { "晴", "多云", "阴", "小雨" };
    /** Code, name, latitude, longitude, mean temperature. */
    static final Object[][] CITIES = { { "101010100", "北京", 39.90, 116.40, 13 }, { "101020100", "上海", 31.23, 121.47, 17 },
            { "101280101", "广州", 23.13, 113.26, 23 }, { "101280601", "深圳", 22.54, 114.06, 23 },
            { "101270101", "成都", 30.57, 104.07, 17 }, { "101200101", "武汉", 30.59, 114.31, 17 },
            { "101190101", "南京", 32.06, 118.80, 16 }, { "101210101", "杭州", 30.27, 120.15, 17 } };

    static LocalDate today() {
        return LocalDate.now();
    }

    /** A Random of the keys; the seed is spread over all its bits, so that near keys draw apart. */
    static Random random(Object... keys) {
        long seed = 17;
        for (Object key : keys) {
            seed = seed * 31 + String.valueOf(key).hashCode();
        }
        return new Random(seed * 0x9E3779B97F4A7C15L);
    }

    /** Whose fortune it is: the user's birth date and hour, or the guest. */
    static Object person(User user) {
        return user == null ? "guest" : user.birth + " " + user.theHour;
    }

    static String ganZhi(int index) {
        index = Math.floorMod(index, 60);
        return "" + STEMS.charAt(index % 10) + BRANCHES.charAt(index % 12);
    }

    static String ganZhiYear(int year) {
        return ganZhi(year - 4);
    }

    /** The sun's ecliptic longitude in degrees at the end of the day in China (16:00 UTC). */
    static double sunLongitude(LocalDate date) {
        double n = ChronoUnit.DAYS.between(LocalDate.of(2000, 1, 1), date) + 4 / 24.0;
        double g = Math.toRadians(357.528 + 0.9856003 * n);
        double longitude = 280.460 + 0.9856474 * n + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g);
        return (longitude % 360 + 360) % 360;
    }

    /**
     * The month pillar: month 0 (寅) begins at 立春, when the sun reaches 315 degrees, and each
     * month at the next 节, 30 degrees on; the year's stem for it changes at 立春.
     */
    static String ganZhiMonth(LocalDate date) {
        int month = (int) ((sunLongitude(date) + 45) % 360 / 30);
        int year = date.getMonthValue() <= 2 && month >= 10 ? date.getYear() - 1 : date.getYear();
        int firstStem = Math.floorMod(year - 4, 10) % 5 * 2 + 2;
        int stem = (firstStem + month) % 10;
        int branch = (month + 2) % 12;
        for (int i = 0; i < 60; i++) {
            if (i % 10 == stem && i % 12 == branch) {
                return ganZhi(i);
            }
        }
        return "";
    }

    static String ganZhiDay(LocalDate date) {
        return ganZhi(10 + (int) ChronoUnit.DAYS.between(LocalDate.of(1900, 1, 1), date));
    }

    static String lunar(LocalDate date) {
        ChineseCalendar calendar = new ChineseCalendar();
        calendar.setTimeInMillis(new GregorianCalendar(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth(), 12, 0)
                .getTimeInMillis());
        String[] months = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
        String[] tens = { "初", "十", "廿", "三" };
        String digits = "十一二三四五六七八九";
        int day = calendar.get(ChineseCalendar.DAY_OF_MONTH);
        String dayText = day == 10 ? "初十" : day == 20 ? "二十" : day == 30 ? "三十" : tens[day / 10] + digits.charAt(day % 10);
        return (calendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "")
                + months[calendar.get(ChineseCalendar.MONTH)] + "月" + dayText;
    }

    /** The 24 hour scores (index 0 is 23:00, index h+1 hour h) of a person on a day. */
    static List<Integer> scores(Object person, LocalDate day) {
        Random random = random("hours", person, day);
        List<Integer> scores = new ArrayList<Integer>();
        for (int i = 0; i < 24; i++) {
            scores.add(2 + random.nextInt(9));
        }
        return scores;
    }

    static JsonObject fortune24(Object person, LocalDate day) {
        List<Integer> scores = scores(person, day);
        int max = Collections.max(scores);
        int min = Collections.min(scores);
        JsonArray list = new JsonArray();
        JsonArray maxIndex = new JsonArray();
        JsonArray minIndex = new JsonArray();
        for (int i = 0; i < scores.size(); i++) {
            list.add(String.valueOf(scores.get(i)));
            if (scores.get(i) == max) {
                maxIndex.add(i);
            }
            if (scores.get(i) == min) {
                minIndex.add(i);
            }
        }
        return json("Week", WEEK[day.getDayOfWeek().getValue() - 1], "Fortune24HourModel",
                json("ScoreList", list, "MinIndexList", minIndex, "MaxIndexList", maxIndex, "MinScoreValue",
                        String.valueOf(min), "MaxScoreValue", String.valueOf(max)));
    }

    /** The day's score from 0 to 5, from the mean of its hours. */
    static int dayScore(Object person, LocalDate day) {
        double sum = 0;
        for (int score : scores(person, day)) {
            sum += score;
        }
        return (int) Math.round((sum / 24 - 2) / 8 * 5);
    }

    static Object[] city(Call call) {
        for (Object[] city : CITIES) {
            if (city[0].equals(call.param("cityCode"))) {
                return city;
            }
        }
        Object[] nearest = CITIES[0];
        try {
            double lat = Double.parseDouble(call.param("latitude").replace(',', '.'));
            double lon = Double.parseDouble(call.param("longitude").replace(',', '.'));
            if (lat == 0 && lon == 0) {
                return nearest;
            }
            double best = Double.MAX_VALUE;
            for (Object[] city : CITIES) {
                double d = Math.pow(lat - (Double) city[2], 2) + Math.pow(lon - (Double) city[3], 2);
                if (d < best) {
                    best = d;
                    nearest = city;
                }
            }
        } catch (NumberFormatException e) {
            nearest = CITIES[0];
        }
        return nearest;
    }

    static int temperature(Object[] city, LocalDate day, int shift) {
        return (Integer) city[4] + (int) Math.round(12 * Math.sin((day.getMonthValue() - 4) * Math.PI / 6))
                + random("temperature", city[0], day).nextInt(5) - 2 + shift;
    }

    static String image(StandInServer server, String name) {
        return server.address() + "/static/img/" + name + ".png";
    }

    static JsonArray array(String... items) {
        JsonArray array = new JsonArray();
        for (String item : items) {
            array.add(item);
        }
        return array;
    }

    static void add(final StandInServer server) {
        server.route("/Fortune/GetFortune", call -> {
            User user = server.user(call);
            Object person = person(user);
            LocalDate day = today();
            if (!call.param("nextCount").isEmpty()) {
                JsonArray days = new JsonArray();
                for (int i = 0; i < call.intParam("nextCount", 7); i++) {
                    days.add(fortune24(person, day.plusDays(call.intParam("beginDifferDays", 1) + i)));
                }
                return days;
            }
            JsonObject data = json("dayTime", WEEK[day.getDayOfWeek().getValue() - 1], "Fortune24Hour",
                    fortune24(person, day));
            if (user != null) {
                JsonObject model = data.getAsJsonObject("Fortune24Hour").getAsJsonObject("Fortune24HourModel");
                int score = dayScore(person, day);
                data.addProperty("dateForLunar", lunar(day));
                data.addProperty("yearForGZL", ganZhiYear(day.getYear()) + "年");
                data.addProperty("monthForGZL", ganZhiMonth(day) + "月");
                data.addProperty("dayForGZL", ganZhiDay(day) + "日");
                data.addProperty("maxFortuneNum", model.get("MaxScoreValue").getAsFloat());
                data.addProperty("minFortuneNum", model.get("MinScoreValue").getAsFloat());
                data.addProperty("fortuneScore", String.valueOf(score));
                data.addProperty("fortuneText", score >= 3 ? "诸事顺遂，宜主动出击" : "稳中求进，宜静不宜动");
                data.addProperty("rank", String.valueOf(score * 20 - random("rank", person, day).nextInt(10)));
            }
            return data;
        });
        server.route("/Fortune/GetFortuneExplain", call -> {
            User user = server.user(call);
            Random random = random("explain", person(user), today(), call.param("index"));
            return json("Position", DIRECTIONS[random.nextInt(DIRECTIONS.length)], "Color",
                    new String[] { "红色", "黄色", "绿色", "白色", "紫色" }[random.nextInt(5)], "Number", 1 + random.nextInt(9),
                    "LuckyThing", new String[] { "玉佩", "红绳", "铜钱", "葫芦" }[random.nextInt(4)], "Actions",
                    array(THINGS[random.nextInt(THINGS.length)], THINGS[random.nextInt(THINGS.length)]));
        });
        server.route("/Fortune/HoursFortune", call -> {
            User user = server.user(call);
            Object person = person(user);
            LocalDate day = today();
            List<Integer> hours = scores(person, day);
            JsonArray score = new JsonArray();
            int best = 0;
            int worst = 0;
            for (int i = 0; i < 12; i++) {
                int two = hours.get(2 * i) + hours.get(2 * i + 1);
                score.add(String.valueOf(two));
                best = two > hours.get(2 * best) + hours.get(2 * best + 1) ? i : best;
                worst = two < hours.get(2 * worst) + hours.get(2 * worst + 1) ? i : worst;
            }
            return json("dayTime", WEEK[day.getDayOfWeek().getValue() - 1], "Today", call.param("dateTime"), "score", score,
                    "maxFortuneTime", HOURS[best], "minFortuneTime", HOURS[worst], "fortuneScore",
                    String.valueOf(dayScore(person, day)));
        });
        server.route("/Weather/GetCurrentWeather", call -> {
            Object[] city = city(call);
            LocalDate day = today();
            Random random = random("weather", city[0], day);
            int type = random.nextInt(WEATHER.length);
            int pm = 20 + random.nextInt(180);
            JsonArray alarms = new JsonArray();
            if (server.alarms.containsKey(city[0])) {
                alarms.add(json("Type", server.alarms.get(city[0]), "Level", "蓝色", "PublishDate", day + " 08:00", "Content",
                        server.alarms.get(city[0]) + "预警，请注意防范", "Icon", image(server, "alarm"), "BackgroundImg",
                        image(server, "alarm_back")));
            }
            return json("dayTime", day.toString(), "alarmInfo", alarms, "currentWeather", json("cityCode", city[0],
                    "cityName", city[1], "temperature", String.valueOf(temperature(city, day, 0)), "highTem",
                    String.valueOf(temperature(city, day, 4)), "lowTem", String.valueOf(temperature(city, day, -5)),
                    "weatherType", String.valueOf(type), "weatherDescription", WEATHER[type], "weatherImageUrl",
                    image(server, "weather_back_" + type), "pm", String.valueOf(pm), "pmDes",
                    pm <= 50 ? "优" : pm <= 100 ? "良" : pm <= 150 ? "轻度污染" : "中度污染", "pmIcon", image(server, "pm"),
                    "tpmIcon", image(server, "pm_big"), "serverTime", day.toString()));
        });
        server.route("/Weather/GetSevenDayWeather", call -> {
            Object[] city = city(call);
            JsonArray days = new JsonArray();
            for (int i = 1; i <= 7; i++) {
                LocalDate day = today().plusDays(i);
                Random random = random("weather", city[0], day);
                int type = random.nextInt(WEATHER.length);
                days.add(json("Date", day.toString(), "DayDate", day.getMonthValue() + "/" + day.getDayOfMonth(),
                        "HighTem", String.valueOf(temperature(city, day, 4)), "LowTem",
                        String.valueOf(temperature(city, day, -5)), "DayWeather", WEATHER[type], "NightWeather",
                        WEATHER[(type + 1) % 4], "DayWeatherImage", image(server, "weather_" + type), "NightWeatherImage",
                        image(server, "weather_" + (type + 1) % 4), "WeaPicUrl", image(server, "weather_" + type),
                        "WeaDes", WEATHER[type]));
            }
            return json("sevenDayWeather", days);
        });
        server.route("/Weather/GetHotCityList", call -> cities(""));
        server.route("/Weather/SearchCity", call -> cities(call.param("cityName")));
        server.route("/Calendar/GetCalendarDetail", call -> {
            String[] ymd = call.param("date").split("-");
            LocalDate day = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
            User user = server.user(call);
            JsonObject detail = json("NongLi", lunar(day), "GanZhiLi",
                    ganZhiYear(day.getYear()) + "年 " + ganZhiMonth(day) + "月 " + ganZhiDay(day) + "日");
            if (user != null) {
                List<Integer> hours = scores(person(user), day);
                int max = Collections.max(hours);
                int min = Collections.min(hours);
                JsonArray maxArray = new JsonArray();
                JsonArray minArray = new JsonArray();
                JsonArray good = new JsonArray();
                for (int i = 0; i < hours.size(); i++) {
                    String hour = String.valueOf((i + 23) % 24);
                    if (hours.get(i) == max) {
                        maxArray.add(hour);
                    }
                    if (hours.get(i) == min) {
                        minArray.add(hour);
                    }
                    if (i % 2 == 0 && hours.get(i) + hours.get(i + 1) >= 12) {
                        good.add(HOURS[i / 2]);
                    }
                }
                detail.add("MaxArray", maxArray);
                detail.addProperty("MaxScore", String.valueOf(max));
                detail.add("MinArray", minArray);
                detail.addProperty("MinScore", String.valueOf(min));
                detail.add("JiShiList", good);
            }
            return json("CalendarDetail", detail);
        });
        server.route("/Calendar/GetYiJi", call -> {
            int year = call.intParam("year", 0);
            if (Math.abs(year - today().getYear()) > 1) {
                return null;
            }
            JsonArray days = new JsonArray();
            for (LocalDate day = LocalDate.of(year, 1, 1); day.getYear() == year; day = day.plusDays(1)) {
                Random random = random("yiji", day);
                List<String> things = new ArrayList<String>(java.util.Arrays.asList(THINGS));
                Collections.shuffle(things, random);
                days.add(json("DateTime", day.toString(), "Yi", String.join(" ", things.subList(0, 4)), "Ji",
                        String.join(" ", things.subList(4, 7))));
            }
            return json("Ver", 1, "Data", days);
        });
        server.route("/static/img/", call -> {
            Random random = random(call.route);
            BufferedImage image = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
            int rgb = 0xB0B0B0 + random.nextInt(0x4F4F4F);
            for (int x = 0; x < 24; x++) {
                for (int y = 0; y < 24; y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new StandInServer.Raw("image/png", png.toByteArray());
        });
    }

    static JsonArray cities(String name) {
        JsonArray list = new JsonArray();
        for (Object[] city : CITIES) {
            if (((String) city[1]).contains(name)) {
                list.add(json("CityCode", city[0], "CityName", city[1]));
            }
        }
        return list;
    }

    private FortuneRoutes() {
    }
}
