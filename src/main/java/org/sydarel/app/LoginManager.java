/*
 * Holds the signed-in user's LoginData in memory and mirrors it to the application's shared
 * preferences under LOGIN_* keys. saveLogin sets the in-memory copy and writes every field, and
 * loadLoginData rebuilds a new LoginData from those keys. clearLogin drops the in-memory copy and
 * marks LOGINTYPE as "LOGOFF" but leaves the stored fields in place. All three reach the
 * preferences through CloudApplication.getInstance(), so the application's onCreate must have run.
 * getLoginData and getRole read only the in-memory copy, so they report no login until
 * loadLoginData or saveLogin has been called.
 */
package org.sydarel.app;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.sydarel.mvp.model.data.LoginData;

public final class LoginManager {
    /**
     * volatile makes double-checked locking correct: another thread cannot see the reference
     * before the object is fully constructed.
     */
    private static volatile LoginManager instance = null;

    private LoginData loginData;

    private LoginManager() {
        // Noop
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only LOGINTYPE changes on disk. The LOGIN_* values remain, so a later loadLoginData would
     * bring them back.
     */
    public void clearLogin() {
        loginData = null;
        CloudApplication cloudApplication = CloudApplication.getInstance();
        SharedPreferences sharedPreferences = cloudApplication.getSharedPreferences();
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("LOGINTYPE", "LOGOFF");
        edit.apply();
    }

    /**
     * Always replaces loginData with a new object, even when nothing was saved. In that case every
     * string is null and role is an empty list, so getLoginData is non-null and getRole returns
     * "VISITOR".
     */
    public void loadLoginData() {
        // 从SharedPreference中加载登录数据
        loginData = new LoginData();
        SharedPreferences preferences = CloudApplication.getInstance().getSharedPreferences();
        loginData.username = preferences.getString("LOGIN_USERNAME", null);
        loginData.organizer = preferences.getString("LOGIN_ORGANIZER",null);
        loginData.token = preferences.getString("LOGIN_TOKEN", null);
        loginData.gender = preferences.getString("LOGIN_GENDER", null);
        loginData.mobile = preferences.getString("LOGIN_MOBILE", null);
        loginData.email = preferences.getString("LOGIN_EMAIL", null);
        loginData.description = preferences.getString("LOGIN_DESCRIPTION", null);
        loginData.nickname = preferences.getString("LOGIN_NICKNAME", null);
        loginData.avatarBucket = preferences.getString("LOGIN_AVATARBUCKET", null);
        loginData.avatarName = preferences.getString("LOGIN_AVATARNAME", null);
        loginData.language = preferences.getString("LOGIN_LANGUAGE", null);
        loginData.rongyunToken = preferences.getString("LOGIN_RONGYUNTOKEN", null);
        Set<String> roles = preferences.getStringSet("LOGIN_ROLE", new HashSet());
        // The list takes whatever order the stored set yields, so role.get(0) in getRole need not
        // be the role that was saved first.
        loginData.role = new ArrayList<>(roles);
        loginData.realName = preferences.getString("LOGIN_REALNAME", null);
        loginData.avatarUrl = preferences.getString("LOGIN_AVATARURL", null);
    }

    /**
     * Empty or null fields are stored as "", so loadLoginData reads "" for them instead of null;
     * e-mail is the exception. mobileCode, account and password are written only when given, so
     * earlier stored values survive otherwise.
     */
    public void saveLogin(LoginData newLoginData, String type, String mobileCode, String account, String password) {
        loginData = newLoginData;
        // 将登录信息保存在SharedPreference中
        CloudApplication cloudApplication = CloudApplication.getInstance();
        SharedPreferences sharedPreferences = cloudApplication.getSharedPreferences();
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("LOGINTYPE", type);
        edit.putString("LOGIN_USERNAME", TextUtils.isEmpty(newLoginData.username) ? "" : newLoginData.username);
        edit.putString("LOGIN_ORGANIZER", TextUtils.isEmpty(newLoginData.organizer) ? "" : newLoginData.organizer);
        edit.putString("LOGIN_TOKEN", TextUtils.isEmpty(newLoginData.token) ? "" : newLoginData.token);
        edit.putString("LOGIN_GENDER", TextUtils.isEmpty(newLoginData.gender) ? "" : newLoginData.gender);
        edit.putString("LOGIN_MOBILE", TextUtils.isEmpty(newLoginData.mobile) ? "" : newLoginData.mobile);
        // No e-mail is stored as none (null removes the key): PersonalDataActivity tells "none
        // bound" by null.
        edit.putString("LOGIN_EMAIL", TextUtils.isEmpty(newLoginData.email) ? null : newLoginData.email);
        edit.putString("LOGIN_DESCRIPTION", TextUtils.isEmpty(newLoginData.description) ? "" : newLoginData.description);
        edit.putString("LOGIN_NICKNAME", TextUtils.isEmpty(newLoginData.nickname) ? "" : newLoginData.nickname);
        edit.putString("LOGIN_AVATARBUCKET", TextUtils.isEmpty(newLoginData.avatarBucket) ? "" : newLoginData.avatarBucket);
        edit.putString("LOGIN_AVATARNAME", TextUtils.isEmpty(newLoginData.avatarName) ? "" : newLoginData.avatarName);
        edit.putString("LOGIN_LANGUAGE", TextUtils.isEmpty(newLoginData.language) ? "" : newLoginData.language);
        edit.putString("LOGIN_RONGYUNTOKEN", TextUtils.isEmpty(newLoginData.rongyunToken) ? "" : newLoginData.rongyunToken);
        // role must be non-null, because new HashSet<>(null) throws. Duplicate roles collapse into
        // one entry.
        edit.putStringSet("LOGIN_ROLE", new HashSet<>(newLoginData.role));
        edit.putString("LOGIN_REALNAME", TextUtils.isEmpty(newLoginData.realName) ? "" : newLoginData.realName);
        edit.putString("LOGIN_AVATARURL", TextUtils.isEmpty(newLoginData.avatarUrl) ? "" : newLoginData.avatarUrl);
        if (!TextUtils.isEmpty(mobileCode)) {
            edit.putString("mobileAreaCode", mobileCode);
        }
        // Account and password are written only as a pair, so one is never updated without the
        // other.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            edit.putString("ACCOUNT", account);
            edit.putString("", password);
        }
        edit.apply();
    }

    /**
     * Null until a login is loaded or saved, and again after clearLogin.
     */
    public LoginData getLoginData() {
        return loginData == null ? null: loginData;
    }

    /**
     * Returns the first role, or "VISITOR" when there is no login data or the role list is empty.
     * For example, a role list of ["A", "B"] gives "A".
     */
    public String getRole() {
        return loginData != null && !loginData.role.isEmpty() ? loginData.role.get(0) : "VISITOR";
    }

}
