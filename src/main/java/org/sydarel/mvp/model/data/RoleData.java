/*
 * Parcelable wrapper of a single role name, so the role can travel between screens with its post
 * or answer.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable role of a post's or an answer's author, e.g. USER or EXPERT.
 */
public class RoleData implements Parcelable {
    public String name;

    public RoleData() {
    }

    /**
     * Reads the one string that writeToParcel wrote; a null name stays null after the round trip.
     */
    protected RoleData(Parcel in) {
        this.name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
    }

    public static final Creator<RoleData> CREATOR = new Creator<RoleData>() {
        @Override
        public RoleData createFromParcel(Parcel source) {
            return new RoleData(source);
        }

        @Override
        public RoleData[] newArray(int size) {
            return new RoleData[size];
        }
    };
}
