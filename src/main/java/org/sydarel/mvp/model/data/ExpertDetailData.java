/*
 * Holds a single expert's detail: profile, rating, counts, follow and self flags, plus
 * certificate, tag and area lists. Only the scalar fields cross an Android Parcel. The rebuilt
 * instance has status and the three lists set to null.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 专家详情
 */
public class ExpertDetailData implements Parcelable {

    public int id;
    public String realName;
    public String avatarBucket;
    public String avatarName;
    /**
     * A boxed Float, so the field can hold null; the writer and reader below define how null is
     * carried.
     */
    public Float star;
    public int problemsSolved;
    public String experience;
    public String gender;
    public String signature;
    public int followerNumber;
    public String username;
    public boolean followed;
    public boolean self;
    public Object status;
    public List<CertificatesBean> certificates;
    public List<TagsBean> tags;
    public List<AreasBean> areas;

    /**
     * Reads in the same order that writeToParcel writes. readFloat autoboxes into star, so after a
     * round trip star is never null: a null is written as 0f and comes back as 0.0.
     */
    protected ExpertDetailData(Parcel in) {
        this.id = in.readInt();
        this.realName = in.readString();
        this.avatarBucket = in.readString();
        this.avatarName = in.readString();
        this.star = in.readFloat();
        this.problemsSolved = in.readInt();
        this.experience = in.readString();
        this.gender = in.readString();
        this.signature = in.readString();
        this.followerNumber = in.readInt();
        this.username = in.readString();
        // Each boolean takes one byte, and any nonzero byte reads as true.
        this.followed = in.readByte() != 0;
        this.self = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.realName);
        dest.writeString(this.avatarBucket);
        dest.writeString(this.avatarName);
        // writeFloat takes a primitive, and unboxing null would throw a NullPointerException, so a
        // null star is written as 0f instead.
        dest.writeFloat(this.star != null ? this.star : 0f);
        dest.writeInt(this.problemsSolved);
        dest.writeString(this.experience);
        dest.writeString(this.gender);
        dest.writeString(this.signature);
        dest.writeInt(this.followerNumber);
        dest.writeString(this.username);
        // Writes 1 for true and 0 for false, matching the != 0 test on read.
        dest.writeByte((byte) (this.followed ? 1 : 0));
        dest.writeByte((byte) (this.self ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ExpertDetailData> CREATOR = new Parcelable.Creator<ExpertDetailData>() {
        @Override
        public ExpertDetailData createFromParcel(Parcel source) {
            return new ExpertDetailData(source);
        }

        @Override
        public ExpertDetailData[] newArray(int size) {
            return new ExpertDetailData[size];
        }
    };

    /**
     * The three nested holders have no parcel support; they exist only in the in-memory lists
     * above.
     */
    public static class CertificatesBean {

        public int id;
        public int expertId;
        public String imageBucket;
        public String imageName;
    }

    public static class TagsBean {

        public int id;
        public int expertId;
        public String name;
    }

    public static class AreasBean {

        public int id;
        public int expertId;
        public String name;
        public String englishName;
        public String description;
        public int subjectId;
        public int price;
        public Object currency;
        public boolean primary;
    }
}
