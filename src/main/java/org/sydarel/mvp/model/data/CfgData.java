/*
 * Holds an endpoint, a list of BannersData and two key or id strings, and parcels the banner list
 * as a typed list between the strings.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CfgData implements Parcelable {
    public String endpoint ;
    public List<BannersData> banners ;
    public String rongyunKey ;
    public String wxAppId ;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.endpoint);
        // writeTypedList writes a marker for a null list and otherwise writes each element through
        // its own writeToParcel, so createTypedArrayList below must sit at this same position.
        dest.writeTypedList(this.banners);
        dest.writeString(this.rongyunKey);
        dest.writeString(this.wxAppId);
    }

    public CfgData() {
    }

    protected CfgData(Parcel in) {
        this.endpoint = in.readString();
        // Returns null when a null list was written; otherwise returns a new ArrayList built with
        // BannersData.CREATOR.
        this.banners = in.createTypedArrayList(BannersData.CREATOR);
        this.rongyunKey = in.readString();
        this.wxAppId = in.readString();
    }

    public static final Creator<CfgData> CREATOR = new Creator<CfgData>() {
        @Override
        public CfgData createFromParcel(Parcel source) {
            return new CfgData(source);
        }

        @Override
        public CfgData[] newArray(int size) {
            return new CfgData[size];
        }
    };

    @Override
    public String toString() {
        return "CfgData{" +
                "endpoint='" + endpoint + '\'' +
                ", banners=" + banners +
                ", rongyunKey='" + rongyunKey + '\'' +
                ", wxAppId='" + wxAppId + '\'' +
                '}';
    }
}
