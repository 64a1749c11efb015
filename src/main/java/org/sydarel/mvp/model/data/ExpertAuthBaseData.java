/*
 * Holds the base facts of an expert certification: real name, avatar storage location, identity
 * document type and number, front and back image locations, and experience text. These move to and
 * from an Android Parcel as ten strings in a fixed order. Subclasses call the parent write first
 * and the parent Parcel constructor first, so their extra fields always follow these ten. No
 * CREATOR is declared here, so instances come back from a parcel only through subclass creators.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 专家认证基础信息实体类
 */
public class ExpertAuthBaseData implements Parcelable{
    public String realName;
    public String avatarBucket;
    public String avatarName;
    public String identityType;
    public String identityNumber;
    public String identityFrontBucket;
    public String identityFrontName;
    public String identityBackBucket;
    public String identityBackName;
    public String experience;

    public ExpertAuthBaseData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the ten strings in declaration order. writeString accepts null, and readString
     * returns that null on the other side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.realName);
        dest.writeString(this.avatarBucket);
        dest.writeString(this.avatarName);
        dest.writeString(this.identityType);
        dest.writeString(this.identityNumber);
        dest.writeString(this.identityFrontBucket);
        dest.writeString(this.identityFrontName);
        dest.writeString(this.identityBackBucket);
        dest.writeString(this.identityBackName);
        dest.writeString(this.experience);
    }

    /**
     * Reads the same ten strings in the same order that writeToParcel uses. A new field must be
     * added at the same position in both methods, and every subclass's data shifts along with it.
     */
    protected ExpertAuthBaseData(Parcel in) {
        this.realName = in.readString();
        this.avatarBucket = in.readString();
        this.avatarName = in.readString();
        this.identityType = in.readString();
        this.identityNumber = in.readString();
        this.identityFrontBucket = in.readString();
        this.identityFrontName = in.readString();
        this.identityBackBucket = in.readString();
        this.identityBackName = in.readString();
        this.experience = in.readString();
    }

    /**
     * Each string sits inside single quotes, so a null field prints as 'null', the same as the
     * literal text "null".
     */
    @Override
    public String toString() {
        return "ExpertAuthBaseData{" +
                "realName='" + realName + '\'' +
                ", avatarBucket='" + avatarBucket + '\'' +
                ", avatarName='" + avatarName + '\'' +
                ", identityType='" + identityType + '\'' +
                ", identityNumber='" + identityNumber + '\'' +
                ", identityFrontBucket='" + identityFrontBucket + '\'' +
                ", identityFrontName='" + identityFrontName + '\'' +
                ", identityBackBucket='" + identityBackBucket + '\'' +
                ", identityBackName='" + identityBackName + '\'' +
                ", experience='" + experience + '\'' +
                '}';
    }
}
