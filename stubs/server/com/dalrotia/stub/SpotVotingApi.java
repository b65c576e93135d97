package com.dalrotia.stub;

import com.dalrotia.stub.StubServer.Part;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Server stand-in, spots and voting posts of the community API (multipart posts, kept in memory):
 * spot/topic/create (tuwenol_topic_create) stores a spot with its cover; voting/post/upload stores a
 * voting post's photos, video and audio and answers notice and copywriting_credit, or ErrorText.
 */
public class SpotVotingApi {
    /** Credits a post earns per stored file. */
    static final int CREDIT_PER_FILE = 2;

    /** Stored spots and posts: the parts they were posted with, by field name, plus "access_token". */
    public final List<Map<String, Part>> spots = new CopyOnWriteArrayList<>();
    public final List<Map<String, Part>> posts = new CopyOnWriteArrayList<>();

    SpotVotingApi(StubServer server) {
        server.route("/spot/topic/create", this::createSpot);
        server.route("/voting/post/upload", this::uploadPost);
    }

    private void createSpot(StubServer.Request r) throws IOException {
        Map<String, Part> parts = parts(r);
        Part cover = parts.get("indexpic");
        String error = null;
        if (text(parts, "title").isEmpty()) {
            error = "请填写标题";
        } else if (cover == null || cover.filename == null || cover.data.length == 0) {
            error = "请添加封面";
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            try {
                if (!format.parse(text(parts, "end_time")).after(format.parse(text(parts, "start_time")))) {
                    error = "结束时间不能早于开始时间";
                }
            } catch (ParseException e) {
                error = "时间格式错误";
            }
        }
        if (error != null) {
            r.send(400, "application/json; charset=utf-8", StubServer.GSON.toJson(Map.of("ErrorText", error)).getBytes(StandardCharsets.UTF_8));
            return;
        }
        spots.add(parts);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("id", spots.size());
        for (String key : new String[]{"title", "brief", "style", "start_time", "end_time", "is_reward", "film_device", "is_comment"}) {
            answer.put(key, text(parts, key));
        }
        r.sendJson(answer);
    }

    private void uploadPost(StubServer.Request r) throws IOException {
        Map<String, Part> parts = parts(r);
        int files = 0;
        for (Map.Entry<String, Part> e : parts.entrySet()) {
            if (e.getValue().filename != null && !e.getKey().equals("videoimages[]")) {
                files++;
            }
        }
        String error = null;
        if (files == 0) {
            error = "请上传图片、视频或音频";
        } else if (parts.containsKey("audios[]") && !text(parts, "audios_info[]").matches("\\d+")) {
            error = "音频时长错误";
        }
        if (error != null) {
            r.sendJson(Map.of("ErrorText", error));
            return;
        }
        posts.add(parts);
        r.sendJson(Map.of("notice", "发布成功，等待审核", "copywriting_credit", "获得" + files * CREDIT_PER_FILE + "积分"));
    }

    private static String text(Map<String, Part> parts, String key) {
        Part part = parts.get(key);
        return part == null ? "" : part.text();
    }

    /** The parts of a multipart/form-data body, with the query's access_token as a plain part. */
    static Map<String, Part> parts(StubServer.Request r) throws IOException {
        Map<String, Part> parts = new LinkedHashMap<>();
        parts.put("access_token", new Part(null, r.query().getOrDefault("access_token", "").getBytes(StandardCharsets.UTF_8)));
        Map<String, Part> body = r.multipart();
        if (body != null) {
            parts.putAll(body);
        }
        return parts;
    }
}
