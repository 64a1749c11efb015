/*
 * Names an image by its name and bucket, and parcels both strings so that image lists can be
 * carried inside CircleContentData.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CirCleImgData implements Parcelable {
    public String name;
    public String bucket;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.bucket);
    }

    public CirCleImgData() {
    }

    /**
     * Reads name then bucket, the order writeToParcel uses; reversing one side would swap the two
     * values.
     */
    protected CirCleImgData(Parcel in) {
        this.name = in.readString();
        this.bucket = in.readString();
    }

    public static final Creator<CirCleImgData> CREATOR = new Creator<CirCleImgData>() {
        @Override
        public CirCleImgData createFromParcel(Parcel source) {
            return new CirCleImgData(source);
        }

        @Override
        public CirCleImgData[] newArray(int size) {
            return new CirCleImgData[size];
        }
    };

    /**
     * Used for logging; both fields appear in single quotes, and a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "CirCleImgData{" +
                "name='" + name + '\'' +
                ", bucket='" + bucket + '\'' +
                '}';
    }
}
