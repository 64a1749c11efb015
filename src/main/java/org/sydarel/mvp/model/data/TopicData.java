/*
 * Describes one topic within a session, with ids, start and end times as strings, a description,
 * host name and description, a host image location split into bucket and name, a cooperator and an
 * image path, and passes it between Android components as a Parcelable. SessionData writes its
 * topics list through this class's writeToParcel and rebuilds it through CREATOR, so any layout
 * change here also changes the SessionData parcel. The layout is two ints followed by ten strings,
 * in the same order on both sides.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TopicData implements Parcelable {

    public int id;
    public int sessionId;
    public String name;
    public String startTime;
    public String endTime;
    public String description;
    public String hostName;
    public String hostDescription;
    public String hostImageBucket;
    public String hostImageName;
    public String cooperator;
    public String imgPath;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two ints lead the layout; moving them or reading them as strings would misalign all
        // ten string fields after them.
        dest.writeInt(this.id);
        dest.writeInt(this.sessionId);
        dest.writeString(this.name);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.description);
        dest.writeString(this.hostName);
        dest.writeString(this.hostDescription);
        dest.writeString(this.hostImageBucket);
        dest.writeString(this.hostImageName);
        dest.writeString(this.cooperator);
        dest.writeString(this.imgPath);
    }

    public TopicData() {
    }

    /**
     * Mirrors writeToParcel field by field; a reordering on one side only would swap string values
     * silently rather than fail.
     */
    protected TopicData(Parcel in) {
        this.id = in.readInt();
        this.sessionId = in.readInt();
        this.name = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.description = in.readString();
        this.hostName = in.readString();
        this.hostDescription = in.readString();
        this.hostImageBucket = in.readString();
        this.hostImageName = in.readString();
        this.cooperator = in.readString();
        this.imgPath = in.readString();
    }

    public static final Parcelable.Creator<TopicData> CREATOR = new Parcelable.Creator<TopicData>() {
        @Override
        public TopicData createFromParcel(Parcel source) {
            return new TopicData(source);
        }

        @Override
        public TopicData[] newArray(int size) {
            return new TopicData[size];
        }
    };

    @Override
    public String toString() {
        return "TopicData{" +
                "id=" + id +
                ", sessionId=" + sessionId +
                ", name='" + name + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", description='" + description + '\'' +
                ", hostName='" + hostName + '\'' +
                ", hostDescription='" + hostDescription + '\'' +
                ", hostImageBucket='" + hostImageBucket + '\'' +
                ", hostImageName='" + hostImageName + '\'' +
                ", cooperator='" + cooperator + '\'' +
                ", imgPath='" + imgPath + '\'' +
                '}';
    }
}
