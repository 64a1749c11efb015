/*
 * A Parcelable with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so the two stay in step.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable publisher of a meeting. No caller reads any of its fields, so none is kept; it
 * exists so the meeting classes can carry it through a Parcel.
 */
public class PublisherData implements Parcelable {

    public PublisherData() {
    }

    /**
     * Must read nothing, to match writeToParcel; a new field has to be added to both, in the same
     * order.
     */
    protected PublisherData(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<PublisherData> CREATOR = new Creator<PublisherData>() {
        @Override
        public PublisherData createFromParcel(Parcel source) {
            return new PublisherData(source);
        }

        @Override
        public PublisherData[] newArray(int size) {
            return new PublisherData[size];
        }
    };
}
