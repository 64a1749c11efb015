/*
 * Holds one page of expert comments: page counters plus a list of entries, each with a star
 * rating, commenter avatar and nickname, text and time. Only the four int counters pass through an
 * Android Parcel, written and read as currentPage, totalPageNumber, pageSize, totalElement.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ExpertCommentsData implements Parcelable {

    public int currentPage;
    public int pageSize;
    public int totalPageNumber;
    public int totalElement;
    public List<ContentBean> content;


    /**
     * Implements neither Parcelable nor Serializable, so entries live only in the in-memory list.
     */
    public static class ContentBean {

        public float star;
        public String userAvatarBucket;
        public String userAvatarName;
        public String userNickname;
        public String content;
        public String createTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order differs from the field declaration order: totalPageNumber comes before
     * pageSize. The Parcel constructor follows this write order, not the declarations.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.currentPage);
        dest.writeInt(this.totalPageNumber);
        dest.writeInt(this.pageSize);
        dest.writeInt(this.totalElement);
    }

    /**
     * This is the only constructor. Without a public no-argument constructor, code outside this
     * package and its subclasses obtains instances through CREATOR.
     */
    protected ExpertCommentsData(Parcel in) {
        this.currentPage = in.readInt();
        this.totalPageNumber = in.readInt();
        this.pageSize = in.readInt();
        this.totalElement = in.readInt();
    }

    public static final Creator<ExpertCommentsData> CREATOR = new Creator<ExpertCommentsData>() {
        @Override
        public ExpertCommentsData createFromParcel(Parcel source) {
            return new ExpertCommentsData(source);
        }

        @Override
        public ExpertCommentsData[] newArray(int size) {
            return new ExpertCommentsData[size];
        }
    };
}
