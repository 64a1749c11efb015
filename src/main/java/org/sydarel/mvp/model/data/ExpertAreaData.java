/*
 * Describes one subject area of an expert, with a subject id, a name in two forms, a description
 * and a primary flag, parcelled as an int, three strings and a byte.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpertAreaData implements Parcelable {
    public int subjectId ;
    public String name   ;
    public String englishName   ;
    public String description  ;
    public boolean primary ;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.subjectId);
        dest.writeString(this.name);
        dest.writeString(this.englishName);
        dest.writeString(this.description);
        // primary is written last as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.primary ? (byte) 1 : (byte) 0);
    }

    public ExpertAreaData() {
    }

    /**
     * Reads subjectId first, then name, englishName and description, mirroring writeToParcel.
     */
    protected ExpertAreaData(Parcel in) {
        this.subjectId = in.readInt();
        this.name = in.readString();
        this.englishName = in.readString();
        this.description = in.readString();
        // Any nonzero byte is true; this read must stay last to line up with the write.
        this.primary = in.readByte() != 0;
    }

    public static final Creator<ExpertAreaData> CREATOR = new Creator<ExpertAreaData>() {
        @Override
        public ExpertAreaData createFromParcel(Parcel source) {
            return new ExpertAreaData(source);
        }

        @Override
        public ExpertAreaData[] newArray(int size) {
            return new ExpertAreaData[size];
        }
    };

    @Override
    public String toString() {
        return "ExpertAreaData{" +
                "subjectId=" + subjectId +
                ", name='" + name + '\'' +
                ", englishName='" + englishName + '\'' +
                ", description='" + description + '\'' +
                ", primary=" + primary +
                '}';
    }
}
