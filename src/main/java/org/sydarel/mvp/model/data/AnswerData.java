/*
 * Holds an answer's text plus a voice reference (name and bucket) and an int duration, and parcels
 * them as three strings followed by one int.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AnswerData implements Parcelable {
    public  String content ;
    public  String voiceName ;
    public  String voiceBucket ;
    /**
     * A primitive int, so an absent value parcels as 0 rather than null.
     */
    public  int duration ;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeString(this.voiceName);
        dest.writeString(this.voiceBucket);
        dest.writeInt(this.duration);
    }

    public AnswerData() {
    }

    /**
     * Mirrors writeToParcel exactly, with three readString calls and then readInt; a new field
     * must be added at the same position on both sides, or every later value shifts.
     */
    protected AnswerData(Parcel in) {
        this.content = in.readString();
        this.voiceName = in.readString();
        this.voiceBucket = in.readString();
        this.duration = in.readInt();
    }

    public static final Creator<AnswerData> CREATOR = new Creator<AnswerData>() {
        @Override
        public AnswerData createFromParcel(Parcel source) {
            return new AnswerData(source);
        }

        @Override
        public AnswerData[] newArray(int size) {
            return new AnswerData[size];
        }
    };

    @Override
    public String toString() {
        return "AnswerData{" +
                "content='" + content + '\'' +
                ", voiceName='" + voiceName + '\'' +
                ", voiceBucket='" + voiceBucket + '\'' +
                ", duration=" + duration +
                '}';
    }
}
