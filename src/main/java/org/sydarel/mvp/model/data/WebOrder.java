/*
 * Describes an order for a meeting, with purchase type and range, price and currency as strings, a
 * meeting password and a list of session ids, and passes it between Android components as a
 * Parcelable. Six strings are written first and the id list last, and the Parcel constructor reads
 * them in that same order.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class WebOrder implements Parcelable {

    public String meetingId;
    public String purchaseType;
    public String purchaseRange;
    /**
     * Price is kept as a string, so it is passed through unchanged, with no numeric parsing or
     * rounding in this class.
     */
    public String price;
    public String currency;
    public String meetingPassword;
    public List<Integer> sessionIds;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.meetingId);
        dest.writeString(this.purchaseType);
        dest.writeString(this.purchaseRange);
        dest.writeString(this.price);
        dest.writeString(this.currency);
        dest.writeString(this.meetingPassword);
        // writeList stores each Integer with a type marker, which readList below decodes; a null
        // list comes back as an empty one.
        dest.writeList(this.sessionIds);
    }

    public WebOrder() {
    }

    protected WebOrder(Parcel in) {
        this.meetingId = in.readString();
        this.purchaseType = in.readString();
        this.purchaseRange = in.readString();
        this.price = in.readString();
        this.currency = in.readString();
        this.meetingPassword = in.readString();
        this.sessionIds = new ArrayList<Integer>();
        in.readList(this.sessionIds, Integer.class.getClassLoader());
    }

    public static final Creator<WebOrder> CREATOR = new Creator<WebOrder>() {
        @Override
        public WebOrder createFromParcel(Parcel source) {
            return new WebOrder(source);
        }

        @Override
        public WebOrder[] newArray(int size) {
            return new WebOrder[size];
        }
    };

    @Override
    public String toString() {
        // The meetingPassword field is labelled password in this string.
        return "WebOrder{" +
                "meetingId='" + meetingId + '\'' +
                ", purchaseType='" + purchaseType + '\'' +
                ", purchaseRange='" + purchaseRange + '\'' +
                ", price='" + price + '\'' +
                ", currency='" + currency + '\'' +
                ", password='" + meetingPassword + '\'' +
                ", sessionIds=" + sessionIds +
                '}';
    }
}
