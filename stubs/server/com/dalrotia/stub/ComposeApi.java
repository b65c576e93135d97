package com.dalrotia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Server stand-in, the publishing API's compose chain as the image-set and video screens call it: file
 * uploads (PUT obs/{name}, answering the file's url and size; GET gives the file back), saving a photo set
 * (cmsContentPhoto/eidtOrInsert) or a video (cmsContentVideo/saveOrUpdate) with every field of the request,
 * then addSaveall (columns), updateZt (topics), createProIns (to audit), selfApprove (published) and
 * deleteRedis (the draft's editing lock). Items are PublishApi's content items (dataObjId 2 photo set, 3 video).
 */
public class ComposeApi {
    private final PublishApi publish;
    private final String base;
    private final List<byte[]> files = new CopyOnWriteArrayList<>();
    /** Items whose draft an editor holds open, by id; deleteRedis releases one. */
    public final Map<Long, Integer> editing = new ConcurrentHashMap<>();

    ComposeApi(StubServer server, PublishApi publish) {
        this.publish = publish;
        this.base = server.url();
        server.route("/obs/", this::obs);
        publish.endpoint("api/product/cmsContentPhoto/eidtOrInsert", (user, request) -> save(user, request, 2, "cmsContentPhotoVO"));
        publish.endpoint("api/product/cmsContentVideo/saveOrUpdate", (user, request) -> save(user, request, 3, "cmsContentVideoVO"));
        publish.endpoint("api/product/cmsContentsection/addSaveall", (user, request) -> {
            JsonArray infos = request.json(JsonArray.class);
            for (JsonElement info : infos) {
                JsonObject item = own(user, info.getAsJsonObject().get("contentId").getAsLong());
                if (item == null) {
                    request.sendJson(answer(500, "no such content"));
                    return;
                }
                item.add("sections", info);
            }
            request.sendJson(answer(0, "success"));
        });
        publish.endpoint("api/product/cmsSubject/updateZt", (user, request) -> {
            JsonObject body = request.json(JsonObject.class);
            JsonObject item = own(user, body.get("contentId").getAsLong());
            if (item != null) {
                item.addProperty("subjectNames", PublishApi.string(body, "typeTitle"));
                item.addProperty("subjectIds", PublishApi.string(body, "typeIds"));
            }
            request.sendJson(answer(item == null ? 500 : 0, item == null ? "no such content" : "success"));
        });
        publish.endpoint("api/workflow/createProIns", (user, request) ->
                status(user, request, Long.parseLong(PublishApi.string(request.json(JsonObject.class), "documentHeadId")), PublishApi.AUDITING));
        for (String prefix : new String[]{"/api/product/cmsContent/", "//api/product/cmsContent/"}) {
            server.route(prefix + "selfApprove/", request -> withUser(request, user -> status(user, request, lastId(request), PublishApi.PUBLISHED)));
            server.route(prefix + "deleteRedis/", request -> withUser(request, user -> {
                editing.remove(lastId(request));
                request.sendJson(answer(0, "success"));
            }));
        }
    }

    private void save(JsonObject user, StubServer.Request request, int kind, String voName) throws IOException {
        JsonObject body = request.json(JsonObject.class);
        String contentId = PublishApi.string(body, "contentId");
        JsonObject item = contentId.isEmpty() ? null : own(user, Long.parseLong(contentId));
        if (!contentId.isEmpty() && item == null) {
            request.sendJson(answer(500, "no such content"));
            return;
        }
        if (item == null) {
            body.addProperty("dataObjId", kind);
            body.addProperty("extLink", PublishApi.string(body, "extLink"));
            item = publish.addContent(user.get("userId").getAsInt(), body);
        } else {
            for (Map.Entry<String, JsonElement> field : body.entrySet()) item.add(field.getKey(), field.getValue());
        }
        editing.put(item.get("id").getAsLong(), user.get("userId").getAsInt());
        JsonObject answer = answer(0, "success");
        answer.addProperty("id", item.get("id").getAsLong());
        answer.addProperty("createBy", PublishApi.string(user, "userName"));
        answer.add(voName, item);
        request.sendJson(answer);
    }

    private void status(JsonObject user, StubServer.Request request, long id, String status) throws IOException {
        JsonObject item = own(user, id);
        if (item != null) publish.setStatus(item, status);
        request.sendJson(answer(item == null ? 500 : 0, item == null ? "no such content" : "success"));
    }

    private JsonObject own(JsonObject user, long id) {
        JsonObject item = publish.content(id);
        return item != null && item.get("createId").getAsInt() == user.get("userId").getAsInt() ? item : null;
    }

    private static long lastId(StubServer.Request request) {
        String path = request.path();
        return Long.parseLong(path.substring(path.lastIndexOf('/') + 1));
    }

    private interface UserHandler {
        void handle(JsonObject user) throws IOException;
    }

    private void withUser(StubServer.Request request, UserHandler handler) throws IOException {
        JsonObject user = publish.userOf(request);
        if (user == null) {
            request.send(401, "application/json", "{\"code\":401,\"msg\":\"invalid token\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            handler.handle(user);
        }
    }

    /** PUT obs/{name} stores the body as a new file; GET obs/{n}/{name} gives file n back. */
    private void obs(StubServer.Request request) throws IOException {
        String name = request.path().substring("/obs/".length());
        if (request.method().equals("PUT")) {
            files.add(request.body());
            JsonObject answer = new JsonObject();
            answer.addProperty("url", base + "obs/" + (files.size() - 1) + "/" + name);
            answer.addProperty("size", request.body().length);
            request.sendJson(answer);
            return;
        }
        int slash = name.indexOf('/');
        int index = slash < 0 ? -1 : Integer.parseInt(name.substring(0, slash));
        if (index < 0 || index >= files.size()) {
            request.send(404, "text/plain", new byte[0]);
        } else {
            request.send(200, "application/octet-stream", files.get(index));
        }
    }

    private static JsonObject answer(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }
}
