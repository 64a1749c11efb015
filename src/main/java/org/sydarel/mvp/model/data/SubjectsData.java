/*
 * Wraps a ChineseSubjectsData and an EnglishSubjectsData and passes both between Android
 * components as a Parcelable, each nested object written and read in the same chinese-then-english
 * order.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SubjectsData implements Parcelable {

    public ChineseSubjectsData chinese;
    public EnglishSubjectsData english;

    public SubjectsData() {
    }

    protected SubjectsData(Parcel in) {
        // readParcelable finds each nested object's creator by the class name that writeParcelable
        // stored, loading it through that class's loader; a null field is written as a null name
        // and reads back as null.
        this.chinese = in.readParcelable(ChineseSubjectsData.class.getClassLoader());
        this.english = in.readParcelable(EnglishSubjectsData.class.getClassLoader());
    }

    public static final Parcelable.Creator<SubjectsData> CREATOR = new Parcelable.Creator<SubjectsData>() {
        @Override
        public SubjectsData createFromParcel(Parcel source) {
            return new SubjectsData(source);
        }

        @Override
        public SubjectsData[] newArray(int size) {
            return new SubjectsData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.chinese, flags);
        dest.writeParcelable(this.english, flags);
    }

    @Override
    public String toString() {
        return "SubjectsData{" +
                "chinese=" + chinese +
                ", english=" + english +
                '}';
    }
}
