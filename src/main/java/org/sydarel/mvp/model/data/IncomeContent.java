/*
 * Holds one income record, an amount plus four text fields, and lets Android flatten it into a
 * Parcel and rebuild it, for example when it is passed inside an Intent or Bundle. The CREATOR
 * rebuilds an instance through the Parcel constructor, so that constructor must read the fields in
 * the same order that writeToParcel writes them.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class IncomeContent implements Parcelable{

    public int amount;
    public String serviceProvider;
    public String serviceType;
    public String createTime;
    public String transNumber;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.amount);
        dest.writeString(this.serviceProvider);
        dest.writeString(this.serviceType);
        dest.writeString(this.createTime);
        dest.writeString(this.transNumber);
    }

    public IncomeContent() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: the int first, then the four strings; a
     * string written as null comes back as null.
     */
    protected IncomeContent(Parcel in) {
        this.amount = in.readInt();
        this.serviceProvider = in.readString();
        this.serviceType = in.readString();
        this.createTime = in.readString();
        this.transNumber = in.readString();
    }

    public static final Creator<IncomeContent> CREATOR = new Creator<IncomeContent>() {
        @Override
        public IncomeContent createFromParcel(Parcel source) {
            return new IncomeContent(source);
        }

        @Override
        public IncomeContent[] newArray(int size) {
            return new IncomeContent[size];
        }
    };
}
