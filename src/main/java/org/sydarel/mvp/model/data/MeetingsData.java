/*
 * Represents one page of meeting listings: the current page number, total pages, page size, total
 * element count and the MeetingContentData rows on this page. The four counters are parceled as
 * ints and the rows as a typed list. The Parcel constructor reads them back in that order,
 * rebuilding each row through MeetingContentData.CREATOR.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MeetingsData implements Parcelable{

    public int currentPage;
    public int totalPageNumber;
    public int pageSize;
    public int totalElement;
    public List<MeetingContentData> content;

    public MeetingsData() {
    }

    protected MeetingsData(Parcel in) {
        this.currentPage = in.readInt();
        this.totalPageNumber = in.readInt();
        this.pageSize = in.readInt();
        this.totalElement = in.readInt();
        this.content = in.createTypedArrayList(MeetingContentData.CREATOR);
    }

    public static final Creator<MeetingsData> CREATOR = new Creator<MeetingsData>() {
        @Override
        public MeetingsData createFromParcel(Parcel in) {
            return new MeetingsData(in);
        }

        @Override
        public MeetingsData[] newArray(int size) {
            return new MeetingsData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.currentPage);
        dest.writeInt(this.totalPageNumber);
        dest.writeInt(this.pageSize);
        dest.writeInt(this.totalElement);
        // A null content list is written as a marker and read back as null by
        // createTypedArrayList, so code that unparcels this should not assume a non-null list.
        dest.writeTypedList(this.content);
    }

    @Override
    public String toString() {
        return "MeetingsData{" +
                "currentPage=" + currentPage +
                ", totalPageNumber=" + totalPageNumber +
                ", pageSize=" + pageSize +
                ", totalElement=" + totalElement +
                ", content=" + content +
                '}';
    }
}
