package com.dalrotia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Server stand-in, the community API: users, follows, friendships and requests, messages (spots and voting posts: SpotVotingApi).
 * Seed data: stubs/server/community-seed.json. Every call names its user by access_token; answers
 * are JSON objects, failures {"ErrorCode": ..., "ErrorText": ...}.
 */
public class CommunityApi {
    static final String SEED = "stubs/server/community-seed.json";
    /** Rows per page of a chat. */
    static final int PAGE = 10;

    private final StubServer server;
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    public final Set<String> follows = new HashSet<>();
    public final Set<String> friends = new HashSet<>();
    /** A chat's rows, messages and friend requests, in id order. */
    public final List<Map<String, Object>> rows = new ArrayList<>();
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    private int nextId = 1;

    CommunityApi(StubServer server) throws IOException {
        this.server = server;
        Path seed = Paths.get(SEED);
        if (Files.exists(seed)) {
            JsonObject data = StubServer.GSON.fromJson(Files.readString(seed), JsonObject.class);
            for (JsonElement u : data.getAsJsonArray("users")) users.put(u.getAsJsonObject().get("id").getAsString(), u.getAsJsonObject());
            for (JsonElement f : data.getAsJsonArray("friends")) {
                friends.add(pair(f.getAsJsonArray().get(0).getAsString(), f.getAsJsonArray().get(1).getAsString()));
            }
            for (JsonElement m : data.getAsJsonArray("messages")) {
                JsonObject o = m.getAsJsonObject();
                Map<String, Object> row = message(o.get("from").getAsString(), o.get("to").getAsString(), "1", o.get("send_time").getAsLong());
                row.put("message", o.get("message").getAsString());
            }
            for (JsonElement a : data.getAsJsonArray("applies")) {
                JsonObject o = a.getAsJsonObject();
                apply(o.get("from").getAsString(), o.get("to").getAsString(), o.get("text").getAsString(), o.get("send_time").getAsLong());
            }
        }
        server.route("/community/", this::handle);
    }

    static String pair(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    private synchronized Map<String, Object> message(String from, String to, String mtype, long time) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", nextId++);
        row.put("from", from);
        row.put("to", to);
        row.put("mtype", mtype);
        row.put("send_time", time);
        rows.add(row);
        return row;
    }

    private synchronized Map<String, Object> apply(String from, String to, String text, long time) {
        Map<String, Object> row = message(from, to, null, time);
        row.remove("mtype");
        row.put("apply_id", "a" + row.get("id"));
        row.put("text", text);
        row.put("status", "1");
        return row;
    }

    private static JsonObject error(String code, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("ErrorCode", code);
        o.addProperty("ErrorText", text);
        return o;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private void handle(StubServer.Request req) throws IOException {
        String path = req.path().substring("/community/".length());
        if (path.startsWith("files/")) {
            byte[] bytes = files.get(path.substring("files/".length()));
            if (bytes == null) req.send(404, "text/plain", new byte[0]);
            else req.send(200, "application/octet-stream", bytes);
            return;
        }
        Map<String, String> p = new LinkedHashMap<>(req.query());
        Map<String, StubServer.Part> parts = req.multipart();
        if (parts == null) p.putAll(StubServer.Request.parseForm(req.bodyText()));
        else parts.forEach((k, v) -> { if (v.filename == null) p.put(k, v.text()); });
        String me = null;
        for (JsonObject u : users.values()) {
            if (u.get("token").getAsString().equals(p.get("access_token"))) me = u.get("id").getAsString();
        }
        Object answer;
        synchronized (this) {
            answer = me == null ? error("no_login", "请先登录") : call(path, me, p, parts);
        }
        req.sendJson(answer);
    }

    private Object call(String path, String me, Map<String, String> p, Map<String, StubServer.Part> parts) {
        String other = p.get("user_id");
        if (path.startsWith("care/")) other = p.get("uorf_id");
        if (!path.equals("friend/deleteApply") && (other == null || !users.containsKey(other) || other.equals(me))) {
            return error("no_user", "用户不存在");
        }
        JsonObject ok = new JsonObject();
        switch (path) {
            case "message/list":
                return list(me, other, p.get("message_id"), p.get("get_type"));
            case "message/push": {
                Map<String, Object> row;
                StubServer.Part img = parts == null ? null : parts.get("imgfile");
                StubServer.Part audio = parts == null ? null : parts.get("audiofile");
                if (img != null) {
                    row = message(me, other, "2", now());
                    row.put("imgs", List.of(store(img)));
                } else if (audio != null) {
                    row = message(me, other, "3", now());
                    row.put("audio", store(audio));
                    row.put("audio_duration", p.getOrDefault("period", "0"));
                } else if (p.get("message") != null && !p.get("message").isEmpty()) {
                    row = message(me, other, "1", now());
                    row.put("message", p.get("message"));
                } else {
                    return error("empty", "消息不能为空");
                }
                return view(row, me);
            }
            case "friend/verify":
                ok.addProperty("is_friend", friends.contains(pair(me, other)) ? "1" : "0");
                return ok;
            case "care/care":
                if (!follows.add(me + ">" + other)) return error("cared", "已关注");
                ok.addProperty("is_care", "1");
                return ok;
            case "care/deleteCare":
                if (!follows.remove(me + ">" + other)) return error("not_cared", "未关注");
                ok.addProperty("is_care", "0");
                return ok;
            case "friend/remove":
                if (!friends.remove(pair(me, other))) return error("not_friend", "不是好友");
                ok.addProperty("is_friend", "0");
                return ok;
            case "friend/apply":
                if (friends.contains(pair(me, other))) return error("friend", "已经是好友");
                return view(apply(me, other, p.getOrDefault("text", ""), now()), me);
            case "friend/processApply":
                for (Map<String, Object> row : rows) {
                    if (row.containsKey("apply_id") && other.equals(row.get("from")) && me.equals(row.get("to")) && "1".equals(row.get("status"))) {
                        row.put("status", "2");
                        friends.add(pair(me, other));
                        ok.addProperty("is_friend", "1");
                        return ok;
                    }
                }
                return error("no_apply", "没有待处理的申请");
            case "friend/deleteApply":
                for (Map<String, Object> row : rows) {
                    if (row.get("apply_id") != null && row.get("apply_id").equals(p.get("apply_id"))
                            && (me.equals(row.get("from")) || me.equals(row.get("to")))) {
                        rows.remove(row);
                        ok.addProperty("apply_id", p.get("apply_id"));
                        return ok;
                    }
                }
                return error("no_apply", "申请不存在");
            default:
                return error("no_api", "没有这个接口");
        }
    }

    /** The chat of me and other: the newest page; get_type 2, all after message_id; get_type 1, the page before it. */
    private JsonObject list(String me, String other, String messageId, String getType) {
        List<Map<String, Object>> chat = new ArrayList<>();
        int after = "2".equals(getType) ? Integer.parseInt(messageId) : 0;
        int before = "1".equals(getType) ? Integer.parseInt(messageId) : Integer.MAX_VALUE;
        for (Map<String, Object> row : rows) {
            int id = (Integer) row.get("id");
            boolean between = (me.equals(row.get("from")) && other.equals(row.get("to"))) || (other.equals(row.get("from")) && me.equals(row.get("to")));
            if (between && id > after && id < before) chat.add(row);
        }
        if (!"2".equals(getType) && chat.size() > PAGE) chat = chat.subList(chat.size() - PAGE, chat.size());
        JsonArray data = new JsonArray();
        for (Map<String, Object> row : chat) data.add(view(row, me));
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    /** A row as the app reads it. */
    private JsonObject view(Map<String, Object> row, String me) {
        JsonObject o = StubServer.GSON.toJsonTree(row).getAsJsonObject();
        JsonObject from = users.get((String) row.get("from"));
        o.remove("from");
        o.remove("to");
        o.addProperty("user_id", from.get("id").getAsString());
        if (row.containsKey("apply_id")) {
            o.addProperty("nickname", from.get("nickname").getAsString());
            o.addProperty("avatar", from.get("avatar").getAsString());
            o.addProperty("status_text", "2".equals(row.get("status")) ? "已添加" : "等待验证");
        } else {
            o.addProperty("send_uname", from.get("nickname").getAsString());
            o.addProperty("send_uavatar", from.get("avatar").getAsString());
        }
        return o;
    }

    private String store(StubServer.Part part) {
        String name = files.size() + 1 + "-" + part.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, part.data);
        return server.url() + "community/files/" + name;
    }
}
