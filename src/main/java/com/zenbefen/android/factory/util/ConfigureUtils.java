/*
 * Reads the asset config once, when the class is first used, and turns nested JSON objects into
 * flat maps with "/"-joined keys. config_map gets the leaves of the "app" object; modules keeps
 * the "modules" object, so each per-sign lookup flattens that module's "attrs" or "api" part into
 * a new map on every call. getUrl builds request addresses from an api map, and getMultiValue and
 * getMultiColor read a map with a fallback default.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.graphics.Color;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.variable.Variable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The modules' configuration, from the data file assets/module_config.json: the app's attributes
 * (config_map) and, per module sign, its attributes (module_data) and its API paths (api_data).
 * Nested keys are joined with "/" ("attrs/colorScheme"). API paths are relative to the server
 * address (BaseApplication.getServerUrl()).
 */
public class ConfigureUtils {
    public static final String CONFIG_FILE = "module_config.json";
    public static Map<String, String> config_map = new HashMap<>();
    /**
     * Stays an empty object when the file has no "modules" object, so every lookup then gives an
     * empty map.
     */
    private static JSONObject modules = new JSONObject();

    static {
        // This runs in the static initializer, so a missing or malformed file surfaces as
        // ExceptionInInitializerError on first use of the class, and the class stays unusable
        // afterwards.
        load(BaseApplication.getInstance());
    }

    private static void load(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at end of stream, ending the loop; the whole file is gathered before
            // it is decoded as UTF-8.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            JSONObject root = new JSONObject(out.toString("UTF-8"));
            JSONObject app = root.optJSONObject("app");
            if (app != null) {
                flatten(app, "", config_map);
            }
            if (root.optJSONObject("modules") != null) {
                modules = root.optJSONObject("modules");
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + CONFIG_FILE, e);
        }
    }

    /**
     * Depth-first: each nested object adds its key and "/" to the prefix, and every other value,
     * arrays included, is stored as its optString text. For
     * {"attrs":{"colorScheme":"#ff0000","size":12}} with prefix "" this puts "attrs/colorScheme" =
     * "#ff0000" and "attrs/size" = "12".
     */
    private static void flatten(JSONObject object, String prefix, Map<String, String> into) {
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject child = object.optJSONObject(key);
            if (child != null) {
                flatten(child, prefix + key + "/", into);
            } else {
                into.put(prefix + key, object.optString(key));
            }
        }
    }

    private static Map<String, String> section(String sign, String name) {
        Map<String, String> map = new HashMap<>();
        // A null sign, an unknown sign or a missing part all give an empty map, never null.
        JSONObject module = sign == null ? null : modules.optJSONObject(sign);
        JSONObject part = module == null ? null : module.optJSONObject(name);
        if (part != null) {
            flatten(part, "", map);
        }
        return map;
    }

    /** The module's attributes, keys beginning with "attrs/". */
    public static Map<String, String> getModuleData(String sign) {
        Map<String, String> map = new HashMap<>();
        JSONObject module = sign == null ? null : modules.optJSONObject(sign);
        if (module != null) {
            JSONObject attrs = module.optJSONObject("attrs");
            if (attrs != null) {
                // Unlike section, the keys keep the "attrs/" prefix, so callers look up
                // "attrs/colorScheme" and not "colorScheme".
                flatten(attrs, "attrs/", map);
            }
        }
        return map;
    }

    /** The module's API paths by name. */
    public static Map<String, String> getApiData(String sign) {
        return section(sign, "api");
    }

    /** The full address of an API: the server, the path, and the user's access token. */
    public static String getUrl(Map<String, String> api_data, String key) {
        String path = api_data == null ? null : api_data.get(key);
        if (path == null) {
            return null;
        }
        // An absolute path is used as is; any other path is appended to the server address. An api
        // value "news/list" gives the server address plus "news/list?access_token=" and the token,
        // while "news/list?page=1" gets "&access_token=" instead.
        String url = path.startsWith("http://") || path.startsWith("https://") ? path : BaseApplication.getServerUrl() + path;
        return url + (url.contains("?") ? "&" : "?") + "access_token=" + Variable.SETTING_USER_TOKEN;
    }

    public static String getMultiValue(Map<String, String> map, String key, String defaultValue) {
        String value = map == null ? null : map.get(key);
        // An empty string counts as missing, so a key set to "" in the config falls back to
        // defaultValue.
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    public static int getMultiColor(Map<String, String> map, String key, String defaultColor) {
        try {
            // An unparsable configured color falls back to the default, which is parsed again on
            // its own and so must itself be a valid color string such as "#ff0000".
            return Color.parseColor(getMultiValue(map, key, defaultColor));
        } catch (IllegalArgumentException e) {
            return Color.parseColor(defaultColor);
        }
    }
}
