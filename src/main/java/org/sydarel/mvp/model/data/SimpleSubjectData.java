/*
 * Minimal subject record of integer id, name and English name that passes between Android
 * components as a Parcelable. The Parcel constructor sits above writeToParcel in the file but
 * still reads in the order written: int first, then the two strings.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleSubjectData implements Parcelable {

    public int id;
    public String name;
    public String englishName;

    public SimpleSubjectData() {
    }


    /**
     * Reading id as an int first is required; the strings that follow would be misaligned if id
     * were read as anything else.
     */
    protected SimpleSubjectData(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.englishName = in.readString();
    }

    public static final Parcelable.Creator<SimpleSubjectData> CREATOR = new Parcelable.Creator<SimpleSubjectData>() {
        @Override
        public SimpleSubjectData createFromParcel(Parcel source) {
            return new SimpleSubjectData(source);
        }

        @Override
        public SimpleSubjectData[] newArray(int size) {
            return new SimpleSubjectData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.englishName);
    }

    @Override
    public String toString() {
        return "SimpleSubjectData{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", englishName='" + englishName + '\'' +
                '}';
    }
}
