/*
 * Stand-in for the app's server and its analytics server: a small HTTP server on 127.0.0.1 that
 * keeps its state in memory and computes each answer from the request. Every answer is HTTP 200
 * with the JSON envelope {"ResultCode", "ResultMessage", "Data"}. start() points the app's
 * addresses (the system properties that GetUrl reads) at it.
 */
package com.mitanor.goodluck.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Answers each request in handle: the route is the path up to its first '&', and parameters come
 * from the rest of the path, the query string and any form-encoded body, where the first non-empty
 * value of a key wins. The path is logged in calls, and a path in down gets HTTP 503 with no body.
 * Otherwise the route is found by its lower-cased path, or else by a registered prefix ending in
 * '/', and runs under the server's lock. That lock is shared with reset, register, befriend,
 * apply, bless and user, which seed and read the same in-memory state. A Raw answer is sent as it
 * is; a path in broken, an unknown route or a thrown exception gives ResultCode 500, 0 or 500, and
 * any other non-Reply value becomes Data under ResultCode 1.
 */
public class StandInServer {

    /** One request: its route, first non-empty value of each parameter, and its body. */
    public static class Call {
        public final String route;
        public final Map<String, String> params = new HashMap<String, String>();
        public final String body;
        public final byte[] bytes;

        Call(String route, String query, byte[] bytes) {
            this.route = route;
            this.bytes = bytes;
            this.body = new String(bytes, StandardCharsets.UTF_8);
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                if (!key.isEmpty() && (params.get(key) == null || params.get(key).isEmpty())) {
                    params.put(key, value);
                }
            }
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** A route's answer: ResultCode 1 and its Data unless it fails. */
    public static class Reply {
        final int code;
        final String message;
        final Object data;

        Reply(int code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    public interface Route {
        Object answer(Call call) throws Exception;
    }

    /** An answer that is not the JSON envelope: a page or an image. */
    public static class Raw {
        final String type;
        final byte[] body;

        public Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }

        public static Raw html(String title, String text) {
            return new Raw("text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A user of the app as the server keeps it. */
    public static class User {
        public int id;
        public String phone;
        public String password;
        public String firstName = "";
        public String lastName = "";
        public String birth = "";
        public String theHour = "";
        public int gender;
        public String avatarUrl = "";
        public int perfect;

        public String fullName() {
            return firstName + lastName;
        }
    }

    /** A JSON object from keys and values. */
    public static JsonObject json(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return object;
    }

    public static Reply fail(int code, String message) {
        return new Reply(code, message, null);
    }

    private static final Gson GSON = new Gson();

    private final HttpServer mServer;
    private final Map<String, Route> mRoutes = new LinkedHashMap<String, Route>();

    /** Each request's route, in the order they came. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /** The analytics launch pings and the posted action records. */
    public final List<Call> launches = Collections.synchronizedList(new ArrayList<Call>());
    public final List<JsonObject> records = Collections.synchronizedList(new ArrayList<JsonObject>());
    public final List<String> sessionIds = Collections.synchronizedList(new ArrayList<String>());

    public final Map<Integer, User> users = new HashMap<Integer, User>();
    public final Map<String, Integer> tokens = new HashMap<String, Integer>();
    public final Map<Integer, byte[]> avatars = new HashMap<Integer, byte[]>();
    final List<FriendsRoutes.Apply> applies = new ArrayList<FriendsRoutes.Apply>();
    final Map<Integer, Map<Integer, FriendsRoutes.Friend>> friendships = new HashMap<Integer, Map<Integer, FriendsRoutes.Friend>>();
    final List<FriendsRoutes.Bless> blessings = new ArrayList<FriendsRoutes.Bless>();
    final Map<Integer, Set<String>> contacts = new HashMap<Integer, Set<String>>();
    /** Choices made per chooser and day. */
    public final Map<String, Integer> chooseUsage = new HashMap<String, Integer>();
    public final List<String> feedback = Collections.synchronizedList(new ArrayList<String>());
    /** The last SMS code sent to each phone. */
    public final Map<String, String> smsCodes = new HashMap<String, String>();

    /** Routes that answer with a server error, as a failing server would. */
    public final Set<String> broken = Collections.synchronizedSet(new HashSet<String>());
    /** Routes that answer with HTTP 503 and no body, as an unreachable server behind a proxy would. */
    public final Set<String> down = Collections.synchronizedSet(new HashSet<String>());
    /** Weather warnings in force, by city code. */
    public final Map<String, String> alarms = new HashMap<String, String>();

    /** The newest app version the server offers; 0 offers none. */
    public volatile int newestVersion;
    public volatile boolean forcedUpdate;

    private StandInServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        addStartRoutes();
        AccountRoutes.add(this);
        FortuneRoutes.add(this);
        ChooseRoutes.add(this);
        FriendsRoutes.add(this);
    }

    /** Forgets everything, as a new server would. */
    public synchronized void reset() {
        for (Collection<?> state : Arrays.<Collection<?>>asList(calls, launches, records,
                sessionIds, applies, blessings, feedback, broken, down)) {
            state.clear();
        }
        for (Map<?, ?> state : Arrays.<Map<?, ?>>asList(users, tokens, avatars, smsCodes, friendships, contacts,
                chooseUsage, alarms)) {
            state.clear();
        }
        newestVersion = 0;
        forcedUpdate = false;
    }

    /** Registers a user with a complete profile and logs it in; returns the user as the app keeps it. */
    public synchronized JsonObject register(String phone, String firstName, String lastName, String birth) {
        User user = new User();
        user.id = users.size() + 1;
        user.phone = phone;
        user.password = "";
        user.firstName = firstName;
        user.lastName = lastName;
        user.birth = birth;
        user.theHour = "子";
        user.perfect = 1;
        users.put(user.id, user);
        String token = "token" + user.id;
        tokens.put(token, user.id);
        return AccountRoutes.userData(this, user, token);
    }

    /** Makes two users friends, as an agreed request would. */
    public synchronized void befriend(int a, int b) {
        FriendsRoutes.friendsOf(this, a).put(b, new FriendsRoutes.Friend());
        FriendsRoutes.friendsOf(this, b).put(a, new FriendsRoutes.Friend());
    }

    /** A friend request from one user to another. */
    public synchronized void apply(int from, int to, String remark) {
        FriendsRoutes.Apply apply = new FriendsRoutes.Apply();
        apply.from = from;
        apply.to = to;
        apply.remark = remark;
        applies.add(apply);
    }

    /** A blessing sent now from one user to another. */
    public synchronized void bless(int from, int to) {
        FriendsRoutes.Bless bless = new FriendsRoutes.Bless();
        bless.from = from;
        bless.to = to;
        bless.time = LocalDateTime.now();
        blessings.add(bless);
    }

    /** The user of the call's token, or null for a guest. */
    public synchronized User user(Call call) {
        Integer id = tokens.get(call.param("token"));
        return id == null ? null : users.get(id);
    }

    /** Starts a server and points the app at it. */
    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer();
        server.mServer.start();
        System.setProperty("goodluck.server", server.address());
        System.setProperty("goodluck.analytics", server.address());
        return server;
    }

    public String address() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public void route(String path, Route route) {
        mRoutes.put(path.toLowerCase(), route);
    }

    private void addStartRoutes() {
        route("/Interface/AndroidLaunch", call -> {
            launches.add(call);
            return null;
        });
        route("/Interface/Init", call -> {
            String sessionId = UUID.randomUUID().toString();
            sessionIds.add(sessionId);
            JsonObject data = new JsonObject();
            data.addProperty("SessionId", sessionId);
            data.addProperty("UtcTime", System.currentTimeMillis());
            return data;
        });
        route("/Interface/AndroidActive", call -> {
            JsonObject report = JsonParser.parseString(call.body).getAsJsonObject();
            if (!sessionIds.contains(report.get("sessionId").getAsString())) {
                return fail(0, "unknown session");
            }
            for (JsonElement record : report.getAsJsonArray("records")) {
                records.add(record.getAsJsonObject());
            }
            return null;
        });
        route("/face/EditionUpdate", call -> {
            int offered = newestVersion;
            if (offered == 0 || (!forcedUpdate && call.param("ignoreVersion").equals(String.valueOf(offered)))) {
                return null;
            }
            JsonObject data = new JsonObject();
            data.addProperty("DownUrl", address() + "/download/goodluck-" + offered + ".apk");
            data.addProperty("Version", String.valueOf(offered));
            JsonArray content = new JsonArray();
            content.add("Version " + offered);
            data.add("UpdateContent", content);
            data.addProperty("UpdateState", forcedUpdate ? "3" : "2");
            return data;
        });
        route("/face/ServiceTime", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("cityTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            return data;
        });
    }

    private void handle(HttpExchange exchange) throws IOException {
        String rawPath = exchange.getRequestURI().getRawPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        int amp = rawPath.indexOf('&');
        String path = amp < 0 ? rawPath : rawPath.substring(0, amp);
        String query = (amp < 0 ? "" : rawPath.substring(amp + 1)) + "&" + (rawQuery == null ? "" : rawQuery);
        byte[] body = read(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("x-www-form-urlencoded")) {
            query += "&" + new String(body, StandardCharsets.UTF_8);
        }
        Call call = new Call(path, query, body);
        calls.add(path);
        if (down.contains(path)) {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
            return;
        }
        JsonObject envelope = new JsonObject();
        Route route = mRoutes.get(path.toLowerCase());
        for (String prefix : mRoutes.keySet()) {
            if (route == null && prefix.endsWith("/") && path.toLowerCase().startsWith(prefix)) {
                route = mRoutes.get(prefix);
            }
        }
        try {
            Object answer;
            synchronized (this) {
                answer = route == null ? fail(0, "unknown route " + path)
                        : broken.contains(path) ? fail(500, "服务器繁忙，请稍后再试") : route.answer(call);
            }
            if (answer instanceof Raw) {
                send(exchange, ((Raw) answer).type, ((Raw) answer).body);
                return;
            }
            Reply reply = answer instanceof Reply ? (Reply) answer : new Reply(1, "success", answer);
            envelope.addProperty("ResultCode", reply.code);
            envelope.addProperty("ResultMessage", reply.message);
            envelope.add("Data", GSON.toJsonTree(reply.data));
        } catch (Exception e) {
            envelope.addProperty("ResultCode", 500);
            envelope.addProperty("ResultMessage", String.valueOf(e));
            envelope.add("Data", null);
        }
        send(exchange, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}
