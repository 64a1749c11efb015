/*
 * Holds one page of expert listings: an online count, paging counters and a list of entries. Each
 * entry pairs an expert summary and its areas with a user profile and its areas. In an Android
 * Parcel the four counters come first, then the entry list, then onlineNumber last. All nested
 * classes implement Serializable, so writeList can write the entries and readList can restore
 * them.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.io.Serializable;
import java.util.List;

/**
 * 专家数据列表
 */
public class ExpertData implements Parcelable {

    public int onlineNumber;
    public int currentPage;
    public int totalPageNumber;
    public int pageSize;
    public int totalElement;
    public List<ContentBean> content;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeList writes each ContentBean through Java serialization because it is Serializable.
     * That also serializes the nested expert, user and area objects, and any reachable object that
     * is not serializable makes the write throw.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.currentPage);
        dest.writeInt(this.totalPageNumber);
        dest.writeInt(this.pageSize);
        dest.writeInt(this.totalElement);
        dest.writeList(this.content);
        // onlineNumber is written after the list, although it is declared first. The reader must
        // take it last.
        dest.writeInt(this.onlineNumber);
    }

    public ExpertData() {
    }

    /**
     * A fresh ArrayList is created before readList. A list written as null therefore comes back as
     * an empty list rather than null.
     */
    protected ExpertData(Parcel in) {
        this.currentPage = in.readInt();
        this.totalPageNumber = in.readInt();
        this.pageSize = in.readInt();
        this.totalElement = in.readInt();
        this.content = new ArrayList<ContentBean>();
        // Passing ContentBean's class loader lets the deserializer resolve the app's own classes,
        // not only framework ones.
        in.readList(this.content, ContentBean.class.getClassLoader());
        this.onlineNumber = in.readInt();
    }

    public static final Parcelable.Creator<ExpertData> CREATOR = new Parcelable.Creator<ExpertData>() {
        @Override
        public ExpertData createFromParcel(Parcel source) {
            return new ExpertData(source);
        }

        @Override
        public ExpertData[] newArray(int size) {
            return new ExpertData[size];
        }
    };

    /**
     * No serialVersionUID is declared, so the JVM computes one from the class shape. A change to
     * this class or its nested classes makes previously serialized bytes fail to load.
     */
    public static class ContentBean implements Serializable {

        public ExpertBean expert;
        public UserBean user;

        public static class ExpertBean implements Serializable {

            public int id;
            public String status;
            public String realName;
            public float star;
            public int problemsSolved;
            public String avatarBucket;
            public String avatarName;

            public List<AreasBeanX> areas;

            /**
             * Area entry for the expert side, with pricing and a primary flag.
             */
            public static class AreasBeanX implements Serializable {

                public int id;
                public String name;
                public String englishName;
                public String description;
                public int subjectId;
                public int expertId;
                public int price;
                public Object currency;
                public boolean primary;
            }
        }

        public static class UserBean implements Serializable {

            public String nickname;
            public int questionAsked;
            public String avatarBucket;
            public String avatarName;
            public String signature;
            public List<AreasBean> areas;

            /**
             * Smaller area entry for the user side, holding only an id and two names.
             */
            public static class AreasBean implements Serializable {

                public int id;
                public String name;
                public String englishName;
            }
        }
    }
}
