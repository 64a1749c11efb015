/*
 * Extends the area record with a numeric id and an expert id, and carries both through an Android
 * Parcel after the parent's fields. The parent writes and reads its fields first; this class then
 * appends id and expertId.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 专家领域领域实体类
 */
public class ExpertAreaUpData extends ExpertAreaData {

    public int id;
    public int expertId;



    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parent's fields are written first, then id, then expertId. The Parcel constructor must
     * read them back in exactly this order, or every later value shifts into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.id);
        dest.writeInt(this.expertId);
    }

    public ExpertAreaUpData() {
    }

    protected ExpertAreaUpData(Parcel in) {
        super(in);
        this.id = in.readInt();
        this.expertId = in.readInt();
    }

    /**
     * Rebuilds instances through the protected Parcel constructor, which is how a typed list of
     * these records is restored.
     */
    public static final Parcelable.Creator<ExpertAreaUpData> CREATOR = new Parcelable.Creator<ExpertAreaUpData>() {
        @Override
        public ExpertAreaUpData createFromParcel(Parcel source) {
            return new ExpertAreaUpData(source);
        }

        @Override
        public ExpertAreaUpData[] newArray(int size) {
            return new ExpertAreaUpData[size];
        }
    };

    @Override
    public String toString() {
        return "ExpertAreaUpData{" + "id=" + id + ", expertId=" + expertId + '}';
    }
}
