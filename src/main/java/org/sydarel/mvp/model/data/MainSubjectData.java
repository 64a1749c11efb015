/*
 * Describes a top-level subject with its names, id, pinyin text, its list of second-level subjects
 * and two counts. Parceling writes the four scalar fields, then the typed list of
 * SecondSubjectsData, then the two counts. The Parcel constructor reads in that same order and
 * rebuilds the list through SecondSubjectsData.CREATOR.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MainSubjectData implements Parcelable {

    public String name;
    public String englishName;
    public int id;
    public String pinyin;
    public List<SecondSubjectsData> secondSubjects;
    public int subscribeNumber;         //该一级主题下的会议订阅数量
    public int meetingCount;            //该一级主题下的会议数量

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.englishName);
        dest.writeInt(this.id);
        dest.writeString(this.pinyin);
        // writeTypedList stores only each element's fields and not its class name, so the reader
        // needs the element CREATOR and yields plain SecondSubjectsData objects; a null list
        // writes a marker and reads back as null.
        dest.writeTypedList(this.secondSubjects);
        dest.writeInt(this.subscribeNumber);
        dest.writeInt(this.meetingCount);
    }

    public MainSubjectData() {
    }

    protected MainSubjectData(Parcel in) {
        this.name = in.readString();
        this.englishName = in.readString();
        this.id = in.readInt();
        this.pinyin = in.readString();
        this.secondSubjects = in.createTypedArrayList(SecondSubjectsData.CREATOR);
        this.subscribeNumber = in.readInt();
        this.meetingCount = in.readInt();
    }

    public static final Creator<MainSubjectData> CREATOR = new Creator<MainSubjectData>() {
        @Override
        public MainSubjectData createFromParcel(Parcel source) {
            return new MainSubjectData(source);
        }

        @Override
        public MainSubjectData[] newArray(int size) {
            return new MainSubjectData[size];
        }
    };

    /**
     * Debug text; secondSubjects prints through the list's toString, which calls each element's
     * toString.
     */
    @Override
    public String toString() {
        return "MainSubjectData{" +
                "name='" + name + '\'' +
                ", englishName='" + englishName + '\'' +
                ", id=" + id +
                ", pinyin='" + pinyin + '\'' +
                ", secondSubjects=" + secondSubjects +
                ", subscribeNumber=" + subscribeNumber +
                ", meetingCount=" + meetingCount +
                '}';
    }


}
