/*
 * Stand-in server: friends (search, requests, my friends, remarks), the fortune ranking of
 * friends, blessings, and the share and invitation texts.
 */
package com.mitanor.goodluck.server;

import static com.mitanor.goodluck.server.StandInServer.fail;
import static com.mitanor.goodluck.server.StandInServer.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mitanor.goodluck.server.StandInServer.Call;
import com.mitanor.goodluck.server.StandInServer.Raw;
import com.mitanor.goodluck.server.StandInServer.User;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class FriendsRoutes {

    static final int PAGE_SIZE = 20;

    /** A friend request, and whether it was agreed. */
    static class Apply {
        int from;
        int to;
        String remark;
        boolean agreed;
    }

    /** What an owner keeps of a friend. */
    static class Friend {
        String remark = "";
        int state;
    }

    /** A blessing sent on a day. */
    static class Bless {
        int from;
        int to;
        LocalDateTime time;
    }

    static Map<Integer, Friend> friendsOf(StandInServer server, int owner) {
        Map<Integer, Friend> friends = server.friendships.get(owner);
        if (friends == null) {
            friends = new HashMap<Integer, Friend>();
            server.friendships.put(owner, friends);
        }
        return friends;
    }

    static JsonObject page(List<JsonObject> items, Call call) {
        int page = Math.max(1, call.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) {
            list.add(items.get(i));
        }
        return json("List", list, "ExistNext", items.size() > page * PAGE_SIZE ? 1 : 0);
    }

    static int hourScore(User user) {
        int hour = LocalDateTime.now().getHour();
        return FortuneRoutes.scores(FortuneRoutes.person(user), FortuneRoutes.today()).get(hour == 23 ? 0 : hour + 1);
    }

    static boolean blessedToday(StandInServer server, int from, int to) {
        for (Bless bless : server.blessings) {
            if (bless.from == from && bless.to == to && bless.time.toLocalDate().equals(FortuneRoutes.today())) {
                return true;
            }
        }
        return false;
    }

    static int blessCount(StandInServer server, int to) {
        int count = 0;
        for (Bless bless : server.blessings) {
            count += bless.to == to && bless.time.toLocalDate().equals(FortuneRoutes.today()) ? 1 : 0;
        }
        return count;
    }

    static void add(final StandInServer server) {
        server.route("/User/Search", call -> {
            User me = server.user(call);
            List<JsonObject> found = new ArrayList<JsonObject>();
            String key = call.param("key");
            for (User user : server.users.values()) {
                if (!key.isEmpty() && (user.fullName().contains(key) || user.phone.contains(key))) {
                    found.add(json("userID", String.valueOf(user.id), "firstName", user.firstName, "lastName",
                            user.lastName, "phoneNum", user.phone, "avatarUrl", user.avatarUrl, "isFriend",
                            me != null && friendsOf(server, me.id).containsKey(user.id)));
                }
            }
            return page(found, call);
        });
        server.route("/User/UploadContacts", call -> {
            User me = server.user(call);
            if (me == null) {
                return fail(2, "请先登录");
            }
            // Numbers come as the phone stores them, "135 1234 0006" or "135-1234-0006" too.
            Matcher phone = Pattern.compile("1\\d{10}").matcher((call.body + " " + call.params.values())
                    .replaceAll("(?<=\\d)[ -]+(?=\\d)", ""));
            while (phone.find()) {
                server.contacts.computeIfAbsent(me.id, id -> new HashSet<String>()).add(phone.group());
            }
            return null;
        });
        server.route("/User/MaybeFriend", call -> {
            User me = server.user(call);
            List<JsonObject> maybe = new ArrayList<JsonObject>();
            if (me != null) {
                Map<Integer, Friend> mine = friendsOf(server, me.id);
                for (User user : server.users.values()) {
                    boolean known = server.contacts.getOrDefault(me.id, Collections.<String>emptySet())
                            .contains(user.phone);
                    for (Integer friend : mine.keySet()) {
                        known |= friendsOf(server, friend).containsKey(user.id);
                    }
                    if (known && user.id != me.id && !mine.containsKey(user.id)) {
                        maybe.add(json("UserID", String.valueOf(user.id), "FullName", user.fullName(), "FirstName",
                                user.firstName, "LastName", user.lastName, "Phone", user.phone, "AvatarUrl",
                                user.avatarUrl, "Remark", "", "IsAgree", applied(server, me.id, user.id) ? 1 : 0));
                    }
                }
            }
            return page(maybe, call);
        });
        server.route("/User/ApplyFriend", call -> {
            User me = server.user(call);
            int to = call.intParam("toUserID", 0);
            if (me == null || !server.users.containsKey(to)) {
                return fail(2, "用户不存在");
            }
            if (to == me.id || friendsOf(server, me.id).containsKey(to)) {
                return fail(3, "已经是好友了");
            }
            if (call.param("remark").matches(".*[<>&\"'\\\\].*")) {
                return fail(100114, "检测到特殊字符");
            }
            if (!applied(server, me.id, to)) {
                Apply apply = new Apply();
                apply.from = me.id;
                apply.to = to;
                apply.remark = call.param("remark");
                server.applies.add(apply);
            }
            return null;
        });
        server.route("/User/GetApplyFriendList", call -> {
            User me = server.user(call);
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (int i = server.applies.size() - 1; me != null && i >= 0; i--) {
                Apply apply = server.applies.get(i);
                User from = server.users.get(apply.from);
                if (apply.to == me.id) {
                    list.add(json("UserID", String.valueOf(from.id), "AvatarUrl", from.avatarUrl, "FullName",
                            from.fullName(), "FirstName", from.firstName, "LastName", from.lastName, "Phone", from.phone,
                            "Remark", apply.remark, "IsAgree", apply.agreed ? 1 : 0));
                }
            }
            return page(list, call);
        });
        server.route("/User/GetApplyCount", call -> {
            User me = server.user(call);
            int count = 0;
            for (Apply apply : server.applies) {
                count += me != null && apply.to == me.id && !apply.agreed ? 1 : 0;
            }
            return count;
        });
        server.route("/User/AgreeFriend", call -> {
            User me = server.user(call);
            int from = call.intParam("applyUserID", 0);
            for (Apply apply : server.applies) {
                if (me != null && apply.to == me.id && apply.from == from) {
                    apply.agreed = true;
                    friendsOf(server, me.id).put(from, new Friend());
                    friendsOf(server, from).put(me.id, new Friend());
                    return null;
                }
            }
            return fail(2, "没有这个好友请求");
        });
        server.route("/User/GetFriendList", call -> {
            User me = server.user(call);
            List<JsonObject> list = new ArrayList<JsonObject>();
            if (me != null) {
                for (Map.Entry<Integer, Friend> entry : friendsOf(server, me.id).entrySet()) {
                    User friend = server.users.get(entry.getKey());
                    list.add(json("UserID", String.valueOf(friend.id), "FullName", friend.fullName(), "Remark",
                            entry.getValue().remark, "AvatarUrl", friend.avatarUrl, "PhoneNum", friend.phone,
                            "FriendState", entry.getValue().state));
                }
            }
            return page(list, call);
        });
        server.route("/User/SetFriendInfo", call -> {
            User me = server.user(call);
            Friend friend = me == null ? null : friendsOf(server, me.id).get(call.intParam("friendUserID", 0));
            if (friend == null) {
                return fail(2, "不是好友");
            }
            friend.remark = call.param("remark");
            friend.state = call.intParam("FriendState", 0);
            return null;
        });
        server.route("/User/GetFriendRank", call -> {
            User me = server.user(call);
            if (me == null) {
                return fail(2, "账号不存在，请重新登录");
            }
            List<User> ranked = new ArrayList<User>();
            ranked.add(me);
            for (Map.Entry<Integer, Friend> entry : friendsOf(server, me.id).entrySet()) {
                // A shield on either side keeps the two out of each other's ranking.
                if (entry.getValue().state == 0 && friendsOf(server, entry.getKey()).get(me.id).state == 0) {
                    ranked.add(server.users.get(entry.getKey()));
                }
            }
            ranked.sort((a, b) -> hourScore(b) - hourScore(a));
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (int i = 0; i < ranked.size(); i++) {
                User user = ranked.get(i);
                Friend friend = friendsOf(server, me.id).get(user.id);
                rows.add(json("UserId", user.id, "UserName", user.fullName(), "AvatarUrl", user.avatarUrl, "Rank", i + 1,
                        "HoursFortune", String.valueOf(hourScore(user)), "IsLike", blessedToday(server, me.id, user.id) ? 1 : 0,
                        "LikeCount", blessCount(server, user.id), "Remark", friend == null ? "" : friend.remark,
                        "HoursFortuneString", hourScore(user) + "分"));
            }
            JsonObject data = page(rows, call);
            int myRank = ranked.indexOf(me) + 1;
            data.addProperty("Rank", myRank);
            data.addProperty("LikeCount", blessCount(server, me.id));
            data.addProperty("HoursFortune", String.valueOf(hourScore(me)));
            JsonArray friendsRank = new JsonArray();
            for (int i = 0; i < ranked.size(); i++) {
                User user = ranked.get(i);
                int day = FortuneRoutes.dayScore(FortuneRoutes.person(user), FortuneRoutes.today());
                friendsRank.add(json("UserId", user.id, "NickName", "", "TrueName", user.fullName(), "Rank", i + 1, "Star",
                        day, "Score", hourScore(user), "UserAvatar", user.avatarUrl, "LikeCount", blessCount(server, user.id),
                        "IsLike", blessedToday(server, me.id, user.id) ? 1 : 0, "ReceiveBlessCount",
                        blessCount(server, user.id), "AverageScore", day * 2.0));
            }
            data.addProperty("OverTakes", String.valueOf(ranked.size() - myRank));
            data.addProperty("Star", FortuneRoutes.dayScore(FortuneRoutes.person(me), FortuneRoutes.today()));
            data.addProperty("UserId", me.id);
            data.addProperty("Score", hourScore(me));
            data.addProperty("NickName", "");
            data.addProperty("TrueName", me.fullName());
            data.addProperty("UserAvatar", me.avatarUrl);
            data.add("FriendsRank", friendsRank);
            return ranked.size() == 1 ? new StandInServer.Reply(6, "还没有好友", data) : data;
        });
        server.route("/User/SendBless", call -> {
            User me = server.user(call);
            int to = call.intParam("friendUserID", 0);
            if (me == null || to == me.id) {
                return fail(2, "不能给自己送福");
            }
            if (blessedToday(server, me.id, to)) {
                return fail(2, "今天已经送过福了");
            }
            Bless bless = new Bless();
            bless.from = me.id;
            bless.to = to;
            bless.time = LocalDateTime.now();
            server.blessings.add(bless);
            return null;
        });
        server.route("/User/GetBlessList", call -> {
            User me = server.user(call);
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (int i = server.blessings.size() - 1; me != null && i >= 0; i--) {
                Bless bless = server.blessings.get(i);
                if (bless.to == me.id) {
                    User from = server.users.get(bless.from);
                    list.add(json("UserId", String.valueOf(from.id), "FriendName", from.fullName(), "Date",
                            bless.time.toLocalDate().toString(), "UserAvatar", from.avatarUrl, "IsLike",
                            blessedToday(server, me.id, from.id) ? 1 : 0, "IsFriend",
                            friendsOf(server, me.id).containsKey(from.id) ? 1 : 0));
                }
            }
            return page(list, call);
        });
        server.route("/User/GetInviteContext", call -> {
            String link = server.address() + "/User/Invite";
            JsonObject content = json("title", "一起来测今日好运", "link", link, "imageUrl", FortuneRoutes.image(server, "invite"));
            return json("weibo", content, "other", content);
        });
        server.route("/User/Invite", call -> Raw.html("好运", "一起来测今日好运"));
        server.route("/User/GetShareContext", call -> {
            User me = server.user(call);
            String title = me == null ? "今日好运" : me.fullName() + "的今日运势："
                    + FortuneRoutes.dayScore(FortuneRoutes.person(me), FortuneRoutes.today()) + "颗星";
            return json("shareContext", json("title", title, "imageUrl", FortuneRoutes.image(server, "share")));
        });
        server.route("/User/Share", call -> {
            User me = server.user(call);
            return Raw.html("今日好运", (me == null ? "" : me.fullName() + " ") + call.param("shareTime") + " 当前时运 "
                    + (me == null ? "" : hourScore(me) + "分"));
        });
    }

    static boolean applied(StandInServer server, int from, int to) {
        for (Apply apply : server.applies) {
            if (apply.from == from && apply.to == to) {
                return true;
            }
        }
        return false;
    }

    private FriendsRoutes() {
    }
}
