/*
 * Holds app configuration: a storage endpoint and two bucket names, a config version and a
 * subjects version, several app ids, secrets and a redirect uri, a banner list and a showIncome
 * string. It parcels all of them so that the configuration can be handed between components.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ConfigData implements Parcelable {
    public  String ossEndPoint ;
    public  String ossBucketMeeting ;
    public  String ossBucketUser ;
    /**
     * version and subjectsVersion are independent ints; nothing here compares them.
     */
    public  int version ;
    public  int subjectsVersion ;
    public  String rongyunKey ;
    public  String wxAppId ;
    public  String wxSecret ;
    public  String wbAppId ;
    public  String wbSecret ;
    public  String wbRedirectUri ;
    public  List<BannersData> banners ;
    public  String showIncome ;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ossEndPoint);
        dest.writeString(this.ossBucketMeeting);
        dest.writeString(this.ossBucketUser);
        dest.writeInt(this.version);
        dest.writeInt(this.subjectsVersion);
        dest.writeString(this.rongyunKey);
        dest.writeString(this.wxAppId);
        dest.writeString(this.wxSecret);
        dest.writeString(this.wbAppId);
        dest.writeString(this.wbSecret);
        dest.writeString(this.wbRedirectUri);
        // Write order differs from declaration order: showIncome is written before banners, and
        // the Parcel constructor reads it at that same position, so the two sequences of calls
        // must stay aligned with each other rather than with the field list.
        dest.writeString(this.showIncome);
        dest.writeTypedList(this.banners);
    }

    public ConfigData() {
    }

    protected ConfigData(Parcel in) {
        this.ossEndPoint = in.readString();
        this.ossBucketMeeting = in.readString();
        this.ossBucketUser = in.readString();
        // Two readInt calls sit between the bucket strings and rongyunKey, matching the two
        // writeInt calls.
        this.version = in.readInt();
        this.subjectsVersion = in.readInt();
        this.rongyunKey = in.readString();
        this.wxAppId = in.readString();
        this.wxSecret = in.readString();
        this.wbAppId = in.readString();
        this.wbSecret = in.readString();
        this.wbRedirectUri = in.readString();
        // Read before banners to match writeToParcel; moving this after the list read would take
        // the list's bytes as a string and throw off every later read.
        this.showIncome = in.readString();
        // Null if a null list was written; otherwise each banner is rebuilt through
        // BannersData.CREATOR.
        this.banners = in.createTypedArrayList(BannersData.CREATOR);
    }

    public static final Creator<ConfigData> CREATOR = new Creator<ConfigData>() {
        @Override
        public ConfigData createFromParcel(Parcel source) {
            return new ConfigData(source);
        }

        @Override
        public ConfigData[] newArray(int size) {
            return new ConfigData[size];
        }
    };

    @Override
    public String toString() {
        return "ConfigData{" +
                "ossEndPoint='" + ossEndPoint + '\'' +
                ", ossBucketMeeting='" + ossBucketMeeting + '\'' +
                ", ossBucketUser='" + ossBucketUser + '\'' +
                ", version=" + version +
                ", subjectsVersion=" + subjectsVersion +
                ", rongyunKey='" + rongyunKey + '\'' +
                ", wxAppId='" + wxAppId + '\'' +
                ", wxSecret='" + wxSecret + '\'' +
                ", wbAppId='" + wbAppId + '\'' +
                ", wbSecret='" + wbSecret + '\'' +
                ", wbRedirectUri='" + wbRedirectUri + '\'' +
                ", showIncome='" + showIncome + '\'' +
                ", banners=" + banners +
                '}';
    }
}
