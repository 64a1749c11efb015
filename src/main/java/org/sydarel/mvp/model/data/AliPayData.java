/*
 * Holds an order number and a request string and moves them between Android components as a
 * Parcelable; writeToParcel and the Parcel constructor must keep the same field order.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AliPayData implements Parcelable {
    public String orderNumber ;
    public String requestString ;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderNumber);
        dest.writeString(this.requestString);
    }

    public AliPayData() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, orderNumber then requestString;
     * swapping either side would mix up the two values.
     */
    protected AliPayData(Parcel in) {
        this.orderNumber = in.readString();
        this.requestString = in.readString();
    }

    public static final Creator<AliPayData> CREATOR = new Creator<AliPayData>() {
        @Override
        public AliPayData createFromParcel(Parcel source) {
            return new AliPayData(source);
        }

        @Override
        public AliPayData[] newArray(int size) {
            return new AliPayData[size];
        }
    };

    @Override
    public String toString() {
        return "AliPayData{" +
                "orderNumber='" + orderNumber + '\'' +
                ", requestString='" + requestString + '\'' +
                '}';
    }
}
