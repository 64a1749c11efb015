// Plain stand-in for the player SDK's com.alivc.videochat.player.AuthControl (own code, not the
// vendor's): the vendor's auth service cannot be reached from this build, so a key counts as valid
// when both of its parts are given. The result of the last check is kept in the auth map
// ("player", "infoReport" -> "true"/"false"); before any check the map is empty.
package com.alivc.videochat.player;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AuthControl {
    private final Map<String, String> authMap = new ConcurrentHashMap<>();

    public AuthControl(Context context) {
    }

    public void checkTopValid(AccessKey key) {
        boolean valid = key != null && !TextUtils.isEmpty(key.getAccessId())
                && !TextUtils.isEmpty(key.getAccessKey());
        authMap.put("player", String.valueOf(valid));
        authMap.put("infoReport", String.valueOf(valid));
    }

    public boolean isPlayerAuthed() {
        return "true".equals(authMap.get("player"));
    }

    public boolean isInfoReportAuthed() {
        return "true".equals(authMap.get("infoReport"));
    }

    public Map<String, String> getAuthMap() {
        return authMap;
    }
}
