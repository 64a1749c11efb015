/*
 * Gson-mapped second-level subject that is also Parcelable, so a picked subject can be returned in
 * an Intent; reading and writing use the same five-field order.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable second-level subject, as picked in the subject screens and passed back under "data".
 */
public class SecondSubjectsData implements Parcelable {
    public int id;
    public String name;
    public String englishName;
    public int subscribeNumber;
    public int meetingCount;

    public SecondSubjectsData() {
    }

    /**
     * The order is id, name, englishName, subscribeNumber, meetingCount, exactly as writeToParcel
     * writes it; a mismatch would read ints as strings or strings as ints.
     */
    protected SecondSubjectsData(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.englishName = in.readString();
        this.subscribeNumber = in.readInt();
        this.meetingCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.englishName);
        dest.writeInt(this.subscribeNumber);
        dest.writeInt(this.meetingCount);
    }

    /**
     * Rebuilds the subject from an Intent extra; newArray backs typed array reads.
     */
    public static final Creator<SecondSubjectsData> CREATOR = new Creator<SecondSubjectsData>() {
        @Override
        public SecondSubjectsData createFromParcel(Parcel source) {
            return new SecondSubjectsData(source);
        }

        @Override
        public SecondSubjectsData[] newArray(int size) {
            return new SecondSubjectsData[size];
        }
    };
}
