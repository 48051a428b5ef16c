/*
 * Stand-in server: the account routes (SMS codes, register, log in, reset password, profile,
 * avatar). Users and tokens live in the server's memory.
 */
package com.mitanor.goodluck.server;

import static com.mitanor.goodluck.server.StandInServer.fail;
import static com.mitanor.goodluck.server.StandInServer.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mitanor.goodluck.server.StandInServer.User;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Random;
import java.util.UUID;

final class AccountRoutes {

    private static final Random RANDOM = new Random();

    static void add(final StandInServer server) {
        server.route("/Account/SendSMSCode", call -> {
            String phone = call.param("phoneNum");
            User known = byPhone(server, phone);
            if (call.intParam("type", 0) == 1 && known != null) {
                return fail(100101, "该手机号已注册");
            }
            if (call.intParam("type", 0) == 2 && known == null) {
                return fail(100102, "该手机号未注册");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            server.smsCodes.put(phone, code);
            return null;
        });
        server.route("/Account/CheckSMSCode", call -> codeMatches(server, call) ? null : fail(100, "验证码错误"));
        server.route("/Account/Regist", call -> {
            if (byPhone(server, call.param("phoneNum")) != null) {
                return fail(5, "该手机号已注册");
            }
            if (!codeMatches(server, call)) {
                return fail(100, "验证码错误");
            }
            server.smsCodes.remove(call.param("phoneNum"));
            User user = new User();
            user.id = server.users.size() + 1;
            user.phone = call.param("phoneNum");
            user.password = call.param("password");
            server.users.put(user.id, user);
            return userData(server, user, newToken(server, user));
        });
        server.route("/Account/Login", call -> {
            User user = byPhone(server, call.param("phoneNum"));
            if (user == null) {
                return fail(100102, "该账号未注册");
            }
            if (!user.password.equals(call.param("password"))) {
                return fail(4, "密码错误");
            }
            return userData(server, user, newToken(server, user));
        });
        server.route("/Account/ResetPassword", call -> {
            User user = byPhone(server, call.param("phoneNum"));
            if (user == null || !codeMatches(server, call)) {
                return fail(100, "验证码错误");
            }
            server.smsCodes.remove(user.phone);
            user.password = call.param("password");
            return userData(server, user, newToken(server, user));
        });
        server.route("/Account/UpdateInfo", call -> {
            User user = server.user(call);
            if (user == null) {
                return fail(2, "账号不存在，请重新登录");
            }
            String first = call.param("firstName");
            String last = call.param("lastName");
            if (!(first + last).matches("[\\p{IsHan}A-Za-z·]+")) {
                return fail(100114, "检测到特殊字符");
            }
            user.firstName = first;
            user.lastName = last;
            user.birth = LocalDate.parse(call.param("birth")).format(DateTimeFormatter.BASIC_ISO_DATE);
            user.theHour = call.param("theHour");
            user.gender = call.intParam("gender", 0);
            user.perfect = 1;
            // The app shows this message when the profile is saved.
            return new StandInServer.Reply(1, "保存成功", userData(server, user, call.param("token")));
        });
        server.route("/Account/FastLogin", call -> {
            User user = server.user(call);
            return user == null ? fail(2, "账号不存在，请重新登录") : userData(server, user, call.param("token"));
        });
        server.route("/Account/UpdateUserAvatar", call -> {
            User user = server.user(call);
            if (user == null || call.bytes.length == 0) {
                return fail(2, "上传失败");
            }
            server.avatars.put(user.id, call.bytes);
            user.avatarUrl = server.address() + "/static/avatar/" + user.id + "?v=" + call.bytes.length;
            return userData(server, user, call.param("token"));
        });
        server.route("/static/avatar/", call -> {
            byte[] image = server.avatars.get(Integer.parseInt(call.route.replaceAll("\\D", "")));
            return new StandInServer.Raw("image/jpeg", image == null ? new byte[0] : image);
        });
    }

    private static boolean codeMatches(StandInServer server, StandInServer.Call call) {
        String code = server.smsCodes.get(call.param("phoneNum"));
        return code != null && code.equals(call.param("SMSCode"));
    }

    static User byPhone(StandInServer server, String phone) {
        for (User user : server.users.values()) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    private static String newToken(StandInServer server, User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        server.tokens.put(token, user.id);
        return token;
    }

    /** The user as the app stores it, with the reading of the birth derived from it. */
    static JsonObject userData(StandInServer server, User user, String token) {
        JsonObject data = json("isPerfectUserInfo", user.perfect, "firstName", user.firstName, "lastName",
                user.lastName, "birth", user.birth, "theHour", user.theHour, "avatarUrl", user.avatarUrl, "nickname", "",
                "token", token, "userID", user.id, "gender", user.gender, "phoneNum", user.phone, "showFriendsInfo", 1,
                "AllowPushState", 1);
        if (user.birth.length() == 8) {
            LocalDate birth = LocalDate.parse(user.birth, DateTimeFormatter.BASIC_ISO_DATE);
            data.addProperty("BaZi", FortuneRoutes.ganZhiYear(birth.getYear()) + FortuneRoutes.ganZhiMonth(birth)
                    + FortuneRoutes.ganZhiDay(birth));
            int weight = 25 + Math.floorMod(birth.getYear() * 7 + birth.getMonthValue() * 3 + birth.getDayOfMonth(), 45);
            data.addProperty("ChengGu", weight / 10 + "两" + weight % 10 + "钱");
            JsonArray comment = new JsonArray();
            comment.add(weight >= 45 ? "福禄双全" : "勤俭持家");
            comment.add(weight >= 45 ? "一生安乐" : "晚景安康");
            data.add("ChengGuComment", comment);
        }
        return data;
    }

    private AccountRoutes() {
    }
}
