package com.meizu.comm.debug;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses config text into a JSON tree.
 */
public class JsonUtils {

    /**
     * Public as well as returned by getInstance; both give the same object.
     */
    public static final JsonUtils INSTANCE = new JsonUtils();

    public static JsonUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null for empty or malformed text, so the binder skips it.
     */
    public JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            // The error is printed and swallowed; callers must handle null.
            e.printStackTrace();
            return null;
        }
    }
}
