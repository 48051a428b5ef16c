/*
 * Stand-in server: the two-choose-one routes (texts, daily quota, the draw, cards), feedback,
 * ads and the web pages the app opens.
 */
package com.mitanor.goodluck.server;

import static com.mitanor.goodluck.server.StandInServer.fail;
import static com.mitanor.goodluck.server.StandInServer.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mitanor.goodluck.server.StandInServer.Call;
import com.mitanor.goodluck.server.StandInServer.Raw;
import com.mitanor.goodluck.server.StandInServer.User;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

final class ChooseRoutes {

    static final int GUEST_QUOTA = 3;
    static final int USER_QUOTA = 5;

    /** Who is choosing today: the user of the token, else the device. */
    private static String chooser(StandInServer server, Call call) {
        User user = server.user(call);
        return (user == null ? "device " + call.param("deviceID") : "user " + user.id) + " " + FortuneRoutes.today();
    }

    static void add(final StandInServer server) {
        server.route("/Choose/Context", call -> json("remainCountText", "今日剩余%1$d/%2$d次", "guideLoginTipText",
                "即刻登录，可获得更多次数", "guideTouchTipText", "点击卡片，开始二选一", "stepOneText", "第一步：心中默念选项A",
                "stepThreeText", "第三步：静候天意", "requestingTipText", "正在为你选择…", "touchCardTipText", "请点击卡片%d"));
        server.route("/Choose/Index", call -> {
            Integer used = server.chooseUsage.get(chooser(server, call));
            return json("maxCount", server.user(call) == null ? GUEST_QUOTA : USER_QUOTA, "useCount",
                    used == null ? 0 : used);
        });
        server.route("/Choose/Choose", call -> {
            String chooser = chooser(server, call);
            int used = server.chooseUsage.containsKey(chooser) ? server.chooseUsage.get(chooser) : 0;
            if (used >= (server.user(call) == null ? GUEST_QUOTA : USER_QUOTA)) {
                return fail(3, "今天的次数已用完");
            }
            server.chooseUsage.put(chooser, used + 1);
            return json("option", 1 + FortuneRoutes.random("choose", chooser, used).nextInt(2));
        });
        server.route("/Choose/GetCardList", call -> {
            JsonArray cards = new JsonArray();
            String[][] titles = { { "今天穿什么", "红色还是白色" }, { "午饭吃什么", "面条还是米饭" }, { "周末去哪", "爬山还是看电影" } };
            for (int i = 0; i < titles.length; i++) {
                cards.add(json("Title", titles[i][0], "Content", titles[i][1], "ImageUrl",
                        FortuneRoutes.image(server, "card_" + i), "Address", server.address() + "/web/card/" + i));
            }
            return json("CardList", cards);
        });
        server.route("/web/card/", call -> Raw.html("卡片", call.route));
        server.route("/About/Index", call -> Raw.html("关于好运", "好运：每日运势、万年历与二选一"));
        server.route("/About/ChooseHelp", call -> Raw.html("二选一帮助", "心中默念两个选项，点击开始，由天意为你选择"));
        server.route("/User/Feedback", call -> {
            if (call.param("content").trim().isEmpty()) {
                return fail(0, "反馈内容为空");
            }
            server.feedback.add(call.param("content"));
            return null;
        });
        server.route("/AD/GetAD", call -> {
            JsonArray ads = new JsonArray();
            ads.add(ad(server, 1, 0, 1));
            return json("list", ads);
        });
        server.route("/AD/GetListAD", call -> {
            JsonArray ads = new JsonArray();
            ads.add(ad(server, 11, -1, 1));
            ads.add(ad(server, 12, -3, -1));
            return json("list", ads);
        });
        server.route("/web/ad/", call -> Raw.html("活动", call.route));
        server.route("/download/", call -> new Raw("application/vnd.android.package-archive",
                ("PK apk of version " + server.newestVersion).getBytes(StandardCharsets.UTF_8)));
    }

    /** An ad shown from `from` days to `to` days from now. */
    private static JsonObject ad(StandInServer server, int id, int from, int to) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long day = 24L * 3600 * 1000;
        return json("type", 1, "adID", String.valueOf(id), "title", "好运活动" + id, "imgURL",
                FortuneRoutes.image(server, "ad_" + id), "preType", 1, "preContent",
                server.address() + "/web/ad/" + id + "?from=app", "preInterval", 3, "startTime",
                format.format(new Date(System.currentTimeMillis() + from * day)), "endTime",
                format.format(new Date(System.currentTimeMillis() + to * day)));
    }

    private ChooseRoutes() {
    }
}
