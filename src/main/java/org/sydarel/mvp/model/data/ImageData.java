/*
 * Holds one image entry linked to a meeting id, with a storage bucket, an object name and a path
 * string. All five fields pass through an Android Parcel: the two ints first, then bucket, name
 * and imgPath. The Parcel constructor reads them in that order, and CREATOR uses it to rebuild
 * instances and to size arrays.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageData implements Parcelable {

    public int id;
    public int meetingId;
    public String bucket;
    public String name;
    public String imgPath;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Both ints come before the strings. Swapping any two writes without swapping the matching
     * reads would put values into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.meetingId);
        dest.writeString(this.bucket);
        dest.writeString(this.name);
        dest.writeString(this.imgPath);
    }

    public ImageData() {
    }

    /**
     * Reads id, meetingId, bucket, name and imgPath in exactly the order they were written.
     */
    protected ImageData(Parcel in) {
        this.id = in.readInt();
        this.meetingId = in.readInt();
        this.bucket = in.readString();
        this.name = in.readString();
        this.imgPath = in.readString();
    }

    public static final Parcelable.Creator<ImageData> CREATOR = new Parcelable.Creator<ImageData>() {
        @Override
        public ImageData createFromParcel(Parcel source) {
            return new ImageData(source);
        }

        @Override
        public ImageData[] newArray(int size) {
            return new ImageData[size];
        }
    };

    /**
     * Strings appear in single quotes, so a null prints as 'null'.
     */
    @Override
    public String toString() {
        return "ImageData{" +
                "id=" + id +
                ", meetingId=" + meetingId +
                ", bucket='" + bucket + '\'' +
                ", name='" + name + '\'' +
                ", imgPath='" + imgPath + '\'' +
                '}';
    }
}
