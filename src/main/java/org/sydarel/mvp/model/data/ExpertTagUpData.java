/*
 * Adds an id and an expert id to a tag name. All three pass through an Android Parcel: name from
 * the parent, then id, then expertId.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 专家标签更新信息类
 */
public class ExpertTagUpData extends ExpertTagData{

    public int id;
    public int expertId;

    public ExpertTagUpData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The super call writes name before the two ints. The Parcel constructor reads name via super
     * and then id and expertId, in that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.id);
        dest.writeInt(this.expertId);
    }

    protected ExpertTagUpData(Parcel in) {
        super(in);
        this.id = in.readInt();
        this.expertId = in.readInt();
    }

    public static final Parcelable.Creator<ExpertTagUpData> CREATOR = new Parcelable.Creator<ExpertTagUpData>() {
        @Override
        public ExpertTagUpData createFromParcel(Parcel source) {
            return new ExpertTagUpData(source);
        }

        @Override
        public ExpertTagUpData[] newArray(int size) {
            return new ExpertTagUpData[size];
        }
    };

    /**
     * Prints id and expertId only; the inherited name is left out.
     */
    @Override
    public String toString() {
        return "ExpertTagUpData{" + "id=" + id + ", expertId=" + expertId + '}';
    }
}
