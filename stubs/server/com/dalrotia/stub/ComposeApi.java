package com.dalrotia.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

/**
 * Server stand-in, the publishing API's saves of the image-set and video screens: a photo set
 * (cmsContentPhoto/eidtOrInsert, answering cmsContentPhotoVO) and a video (cmsContentVideo/saveOrUpdate,
 * answering cmsContentVideoVO). Each stores every field of the request (the photo list, the attribute with
 * the background audio, the video's url and size ...) on a PublishApi content item (dataObjId 2 photo set,
 * 3 video), new or the one named by contentId. The rest of the chain is PublishApi's.
 */
public class ComposeApi {
    private final PublishApi publish;

    ComposeApi(PublishApi publish) {
        this.publish = publish;
        publish.endpoint("api/product/cmsContentPhoto/eidtOrInsert", (user, request) -> save(user, request, 2, "cmsContentPhotoVO"));
        publish.endpoint("api/product/cmsContentVideo/saveOrUpdate", (user, request) -> save(user, request, 3, "cmsContentVideoVO"));
    }

    private void save(JsonObject user, StubServer.Request request, int kind, String voName) throws IOException {
        JsonObject body = request.json(JsonObject.class);
        if (PublishApi.string(body, "title").isEmpty()) {
            request.sendJson(answer(500, "标题不能为空"));
            return;
        }
        String contentId = PublishApi.string(body, "contentId");
        JsonObject item;
        synchronized (publish) {
            item = contentId.isEmpty() ? null : publish.content(Long.parseLong(contentId));
            if (item != null && item.get("createId").getAsInt() != user.get("userId").getAsInt()) item = null;
            if (item == null && !contentId.isEmpty()) {
                request.sendJson(answer(500, "稿件不存在"));
                return;
            }
            if (item == null) {
                item = new JsonObject();
                item.addProperty("dataObjId", kind);
                item.addProperty("createBy", PublishApi.string(user, "userName"));
                publish.addContent(user.get("userId").getAsInt(), item);
            }
            for (Map.Entry<String, JsonElement> field : body.entrySet()) {
                if (!field.getKey().equals("appId") && !field.getKey().equals("contentId")) item.add(field.getKey(), field.getValue());
            }
            item.addProperty("concatTitle", PublishApi.string(body, "title"));
        }
        JsonObject answer = answer(0, "success");
        answer.add("id", item.get("id"));
        answer.add("createBy", item.get("createBy"));
        answer.add(voName, item);
        request.sendJson(answer);
    }

    private static JsonObject answer(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }
}
