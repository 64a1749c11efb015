/*
 * Groups a named list of MainSubjectData entries and passes it between Android components as a
 * Parcelable; the name string is written first, then the typed list.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SubjectsInfoData implements Parcelable {
    public String name;
    public List<MainSubjectData> subjectList;

    /**
     * Stores the given list reference as is, so later changes to that list by the caller show up
     * here; there is no no-argument constructor.
     */
    public SubjectsInfoData(String name, List<MainSubjectData> subjectList) {
        this.name = name;
        this.subjectList = subjectList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeTypedList(this.subjectList);
    }

    protected SubjectsInfoData(Parcel in) {
        this.name = in.readString();
        // createTypedArrayList rebuilds each entry through MainSubjectData.CREATOR, matching
        // writeTypedList, and returns null if a null list was written.
        this.subjectList = in.createTypedArrayList(MainSubjectData.CREATOR);
    }

    public static final Creator<SubjectsInfoData> CREATOR = new Creator<SubjectsInfoData>() {
        @Override
        public SubjectsInfoData createFromParcel(Parcel source) {
            return new SubjectsInfoData(source);
        }

        @Override
        public SubjectsInfoData[] newArray(int size) {
            return new SubjectsInfoData[size];
        }
    };

    @Override
    public String toString() {
        return "SubjectsInfoData{" +
                "name='" + name + '\'' +
                ", subjectList=" + subjectList +
                '}';
    }
}
