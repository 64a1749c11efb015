/*
 * In-memory state of the server replacement (AppServer), not the real server's store: the seed
 * data, users keyed by calling code + number, by username and by third-party open id, each
 * user's one current token, the SMS codes "sent" per number, feedbacks, the issued object-store keys and the hosted files. Methods are synchronized;
 * tests reach it through AppServer.state().
 */
package server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class State {
    /** A second code for the same number within this time is refused. */
    public static final long RESEND_WINDOW_MILLIS = 60_000;

    /** A user; the public fields are the ones LoginData reads, the transient ones are never sent. */
    public static class User {
        public String username;
        public String organizer;
        public String gender;
        public String mobile;
        public String email;
        public String description;
        public String nickname;
        public String avatarBucket;
        public String avatarName;
        public String language;
        public String rongyunToken;
        public List<String> role = new ArrayList<>();
        public String realName;
        public String avatarUrl;
        public transient String mobileAreaCode;
        public transient String password;
        /** The user's current login token; null when logged out. */
        public transient String token;
    }

    private static final class Code {
        final String value;
        final String purpose;
        final long sentAt;
        boolean used;

        Code(String value, String purpose, long sentAt) {
            this.value = value;
            this.purpose = purpose;
            this.sentAt = sentAt;
        }
    }

    public final JsonObject seed;
    public final List<JsonObject> feedbacks = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** Object-store keys handed out by naga/oss/token, by accessKeyId. */
    public final Map<String, JsonObject> ossCredentials = Collections.synchronizedMap(new HashMap<String, JsonObject>());
    /** Invoices requested through naga/invoice, by the goods number (the payment) they are for. */
    public final Map<String, JsonObject> invoices = Collections.synchronizedMap(new HashMap<String, JsonObject>());
    /** Push starts recorded by naga/meetings/{m}/sessions/{s}/videoStartPush, oldest first. */
    public final List<JsonObject> pushStarts = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** How long the object-store keys it issues last (STS keys: one hour). */
    public volatile long ossKeyLifetimeMillis = 60 * 60 * 1000;
    /** Files served for download under files/{name} (the release packages the update record names). */
    public final Map<String, byte[]> files = Collections.synchronizedMap(new HashMap<String, byte[]>());
    /** The circle's questions (CircleRoutes). */
    public final Questions questions = new Questions();
    private final Map<String, User> usersByNumber = new HashMap<>();
    private final Map<String, User> usersByName = new HashMap<>();
    private final Map<String, User> usersByOpenId = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserNumber = 10001;

    State(JsonObject seed) {
        this.seed = seed;
    }

    /** "+86" and "86" name the same calling code. */
    private static String numberKey(String mobileAreaCode, String mobile) {
        return (mobileAreaCode == null ? "" : mobileAreaCode.replaceAll("\\D", "")) + " " + mobile.trim();
    }

    public synchronized User user(String mobileAreaCode, String mobile) {
        return usersByNumber.get(numberKey(mobileAreaCode, mobile));
    }

    public synchronized User userByName(String username) {
        return usersByName.get(username);
    }

    public synchronized User addUser(String mobileAreaCode, String mobile, String password) {
        User user = newUser();
        user.mobileAreaCode = mobileAreaCode;
        user.mobile = mobile;
        user.nickname = mobile;
        user.password = password;
        usersByNumber.put(numberKey(mobileAreaCode, mobile), user);
        return user;
    }

    /** The user of a third-party login (type, open id): the first login makes one, with no number or password. */
    public synchronized User thirdPartyUser(String type, String openId) {
        User user = usersByOpenId.get(type + " " + openId);
        if (user == null) {
            user = newUser();
            user.nickname = user.username;
            usersByOpenId.put(type + " " + openId, user);
        }
        return user;
    }

    private User newUser() {
        User user = new User();
        user.username = "u" + nextUserNumber++;
        // the token the RongCloud stand-in (io.rong.imlib.RongIMClient.tokenFor) connects this user with
        user.rongyunToken = "rong:" + java.util.Base64.getUrlEncoder().withoutPadding()
                .encodeToString(user.username.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        user.role.add("USER");
        usersByName.put(user.username, user);
        return user;
    }

    /** Starts a new session: the fresh token replaces the user's earlier one. */
    public synchronized String newToken(User user) {
        user.token = randomHex(16);
        return user.token;
    }

    /** The user when the token is that user's current one, else null. */
    public synchronized User authenticate(String username, String token) {
        User user = username == null ? null : usersByName.get(username);
        return user != null && user.token != null && user.token.equals(token) ? user : null;
    }

    public synchronized void endToken(User user) {
        user.token = null;
    }

    /** A new random 6-digit code for the number, or null while the last one is within the resend window. */
    public synchronized String issueCode(String mobileAreaCode, String mobile, String purpose) {
        String key = numberKey(mobileAreaCode, mobile);
        Code last = codes.get(key);
        long now = System.currentTimeMillis();
        if (last != null && now - last.sentAt < RESEND_WINDOW_MILLIS) {
            return null;
        }
        String value = String.format("%06d", random.nextInt(1000000));
        codes.put(key, new Code(value, purpose, now));
        lastCodes.put(mobile.trim(), value);
        return value;
    }

    /** True once for the code last issued to the number for this purpose; the code is then used up. */
    public synchronized boolean useCode(String mobileAreaCode, String mobile, String purpose, String value) {
        String key = numberKey(mobileAreaCode, mobile);
        Code code = codes.get(key);
        if (code == null || code.used || !code.purpose.equals(purpose) || !code.value.equals(value)) {
            return false;
        }
        code.used = true;
        return true;
    }

    /** Test hook: the code last "sent" to this number (any calling code), null if none. */
    public synchronized String lastCode(String mobile) {
        return lastCodes.get(mobile.trim());
    }

    public synchronized String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
