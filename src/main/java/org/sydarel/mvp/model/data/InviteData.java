/*
 * Holds an invitee's real name, mobile number and that number's area code, parceled as three
 * strings. Android rebuilds it through CREATOR, and the Parcel constructor reads the strings in
 * the order writeToParcel writes them. Because a Parcel carries no field names, swapping the order
 * on only one side would silently exchange values.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class InviteData implements Parcelable {

    public String realName;
    public String mobile;
    public String mobileAreaCode;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.realName);
        dest.writeString(this.mobile);
        dest.writeString(this.mobileAreaCode);
    }

    public InviteData() {
    }

    protected InviteData(Parcel in) {
        this.realName = in.readString();
        this.mobile = in.readString();
        this.mobileAreaCode = in.readString();
    }

    public static final Creator<InviteData> CREATOR = new Creator<InviteData>() {
        @Override
        public InviteData createFromParcel(Parcel source) {
            return new InviteData(source);
        }

        @Override
        public InviteData[] newArray(int size) {
            return new InviteData[size];
        }
    };
}
