package com.dalrotia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Server stand-in, the publishing API: login token, users, content items and their status, uploads.
 * It serves every path that no other part routes ("/"); a doubled leading slash, as baseUrl + "/api/..." gives, is
 * the same path.
 * Every endpoint but the login needs the token of a login in the Authorization header, else it answers 401.
 * Users and the first content items come from publish-seed.json beside this file; /files/ serves files/ beside it.
 * Content status (contStatus): 0 draft, 1 waiting for audit, 2 published, 3 rejected.
 */
public class PublishApi {
    public static final String DRAFT = "0", AUDITING = "1", PUBLISHED = "2", REJECTED = "3";
    private static final String[] STATUS_NAMES = {"草稿", "待审核", "已发布", "已驳回"};
    /** Points a user earns for a share. */
    public static final int SHARE_POINTS = 5;
    private static final Path FILES = Path.of("stubs/server/files").toAbsolutePath().normalize();

    /** One endpoint: the user of the request's token and the request. */
    public interface Endpoint {
        void handle(JsonObject user, StubServer.Request request) throws IOException;
    }

    private final StubServer server;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    /** Users by the appId they log in with. */
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    /** Content items, oldest first. */
    private final List<JsonObject> contents = new ArrayList<>();
    private long nextId = 1;

    PublishApi(StubServer server) {
        this.server = server;
        JsonObject seed = readSeed();
        for (JsonElement user : seed.getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("appId").getAsString(), user.getAsJsonObject());
        }
        for (JsonElement item : seed.getAsJsonArray("contents")) {
            JsonObject content = item.getAsJsonObject();
            addContent(content.get("createId").getAsInt(), content);
        }
        server.route("/", this::handle);
        endpoint("api/system/user/getCurrentUserInfo", (user, request) -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("msg", "success");
            answer.add("data", user);
            request.sendJson(answer);
        });
        Endpoint list = (user, request) -> {
            JsonObject body = request.json(JsonObject.class);
            Map<String, String> query = request.query();
            request.sendJson(page(user.get("userId").getAsInt(), string(body, "contStatus"), string(body, "title"), string(body, "dataObjId"),
                    Integer.parseInt(query.getOrDefault("pageNum", "0")), Integer.parseInt(query.getOrDefault("pageSize", "20"))));
        };
        endpoint("api/product/cmsContent/appPageCmsContentList", list);
        endpoint("api/product/cmsContent/getMyListByDetails", list);
        endpoint("api/integral/getShareIntegral", (user, request) -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("msg", "success");
            answer.add("data", share(user));
            request.sendJson(answer);
        });
        server.route("/files/", this::file);
        composeEndpoints();
        new ComposeApi(this); // photo set and video saves
    }

    /** Grants the user SHARE_POINTS for one share: counts the share and adds the points to the user's integral. */
    public synchronized JsonObject share(JsonObject user) {
        int shares = user.has("shareCount") ? user.get("shareCount").getAsInt() : 0;
        int integral = user.has("integral") ? user.get("integral").getAsInt() : 0;
        user.addProperty("shareCount", shares + 1);
        user.addProperty("integral", integral + SHARE_POINTS);
        JsonObject granted = new JsonObject();
        granted.addProperty("points", SHARE_POINTS);
        granted.addProperty("integral", integral + SHARE_POINTS);
        return granted;
    }

    /** Serves the files in stubs/server/files/ (images the content links to) without a token, as a file host does. */
    private void file(StubServer.Request request) throws IOException {
        Path file = FILES.resolve(request.path().replaceAll("^/+files/", "")).normalize();
        if (!file.startsWith(FILES) || !Files.isRegularFile(file)) {
            request.send(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(file);
        request.send(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
    }

    /** Serves path (without leading slashes) with the endpoint; its caller must hold a valid token. */
    public void endpoint(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    private void handle(StubServer.Request request) throws IOException {
        // "//api/x" (baseUrl + "/api/x") reads as authority "api" and path "/x": join them back
        String authority = request.exchange.getRequestURI().getRawAuthority();
        String path = ((authority == null ? "" : authority) + request.path()).replaceAll("^/+", "");
        if (path.equals("api/auth/getLoginToken")) {
            login(request);
            return;
        }
        Endpoint endpoint = endpoints.get(path);
        if (endpoint == null) {
            request.send(404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject user = userOf(request);
        if (user == null) {
            request.send(401, "application/json", "{\"code\":401,\"msg\":\"invalid token\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        endpoint.handle(user, request);
    }

    /** The user whose token the request carries, or null. */
    public JsonObject userOf(StubServer.Request request) {
        String token = request.header("Authorization");
        return token == null ? null : tokens.get(token);
    }

    private void login(StubServer.Request request) throws IOException {
        JsonObject user = users.get(string(request.json(JsonObject.class), "appId"));
        JsonObject answer = new JsonObject();
        if (user == null) {
            answer.addProperty("msg", "unknown app");
            answer.addProperty("token", "");
        } else {
            String token = UUID.randomUUID().toString();
            tokens.put(token, user);
            answer.addProperty("msg", "success");
            answer.addProperty("token", token);
        }
        request.sendJson(answer);
    }

    /** Stores a new item for the user: gives it an id, creator, creation time and (if none) draft status. */
    public synchronized JsonObject addContent(int userId, JsonObject item) {
        item.addProperty("id", nextId++);
        item.addProperty("createId", userId);
        item.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        if (!item.has("concatTitle")) item.addProperty("concatTitle", string(item, "title"));
        setStatus(item, item.has("contStatus") ? item.get("contStatus").getAsString() : DRAFT);
        contents.add(item);
        return item;
    }

    public synchronized JsonObject content(long id) {
        for (JsonObject item : contents) {
            if (item.get("id").getAsLong() == id) return item;
        }
        return null;
    }

    public synchronized void setStatus(JsonObject item, String status) {
        item.addProperty("contStatus", status);
        item.addProperty("statusFlag", STATUS_NAMES[Integer.parseInt(status)]);
    }

    /** The user's items of a status whose title holds the given text, of one dataObjId unless kind is "", newest first, one zero-based page. */
    public synchronized JsonArray page(int userId, String status, String title, String kind, int page, int size) {
        List<JsonObject> found = new ArrayList<>();
        for (int i = contents.size() - 1; i >= 0; i--) {
            JsonObject item = contents.get(i);
            if (item.get("createId").getAsInt() == userId && string(item, "contStatus").equals(status)
                    && string(item, "title").contains(title) && (kind.isEmpty() || string(item, "dataObjId").equals(kind))) found.add(item);
        }
        JsonArray rows = new JsonArray();
        for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) rows.add(found.get(i));
        return rows;
    }

    static String string(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject readSeed() {
        try (Reader reader = Files.newBufferedReader(Path.of("stubs/server/publish-seed.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- compose screens: columns, topics, keywords, uploads, the article save chain ----

    /** Uploaded files by key. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<JsonObject> keywords = new ArrayList<>();

    private void composeEndpoints() {
        JsonObject seed = readJson("stubs/server/compose-seed.json");
        for (JsonElement name : seed.getAsJsonArray("keywords")) addKeyword(name.getAsString());
        endpoint("api/product/cmsSection/getUserPlateScopeTreeList", (user, request) -> {
            JsonElement columns = seed.getAsJsonObject("columns").get(user.get("userId").getAsString());
            JsonObject answer = answer(0, "success");
            answer.add("data", columns == null ? new JsonArray() : columns);
            request.sendJson(answer);
        });
        endpoint("api/product/cmsSubject/getSubjectListType", (user, request) -> {
            JsonObject answer = answer(0, "success");
            answer.add("rows", seed.getAsJsonArray("subjects"));
            request.sendJson(answer);
        });
        endpoint("api/product/cmsKeyword/list", (user, request) -> {
            JsonObject answer = answer(0, "success");
            synchronized (this) {
                answer.add("rows", StubServer.GSON.toJsonTree(keywords));
            }
            request.sendJson(answer);
        });
        endpoint("api/product/cmsKeyword/add", (user, request) -> {
            String name = string(request.json(JsonObject.class), "keyName").trim();
            request.sendJson(name.isEmpty() ? answer(500, "关键词不能为空")
                    : addKeyword(name) ? answer(0, "success") : answer(500, "关键词已存在"));
        });
        server.route("/obs/", request -> {
            String key = request.path().substring("/obs/".length());
            if (request.method().equals("PUT")) {
                key = UUID.randomUUID() + "-" + key;
                files.put(key, request.body());
                JsonObject answer = new JsonObject();
                answer.addProperty("url", server.url() + "obs/" + key);
                request.sendJson(answer);
            } else if (files.containsKey(key)) {
                request.send(200, "application/octet-stream", files.get(key));
            } else {
                request.send(404, "text/plain", new byte[0]);
            }
        });
        endpoint("api/product/cmsContentArticle/saveOrUpdate", (user, request) -> {
            JsonObject body = request.json(JsonObject.class);
            if (string(body, "title").isEmpty()) {
                request.sendJson(answer(500, "标题不能为空"));
                return;
            }
            JsonObject item;
            synchronized (this) {
                item = string(body, "contentId").isEmpty() ? null : own(user, string(body, "contentId"));
                if (item == null && !string(body, "contentId").isEmpty()) {
                    request.sendJson(answer(500, "稿件不存在"));
                    return;
                }
                if (item == null) {
                    item = new JsonObject();
                    item.addProperty("dataObjId", 1);
                    item.addProperty("createBy", string(user, "userName"));
                    addContent(user.get("userId").getAsInt(), item);
                }
                // every field as sent, and the article record's names for those it names otherwise
                for (Map.Entry<String, JsonElement> field : body.entrySet()) {
                    if (!field.getKey().equals("appId") && !field.getKey().equals("contentId")) item.add(field.getKey(), field.getValue());
                }
                item.addProperty("concatTitle", string(body, "title"));
                item.addProperty("keywords", string(body, "articleKey"));
                item.addProperty("displayTime", string(body, "showTime"));
                item.addProperty("displayTimeForString", string(body, "showTime"));
                item.addProperty("coverImgUrl", string(body, "coverImgUrlStr"));
                item.addProperty("contentAttr", string(body, "attribute"));
                item.addProperty("contId", item.get("id").getAsLong());
                item.addProperty("articleId", item.get("id").getAsLong());
            }
            JsonObject answer = answer(0, "success");
            answer.add("id", item.get("id"));
            answer.add("createBy", item.get("createBy"));
            answer.add("cmsContentArticleVO", item);
            request.sendJson(answer);
        });
        endpoint("api/product/cmsContentsection/addSaveall", (user, request) -> {
            JsonArray entries = request.json(JsonArray.class);
            synchronized (this) {
                for (JsonElement entry : entries) {
                    JsonObject item = own(user, string(entry.getAsJsonObject(), "contentId"));
                    if (item == null) {
                        request.sendJson(answer(500, "稿件不存在"));
                        return;
                    }
                    item.add("relateSectionName", entry.getAsJsonObject().get("cmsSectionName"));
                    item.add("sectionIds", entry.getAsJsonObject().get("cmsSectionType"));
                    item.add("sections", entries);
                }
            }
            request.sendJson(answer(0, "success"));
        });
        endpoint("api/product/cmsSubject/updateZt", (user, request) -> {
            JsonObject body = request.json(JsonObject.class);
            synchronized (this) {
                JsonObject item = own(user, string(body, "contentId"));
                if (item != null) {
                    item.add("typeTitle", body.get("typeTitle"));
                    item.add("typeIds", body.get("typeIds"));
                }
                request.sendJson(item == null ? answer(500, "稿件不存在") : answer(0, "success"));
            }
        });
        endpoint("api/workflow/createProIns", (user, request) -> {
            JsonObject body = request.json(JsonObject.class);
            // the process belongs to the official named by processBusinessId; 0 (not yet known) names none
            if (string(body, "processBusinessId").isEmpty() || string(body, "processBusinessId").equals("0")) {
                request.sendJson(answer(500, "流程不存在"));
                return;
            }
            synchronized (this) {
                JsonObject item = own(user, string(body, "documentHeadId"));
                if (item != null) {
                    item.addProperty("proInsId", UUID.randomUUID().toString());
                    setStatus(item, AUDITING);
                }
                request.sendJson(item == null ? answer(500, "稿件不存在") : answer(0, "success"));
            }
        });
        endpoint("api/product/cmsContent/selfApprove", (user, request) -> {
            synchronized (this) {
                JsonObject item = own(user, request.query().getOrDefault("contentId", ""));
                if (item != null) {
                    item.addProperty("approveTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
                    setStatus(item, PUBLISHED);
                }
                request.sendJson(item == null ? answer(500, "稿件不存在") : answer(0, "success"));
            }
        });
        // drops the item's editing cache; the item stays as it is (a draft when only saved)
        endpoint("api/product/cmsContent/deleteRedis", (user, request) ->
                request.sendJson(own(user, request.query().getOrDefault("contentId", "")) == null
                        ? answer(500, "稿件不存在") : answer(0, "success")));
        endpoint("api/product/cmsContentArticle/getArticleDetail", (user, request) -> {
            JsonObject item = own(user, request.query().getOrDefault("id", ""));
            JsonObject answer = item == null ? answer(500, "稿件不存在") : answer(0, "success");
            synchronized (this) {
                if (item != null) answer.add("cmsContentArticleVO", item.deepCopy());
            }
            request.sendJson(answer);
        });
    }

    /** The user's item of that id, or null. */
    private synchronized JsonObject own(JsonObject user, String id) {
        JsonObject item;
        try {
            item = content(Long.parseLong(id));
        } catch (NumberFormatException e) {
            return null;
        }
        return item != null && item.get("createId").getAsInt() == user.get("userId").getAsInt() ? item : null;
    }

    /** Adds the keyword unless there is one of that name. */
    private synchronized boolean addKeyword(String name) {
        for (JsonObject keyword : keywords) {
            if (string(keyword, "keyName").equals(name)) return false;
        }
        JsonObject keyword = new JsonObject();
        keyword.addProperty("keyId", String.valueOf(keywords.size() + 1));
        keyword.addProperty("keyName", name);
        keywords.add(keyword);
        return true;
    }

    private static JsonObject answer(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static JsonObject readJson(String path) {
        try (Reader reader = Files.newBufferedReader(Path.of(path), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
