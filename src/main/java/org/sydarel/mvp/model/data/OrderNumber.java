/*
 * Carries a server-created meeting order between screens as a Parcelable; the Parcel constructor
 * and writeToParcel must keep the same field order.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable meeting order created by the server, passed to the payment screen under "order".
 * type is PURCHASED or BOOKED; startTime is the meeting's start as "yyyy-MM-dd HH:mm:ss".
 */
public class OrderNumber implements Parcelable {
    public String orderNumber;
    public String type;
    public String startTime;
    /**
     * A float in both the Gson mapping and the Parcel, so a price with cents survives, within
     * float precision.
     */
    public float totalPrice;

    public OrderNumber() {
    }

    /**
     * Reads orderNumber, type, startTime and then totalPrice, the order writeToParcel uses;
     * readString returns null for a string that was written as null.
     */
    protected OrderNumber(Parcel in) {
        this.orderNumber = in.readString();
        this.type = in.readString();
        this.startTime = in.readString();
        this.totalPrice = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderNumber);
        dest.writeString(this.type);
        dest.writeString(this.startTime);
        dest.writeFloat(this.totalPrice);
    }

    public static final Creator<OrderNumber> CREATOR = new Creator<OrderNumber>() {
        @Override
        public OrderNumber createFromParcel(Parcel source) {
            return new OrderNumber(source);
        }

        @Override
        public OrderNumber[] newArray(int size) {
            return new OrderNumber[size];
        }
    };
}
