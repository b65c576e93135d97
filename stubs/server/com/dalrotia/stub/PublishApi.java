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
            request.sendJson(page(user.get("userId").getAsInt(), string(body, "contStatus"), string(body, "title"),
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

    /** The user's items of a status whose title holds the given text, newest first, one zero-based page. */
    public synchronized JsonArray page(int userId, String status, String title, int page, int size) {
        List<JsonObject> found = new ArrayList<>();
        for (int i = contents.size() - 1; i >= 0; i--) {
            JsonObject item = contents.get(i);
            if (item.get("createId").getAsInt() == userId && string(item, "contStatus").equals(status)
                    && string(item, "title").contains(title)) found.add(item);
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
}
