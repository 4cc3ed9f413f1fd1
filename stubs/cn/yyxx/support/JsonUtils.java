// Stand-in for the cn.yyxx.support library (not served by any registry): JSON helpers.
package cn.yyxx.support;

import org.json.JSONObject;

public final class JsonUtils {
    /** True when the object holds the key (a JSON null counts as absent). */
    public static boolean hasJsonKey(JSONObject json, String key) {
        return json != null && key != null && json.has(key) && !json.isNull(key);
    }
}
