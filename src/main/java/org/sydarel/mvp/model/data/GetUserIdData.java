/*
 * Holds a user's profile: nickname, avatar storage location, signature, gender, username, two
 * expert flags and a follow flag. It passes through an Android Parcel with strings and booleans in
 * declaration order, each boolean as one byte. The Parcel constructor reads them back in the same
 * order.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.sydarel.mvp.model.ModelContract;

public class GetUserIdData implements Parcelable, ModelContract {


    public String name; // 昵称
    public String avatarBucket; // 用户头像对象存储bucket
    public String avatarName;  //用户头像对象存储名称

    /**
     * Written and read independently of the other expert flag below; neither is derived from the
     * other.
     */
    public boolean isExpert;         //是否专家

    public String signature; //个人简介
    public String gender; //性别
    public String username; //用户名
    public boolean isFollowed;  //是否已关注
    public boolean expert;  // 是否为专家

    public GetUserIdData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.avatarBucket);
        dest.writeString(this.avatarName);
        // A boolean becomes one byte, 1 for true and 0 for false. The reader treats any nonzero
        // byte as true.
        dest.writeByte(this.isExpert ? (byte) 1 : (byte) 0);
        dest.writeString(this.signature);
        dest.writeString(this.gender);
        dest.writeString(this.username);
        dest.writeByte(this.isFollowed ? (byte) 1 : (byte) 0);
        // expert is written last, after isFollowed, so the Parcel constructor reads it last.
        dest.writeByte((byte) (expert ? 1 : 0));
    }

    protected GetUserIdData(Parcel in) {
        this.name = in.readString();
        this.avatarBucket = in.readString();
        this.avatarName = in.readString();
        this.isExpert = in.readByte() != 0;
        this.signature = in.readString();
        this.gender = in.readString();
        this.username = in.readString();
        this.isFollowed = in.readByte() != 0;
        this.expert = in.readByte() != 0;
    }

    public static final Creator<GetUserIdData> CREATOR = new Creator<GetUserIdData>() {
        @Override
        public GetUserIdData createFromParcel(Parcel source) {
            return new GetUserIdData(source);
        }

        @Override
        public GetUserIdData[] newArray(int size) {
            return new GetUserIdData[size];
        }
    };
}
