/*
 * Holds one certificate image's storage bucket and object name, and carries the pair through an
 * Android Parcel. Subclasses append their own fields after these two strings by calling the parent
 * write and parent Parcel constructor first.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 专家认证证书实体类
 */
public class ExpertCertData implements Parcelable {
    public String imageBucket;
    public String imageName;

    public ExpertCertData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * imageBucket is written before imageName. The Parcel constructor and every subclass rely on
     * this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageBucket);
        dest.writeString(this.imageName);
    }

    protected ExpertCertData(Parcel in) {
        this.imageBucket = in.readString();
        this.imageName = in.readString();
    }

    public static final Parcelable.Creator<ExpertCertData> CREATOR = new Parcelable.Creator<ExpertCertData>() {
        @Override
        public ExpertCertData createFromParcel(Parcel source) {
            return new ExpertCertData(source);
        }

        @Override
        public ExpertCertData[] newArray(int size) {
            return new ExpertCertData[size];
        }
    };

    /**
     * Both values appear in single quotes, so a null prints as 'null'.
     */
    @Override
    public String toString() {
        return "ExpertCertData{" +
                "imageBucket='" + imageBucket + '\'' +
                ", imageName='" + imageName + '\'' +
                '}';
    }
}
