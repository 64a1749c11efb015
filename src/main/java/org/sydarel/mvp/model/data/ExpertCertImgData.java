/*
 * Adds a path string to the id-bearing certificate record. The path is carried through an Android
 * Parcel after the inherited bucket, name, id and expertId.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 专家认证证书图片实体类
 */
public class ExpertCertImgData extends ExpertCertUpData{

    public String imgPath;

    public ExpertCertImgData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parent chain writes bucket, name, id and expertId first, so imgPath is always the fifth
     * and last value. The Parcel constructor reads it last to match.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.imgPath);
    }

    protected ExpertCertImgData(Parcel in) {
        super(in);
        this.imgPath = in.readString();
    }

    public static final Parcelable.Creator<ExpertCertImgData> CREATOR = new Parcelable.Creator<ExpertCertImgData>() {
        @Override
        public ExpertCertImgData createFromParcel(Parcel source) {
            return new ExpertCertImgData(source);
        }

        @Override
        public ExpertCertImgData[] newArray(int size) {
            return new ExpertCertImgData[size];
        }
    };

    /**
     * Prints only imgPath; the inherited fields are not shown.
     */
    @Override
    public String toString() {
        return "ExpertCertImgData{" + "imgPath='" + imgPath + '\'' + '}';
    }
}
