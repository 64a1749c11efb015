/*
 * Account calls of the server replacement (AppServer), not the real server: SMS codes (printed to
 * the log, never sent), register, login, WeChat's access token and the WeChat login, password
 * reset, logout, feedback, profile update and the user lookup. The status codes are copies of the numbers in the app's org.sydarel.util.ChatState,
 * which ResultSubscriber turns into messages; the server does not use app classes.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

final class AccountRoutes {
    static final int USER_NOT_EXIST = 101;
    static final int ACCOUNT_OR_PASSWORD_ERROR = 102;
    static final int PHONE_ALREADY_EXISTS = 104;
    static final int SEND_CODE_TOO_FREQUENT = 105;
    static final int WRONG_CODE = 103;
    static final int NICKNAME_NULL = 106;
    /** The message ChangePwdActivity compares with ChatState.TOO_FREQUENT. */
    static final String TOO_FREQUENT = "too_frequent";

    private static final String REGISTER = "register";
    private static final String FORGET_PASSWORD = "forgetpwd";
    private static final Gson GSON = new Gson();

    private AccountRoutes() {
    }

    static void addTo(AppServer server) {
        final State state = server.state();
        // ?type=forgetpwd asks for a password-reset code, else the code is for registering.
        server.route("POST", "naga/verification/code", AppServer.Auth.NONE, request -> {
            String areaCode = request.body("mobileAreaCode");
            String mobile = request.require("phoneNumber");
            String purpose = FORGET_PASSWORD.equals(request.query.get("type")) ? FORGET_PASSWORD : REGISTER;
            boolean exists = state.user(areaCode, mobile) != null;
            if (purpose.equals(REGISTER) && exists) {
                return AppServer.fail(PHONE_ALREADY_EXISTS, "phone number already exists");
            }
            if (purpose.equals(FORGET_PASSWORD) && !exists) {
                return AppServer.fail(USER_NOT_EXIST, "user does not exist");
            }
            String code = state.issueCode(areaCode, mobile, purpose);
            if (code == null) {
                return AppServer.fail(SEND_CODE_TOO_FREQUENT, TOO_FREQUENT);
            }
            System.out.println("[sms] to " + areaCode + " " + mobile + " (" + purpose + "): code " + code);
            return AppServer.ok(null);
        });
        server.route("POST", "naga/register", AppServer.Auth.NONE, request -> {
            String areaCode = request.body("mobileAreaCode");
            String mobile = request.require("mobile");
            if (state.user(areaCode, mobile) != null) {
                return AppServer.fail(PHONE_ALREADY_EXISTS, "phone number already exists");
            }
            String password = request.require("password");
            if (!state.useCode(areaCode, mobile, REGISTER, request.require("code"))) {
                return AppServer.fail(WRONG_CODE, "wrong code");
            }
            state.addUser(areaCode, mobile, password);
            return AppServer.ok(null);
        });
        // LoginData: the user's profile and roles with a fresh token, which ends any earlier session.
        server.route("POST", "naga/login", AppServer.Auth.NONE, request -> {
            State.User user = state.user(request.body("mobileAreaCode"), request.require("mobile"));
            if (user == null) {
                return AppServer.fail(USER_NOT_EXIST, "user does not exist");
            }
            if (!user.password.equals(request.body("password"))) {
                return AppServer.fail(ACCOUNT_OR_PASSWORD_ERROR, "account or password error");
            }
            return AppServer.ok(loginData(state, user));
        });
        // WeChat's host, served here too (the app's setting sydarel.wxUrl): a code stands for the
        // WeChat account that gave it, so it always yields that account's open id, with a new access
        // token each time. Bare WxAccessTokenData; refusals in WeChat's errcode/errmsg form.
        final Map<String, String> openIds = new HashMap<>();
        final Map<String, String> openIdsByToken = new HashMap<>();
        // grant_type is never read, and one code may be traded again and again; WeChat's endpoint
        // requires grant_type=authorization_code and takes each code only once.
        server.route("GET", "sns/oauth2/access_token", AppServer.Auth.NONE, request -> {
            JsonObject config = state.seed.getAsJsonObject("config");
            JsonObject answer = new JsonObject();
            String code = request.query.get("code");
            if (!config.get("wxAppId").getAsString().equals(request.query.get("appid"))) {
                answer.addProperty("errcode", 40013);
                answer.addProperty("errmsg", "invalid appid");
            } else if (!config.get("wxSecret").getAsString().equals(request.query.get("secret"))) {
                answer.addProperty("errcode", 40125);
                answer.addProperty("errmsg", "invalid appsecret");
            } else if (code == null || code.isEmpty()) {
                answer.addProperty("errcode", 41008);
                answer.addProperty("errmsg", "missing code");
            } else {
                synchronized (openIds) {
                    // A code not seen before gets a newly made open id, so two codes from one
                    // WeChat account can give two different open ids here, whereas WeChat gives an
                    // account the same open id for a given app each time.
                    String openId = openIds.computeIfAbsent(code, c -> "o" + state.randomHex(12));
                    String token = state.randomHex(16);
                    // naga/login/thirdparty accepts this token for as long as the server runs,
                    // though expires_in says 7200 seconds, after which WeChat refuses its access
                    // tokens.
                    openIdsByToken.put(token, openId);
                    answer.addProperty("access_token", token);
                    answer.addProperty("expires_in", 7200);
                    answer.addProperty("openid", openId);
                    // WeChat's answer also carries a refresh_token, which this one leaves out.
                    answer.addProperty("scope", "snsapi_userinfo");
                }
            }
            return answer;
        });
        // LoginData as naga/login gives it, for the open id that the access token was issued for;
        // the first login of an open id makes its user, later ones log into that user.
        server.route("POST", "naga/login/thirdparty", AppServer.Auth.NONE, request -> {
            String openId = request.require("openId");
            synchronized (openIds) {
                if (!openId.equals(openIdsByToken.get(request.require("accessToken")))) {
                    return AppServer.fail(ACCOUNT_OR_PASSWORD_ERROR, "invalid access token");
                }
            }
            return AppServer.ok(loginData(state, state.thirdPartyUser(request.query.get("type"), openId)));
        });
        server.route("POST", "naga/updatePassword", AppServer.Auth.NONE, request -> {
            String areaCode = request.body("mobileAreaCode");
            String mobile = request.require("mobile");
            State.User user = state.user(areaCode, mobile);
            if (user == null) {
                return AppServer.fail(USER_NOT_EXIST, "user does not exist");
            }
            String password = request.require("password");
            if (!state.useCode(areaCode, mobile, FORGET_PASSWORD, request.require("code"))) {
                return AppServer.fail(WRONG_CODE, "wrong code");
            }
            user.password = password;
            return AppServer.ok(null);
        });
        server.route("POST", "naga/logout", AppServer.Auth.REQUIRED, request -> {
            state.endToken(request.user);
            return AppServer.ok(null);
        });
        server.route("POST", "naga/feedbacks", AppServer.Auth.REQUIRED, request -> {
            JsonObject feedback = new JsonObject();
            feedback.addProperty("username", request.user.username);
            feedback.addProperty("content", request.require("content"));
            feedback.addProperty("time", System.currentTimeMillis());
            state.feedbacks.add(feedback);
            return AppServer.ok(null);
        });
        // Fields sent empty keep their stored values, as PersonalDataActivity keeps them locally.
        server.route("POST", "naga/users/update", AppServer.Auth.REQUIRED, request -> {
            String nickname = request.body("nickname");
            if (nickname == null || nickname.trim().isEmpty()) {
                return AppServer.fail(NICKNAME_NULL, "nickname is empty");
            }
            State.User user = request.user;
            synchronized (state) {
                user.nickname = nickname;
                user.gender = valueOr(request.body("gender"), user.gender);
                user.email = valueOr(request.body("email"), user.email);
                user.avatarBucket = valueOr(request.body("avatarBucket"), user.avatarBucket);
                user.avatarName = valueOr(request.body("avatarName"), user.avatarName);
                user.description = valueOr(request.body("description"), user.description);
            }
            return AppServer.ok(null);
        });
        // GetUserIdData of the user named in ?username=.
        server.route("GET", "naga/users", AppServer.Auth.REQUIRED, request -> {
            String username = request.query.get("username");
            State.User user = username == null ? null : state.userByName(username);
            if (user == null) {
                return AppServer.fail(USER_NOT_EXIST, "user does not exist");
            }
            boolean expert = user.role.contains("EXPERT");
            JsonObject data = new JsonObject();
            data.addProperty("name", user.nickname);
            data.addProperty("avatarBucket", user.avatarBucket);
            data.addProperty("avatarName", user.avatarName);
            data.addProperty("isExpert", expert);
            data.addProperty("signature", user.description);
            data.addProperty("gender", user.gender);
            data.addProperty("username", user.username);
            data.addProperty("isFollowed", false);
            data.addProperty("expert", expert);
            return AppServer.ok(data);
        });
    }

    /** The user's profile and roles with a fresh token, which ends any earlier session. */
    private static JsonObject loginData(State state, State.User user) {
        JsonObject loginData = GSON.toJsonTree(user).getAsJsonObject();
        loginData.addProperty("token", state.newToken(user));
        return loginData;
    }

    private static String valueOr(String value, String stored) {
        return value == null || value.isEmpty() ? stored : value;
    }
}
