/*
 * Holds one page of circle posts with its paging counters: current page, total page count, page
 * size and total element count. The four ints are parcelled first and the CircleContentData list
 * after them.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CircleData implements Parcelable {
    public int currentPage ;
    public int totalPageNumber ;
    public int pageSize ;
    public int totalElement ;
    public List<CircleContentData> content ;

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
        // Writes the whole nested tree, with each post's roles, subjects, images and answers, so
        // parcel size grows with the page size.
        dest.writeTypedList(this.content);
    }

    public CircleData() {
    }

    protected CircleData(Parcel in) {
        this.currentPage = in.readInt();
        this.totalPageNumber = in.readInt();
        this.pageSize = in.readInt();
        this.totalElement = in.readInt();
        // Null when a null list was written; a list written as empty comes back as an empty list.
        this.content = in.createTypedArrayList(CircleContentData.CREATOR);
    }

    public static final Creator<CircleData> CREATOR = new Creator<CircleData>() {
        @Override
        public CircleData createFromParcel(Parcel source) {
            return new CircleData(source);
        }

        @Override
        public CircleData[] newArray(int size) {
            return new CircleData[size];
        }
    };

    @Override
    public String toString() {
        return "CircleData{" +
                "currentPage=" + currentPage +
                ", totalPageNumber=" + totalPageNumber +
                ", pageSize=" + pageSize +
                ", totalElement=" + totalElement +
                ", content=" + content +
                '}';
    }
}
