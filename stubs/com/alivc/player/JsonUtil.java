// Small replacement for the player SDK's com.alivc.player.JsonUtil (own code): reads a field of a JSON
// object, 0 or null when it is missing.
package com.alivc.player;

import org.json.JSONObject;

public class JsonUtil {
    public static int getInt(JSONObject object, String key) {
        return object.optInt(key);
    }

    public static String getString(JSONObject object, String key) {
        return object.optString(key, null);
    }
}
