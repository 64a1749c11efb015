/*
 * Holds a guest record tied to a meeting id, with a name, company, title, description, image
 * storage bucket and name, and a separate image path. All nine fields pass through an Android
 * Parcel: the two ints first, then the seven strings in declaration order. The Parcel constructor
 * reads them back in that same sequence, and toString prints every field.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class GuestData implements Parcelable {

    public int id;
    public int meetingId;
    public String name;
    public String company;
    public String title;
    public String description;
    public String imageBucket;
    public String imageName;

    /**
     * Kept apart from the bucket-and-name pair and parceled after them as the final value.
     */
    public String imgPath;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id and meetingId, then the seven strings. Changing the order on one side without the
     * other shifts every later value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.meetingId);
        dest.writeString(this.name);
        dest.writeString(this.company);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.imageBucket);
        dest.writeString(this.imageName);
        dest.writeString(this.imgPath);
    }

    public GuestData() {
    }

    /**
     * Mirrors the write order exactly: the two ints, then the seven strings ending with imgPath.
     */
    protected GuestData(Parcel in) {
        this.id = in.readInt();
        this.meetingId = in.readInt();
        this.name = in.readString();
        this.company = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.imageBucket = in.readString();
        this.imageName = in.readString();
        this.imgPath = in.readString();
    }

    public static final Parcelable.Creator<GuestData> CREATOR = new Parcelable.Creator<GuestData>() {
        @Override
        public GuestData createFromParcel(Parcel source) {
            return new GuestData(source);
        }

        @Override
        public GuestData[] newArray(int size) {
            return new GuestData[size];
        }
    };

    /**
     * Strings sit in single quotes, so a null prints as 'null', the same as the literal text.
     */
    @Override
    public String toString() {
        return "GuestData{" +
                "id=" + id +
                ", meetingId=" + meetingId +
                ", name='" + name + '\'' +
                ", company='" + company + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", imageBucket='" + imageBucket + '\'' +
                ", imageName='" + imageName + '\'' +
                ", imgPath='" + imgPath + '\'' +
                '}';
    }
}
