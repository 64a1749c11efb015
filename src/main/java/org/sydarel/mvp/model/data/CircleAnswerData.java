/*
 * Represents one answer in the circle feed: optional voice clip data, text, an accepted flag, a
 * type, the author's names and avatar, a time string and a list of RoleData. Every field is
 * parcelled, the nested roles list included, and the class is itself nested as a typed list inside
 * CircleContentData.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CircleAnswerData implements Parcelable {
    public String voiceName  ;
    public String voiceBucket  ;
    /**
     * A boxed Integer, so a missing duration can stay null, unlike the int duration in AnswerData.
     */
    public Integer duration  ;
    public String content    ;
    public boolean accepted ;
    public String type ;
    public int id ;
    public String userName    ;
    public String nickName    ;
    public String avatarBucket    ;
    public String avatarName   ;
    public String createTime    ;
    public List<RoleData> roles  ;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.voiceName);
        dest.writeString(this.voiceBucket);
        // writeValue tags the value with its type, so a null duration survives the round trip;
        // unboxing into writeInt would throw on null.
        dest.writeValue(this.duration);
        dest.writeString(this.content);
        // accepted travels as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte(this.accepted ? (byte) 1 : (byte) 0);
        dest.writeString(this.type);
        dest.writeInt(this.id);
        dest.writeString(this.userName);
        dest.writeString(this.nickName);
        dest.writeString(this.avatarBucket);
        dest.writeString(this.avatarName);
        dest.writeString(this.createTime);
        dest.writeTypedList(this.roles);
    }

    public CircleAnswerData() {
    }

    /**
     * Field order is strict: every read here matches the write at the same position in
     * writeToParcel.
     */
    protected CircleAnswerData(Parcel in) {
        this.voiceName = in.readString();
        this.voiceBucket = in.readString();
        // readValue returns Object, so the result is cast back to Integer; for a written null it
        // returns null.
        this.duration = (Integer) in.readValue(Integer.class.getClassLoader());
        this.content = in.readString();
        this.accepted = in.readByte() != 0;
        this.type = in.readString();
        this.id = in.readInt();
        this.userName = in.readString();
        this.nickName = in.readString();
        this.avatarBucket = in.readString();
        this.avatarName = in.readString();
        this.createTime = in.readString();
        // Read last, matching writeTypedList(roles) as the last write; RoleData.CREATOR builds
        // each element.
        this.roles = in.createTypedArrayList(RoleData.CREATOR);
    }

    public static final Creator<CircleAnswerData> CREATOR = new Creator<CircleAnswerData>() {
        @Override
        public CircleAnswerData createFromParcel(Parcel source) {
            return new CircleAnswerData(source);
        }

        @Override
        public CircleAnswerData[] newArray(int size) {
            return new CircleAnswerData[size];
        }
    };

    @Override
    public String toString() {
        return "CircleAnswerData{" +
                "voiceName='" + voiceName + '\'' +
                ", voiceBucket='" + voiceBucket + '\'' +
                ", duration=" + duration +
                ", content='" + content + '\'' +
                ", accepted=" + accepted +
                ", type='" + type + '\'' +
                ", id=" + id +
                ", userName='" + userName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", avatarBucket='" + avatarBucket + '\'' +
                ", avatarName='" + avatarName + '\'' +
                ", createTime='" + createTime + '\'' +
                ", roles=" + roles +
                '}';
    }
}
