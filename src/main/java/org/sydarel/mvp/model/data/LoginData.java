/*
 * Holds the signed-in user's profile and session values, and can be passed through a Parcel or
 * printed with toString. Fields are parceled in declaration order: twelve strings, then the role
 * list, then two more strings. The Parcel constructor reads them back in that exact sequence, so a
 * new field must be added at the same position on both sides.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.sydarel.mvp.model.ModelContract;

public class LoginData implements Parcelable, ModelContract {

    public String username;
    public String organizer;
    public String token;
    public String gender;
    public String mobile;
    public String email;
    public String description;
    public String nickname;
    public String avatarBucket;
    public String avatarName;
    public String language;
    public String rongyunToken;       //融云token
    public List<String> role;
    public String realName;
    public String avatarUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.username);
        dest.writeString(this.organizer);
        dest.writeString(this.token);
        dest.writeString(this.gender);
        dest.writeString(this.mobile);
        dest.writeString(this.email);
        dest.writeString(this.description);
        dest.writeString(this.nickname);
        dest.writeString(this.avatarBucket);
        dest.writeString(this.avatarName);
        dest.writeString(this.language);
        dest.writeString(this.rongyunToken);
        // writeStringList writes the count and then each string; a null list writes a marker that
        // createStringArrayList turns back into null, while a non-null list is rebuilt as a new
        // ArrayList.
        dest.writeStringList(this.role);
        dest.writeString(this.realName);
        dest.writeString(this.avatarUrl);
    }

    public LoginData() {
    }

    protected LoginData(Parcel in) {
        this.username = in.readString();
        this.organizer = in.readString();
        this.token = in.readString();
        this.gender = in.readString();
        this.mobile = in.readString();
        this.email = in.readString();
        this.description = in.readString();
        this.nickname = in.readString();
        this.avatarBucket = in.readString();
        this.avatarName = in.readString();
        this.language = in.readString();
        this.rongyunToken = in.readString();
        // Must stay after rongyunToken and before realName to mirror the writer; reading it out of
        // place would shift every later string into the wrong field.
        this.role = in.createStringArrayList();
        this.realName = in.readString();
        this.avatarUrl = in.readString();
    }

    public static final Creator<LoginData> CREATOR = new Creator<LoginData>() {
        @Override
        public LoginData createFromParcel(Parcel source) {
            return new LoginData(source);
        }

        @Override
        public LoginData[] newArray(int size) {
            return new LoginData[size];
        }
    };

    /**
     * Builds a one-line text dump of every field, quoting the string values and printing role
     * through the list's own toString; fields that are null print as null.
     */
    @Override
    public String toString() {
        return "LoginData{" +
                "username='" + username + '\'' +
                ", organizer='" + organizer + '\'' +
                ", token='" + token + '\'' +
                ", gender='" + gender + '\'' +
                ", mobile='" + mobile + '\'' +
                ", email='" + email + '\'' +
                ", description='" + description + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatarBucket='" + avatarBucket + '\'' +
                ", avatarName='" + avatarName + '\'' +
                ", language='" + language + '\'' +
                ", rongyunToken='" + rongyunToken + '\'' +
                ", role=" + role +
                ", realName='" + realName + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                '}';
    }


}
