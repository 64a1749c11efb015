/*
 * Holds the fields of an access-token response, with access and refresh tokens, a lifetime in
 * expires_in, openid, scope, unionid, and errcode and errmsg, and passes them between Android
 * components as a Parcelable. The layout is fixed: six strings and two ints in declaration order,
 * written and read identically.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class WxAccessTokenData implements Parcelable {

    public String access_token;
    public int expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    public String unionid;
    /**
     * errcode and errmsg share the object with the token fields; an unset errcode stays 0 as
     * Java's int default.
     */
    public int errcode;
    public String errmsg;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.access_token);
        // expires_in is an int, so it must be read with readInt at the same second position, as
        // the constructor does.
        dest.writeInt(this.expires_in);
        dest.writeString(this.refresh_token);
        dest.writeString(this.openid);
        dest.writeString(this.scope);
        dest.writeString(this.unionid);
        dest.writeInt(this.errcode);
        dest.writeString(this.errmsg);
    }

    public WxAccessTokenData() {
    }

    protected WxAccessTokenData(Parcel in) {
        this.access_token = in.readString();
        this.expires_in = in.readInt();
        this.refresh_token = in.readString();
        this.openid = in.readString();
        this.scope = in.readString();
        this.unionid = in.readString();
        this.errcode = in.readInt();
        this.errmsg = in.readString();
    }

    public static final Parcelable.Creator<WxAccessTokenData> CREATOR = new Parcelable.Creator<WxAccessTokenData>() {
        @Override
        public WxAccessTokenData createFromParcel(Parcel source) {
            return new WxAccessTokenData(source);
        }

        @Override
        public WxAccessTokenData[] newArray(int size) {
            return new WxAccessTokenData[size];
        }
    };

    @Override
    public String toString() {
        return "WxAccessTokenData{" +
                "access_token='" + access_token + '\'' +
                ", expires_in=" + expires_in +
                ", refresh_token='" + refresh_token + '\'' +
                ", openid='" + openid + '\'' +
                ", scope='" + scope + '\'' +
                ", unionid='" + unionid + '\'' +
                ", errcode=" + errcode +
                ", errmsg='" + errmsg + '\'' +
                '}';
    }
}
