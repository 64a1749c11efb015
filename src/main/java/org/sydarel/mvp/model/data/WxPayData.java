/*
 * Carries six payment-request fields as public mutable values and lets them cross Android
 * component boundaries as a Parcelable. writeToParcel and the Parcel constructor mirror each other
 * field by field, and CREATOR is the entry point the framework uses to rebuild instances.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class WxPayData implements Parcelable {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public int timestamp;
    public String sign;

    public WxPayData() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering either side
     * without the other shifts every later value into the wrong field.
     */
    protected WxPayData(Parcel in) {
        appId = in.readString();
        partnerId = in.readString();
        prepayId = in.readString();
        nonceStr = in.readString();
        timestamp = in.readInt();
        sign = in.readString();
    }

    @Override
    public String toString() {
        return "WxPayData{" +
                "appId='" + appId + '\'' +
                ", partnerId='" + partnerId + '\'' +
                ", prepayId='" + prepayId + '\'' +
                ", nonceStr='" + nonceStr + '\'' +
                ", timestamp=" + timestamp +
                ", sign='" + sign + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(partnerId);
        dest.writeString(prepayId);
        dest.writeString(nonceStr);
        dest.writeInt(timestamp);
        dest.writeString(sign);
    }

    /**
     * Required static factory that Parcel uses to rebuild single instances and arrays.
     */
    public static final Creator<WxPayData> CREATOR = new Creator<WxPayData>() {
        @Override
        public WxPayData createFromParcel(Parcel in) {
            return new WxPayData(in);
        }

        @Override
        public WxPayData[] newArray(int size) {
            return new WxPayData[size];
        }
    };
}
