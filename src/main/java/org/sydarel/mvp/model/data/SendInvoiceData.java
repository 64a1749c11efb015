/*
 * Holds invoice details and moves them between Android components through Parcelable.
 * writeToParcel and the Parcel constructor form one positional format of eight values, seven
 * strings and one int, with no field names stored.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SendInvoiceData implements Parcelable {

    public String goodsNumber;
    public String title;
    public int amount;
    public String contact;
    public String mobile;
    public String address;
    public String goodsType;
    public String goodsName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format; changing it here without changing the constructor below
        // shifts every later field.
        dest.writeString(this.goodsNumber);
        dest.writeString(this.title);
        dest.writeInt(this.amount);
        dest.writeString(this.contact);
        dest.writeString(this.mobile);
        dest.writeString(this.address);
        dest.writeString(this.goodsType);
        dest.writeString(this.goodsName);
    }

    public SendInvoiceData() {
    }

    /**
     * Reads back in write order; the int amount sits third, so reading it as a string would
     * misread it and every field after it.
     */
    protected SendInvoiceData(Parcel in) {
        this.goodsNumber = in.readString();
        this.title = in.readString();
        this.amount = in.readInt();
        this.contact = in.readString();
        this.mobile = in.readString();
        this.address = in.readString();
        this.goodsType = in.readString();
        this.goodsName = in.readString();
    }

    public static final Parcelable.Creator<SendInvoiceData> CREATOR = new Parcelable.Creator<SendInvoiceData>() {
        @Override
        public SendInvoiceData createFromParcel(Parcel source) {
            return new SendInvoiceData(source);
        }

        @Override
        public SendInvoiceData[] newArray(int size) {
            return new SendInvoiceData[size];
        }
    };
}
