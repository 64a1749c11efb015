/*
 * Extends the certificate record with an id and an expert id. All four values go through an
 * Android Parcel: bucket and name from the parent, then id and expertId. The image-path variant
 * extends this class and appends its own string after these four.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 专家认证证书返回实体类
 */
public class ExpertCertUpData extends ExpertCertData{

    public int id;
    public int expertId;

    public ExpertCertUpData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The super call writes the two strings before the two ints. The Parcel constructor reads them
     * in that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.id);
        dest.writeInt(this.expertId);
    }

    /**
     * Calls super first so the parent's two strings are consumed before id and expertId are read.
     */
    protected ExpertCertUpData(Parcel in) {
        super(in);
        this.id = in.readInt();
        this.expertId = in.readInt();
    }

    public static final Parcelable.Creator<ExpertCertUpData> CREATOR = new Parcelable.Creator<ExpertCertUpData>() {
        @Override
        public ExpertCertUpData createFromParcel(Parcel source) {
            return new ExpertCertUpData(source);
        }

        @Override
        public ExpertCertUpData[] newArray(int size) {
            return new ExpertCertUpData[size];
        }
    };

    /**
     * Prints id and expertId only; the inherited bucket and name are left out.
     */
    @Override
    public String toString() {
        return "ExpertCertUpData{" +
                "id=" + id +
                ", expertId=" + expertId +
                '}';
    }
}
