/*
 * Carries a certification made of the base strings plus certificate, area and tag lists in their
 * plain forms without ids, and passes it through an Android Parcel. It has no id field, so its
 * parcel layout differs from the id-bearing variant's even though both share the base strings.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 专家认证实体类
 */
public class ExpertAuthData extends ExpertAuthBaseData {


    public List<ExpertCertData> certificates;
    public List<ExpertAreaData> areas;
    public List<ExpertTagData> tags;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the base strings, then certificates, areas and tags. The Parcel constructor reads the
     * lists back in that sequence, each with its element type's CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.certificates);
        dest.writeTypedList(this.areas);
        dest.writeTypedList(this.tags);
    }

    public ExpertAuthData() {
    }

    protected ExpertAuthData(Parcel in) {
        super(in);
        this.certificates = in.createTypedArrayList(ExpertCertData.CREATOR);
        this.areas = in.createTypedArrayList(ExpertAreaData.CREATOR);
        this.tags = in.createTypedArrayList(ExpertTagData.CREATOR);
    }

    public static final Parcelable.Creator<ExpertAuthData> CREATOR = new Parcelable.Creator<ExpertAuthData>() {
        @Override
        public ExpertAuthData createFromParcel(Parcel source) {
            return new ExpertAuthData(source);
        }

        @Override
        public ExpertAuthData[] newArray(int size) {
            return new ExpertAuthData[size];
        }
    };

    /**
     * Each list prints through List.toString, which calls every element's own toString; the
     * inherited strings are omitted.
     */
    @Override
    public String toString() {
        return "ExpertAuthData{" +
                "certificates=" + certificates +
                ", areas=" + areas +
                ", tags=" + tags +
                '}';
    }
}
