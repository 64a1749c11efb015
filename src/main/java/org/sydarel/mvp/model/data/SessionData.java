/*
 * Describes one session tied to a meetingId, with schedule times, booking and purchase prices,
 * video and stream addresses, status strings, booked, purchased and commented flags, and a list of
 * TopicData entries, and passes it between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must list the twenty-one values in the same order and with the same
 * types: two ints, thirteen strings, two floats, three flag bytes and the topic list.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SessionData implements Parcelable {

    public int id;
    public int meetingId;
    public String name;
    public String description;
    public String startTime;
    public String endTime;
    public float bookingPrice;
    public float purchasePrice;
    public String currency;
    public String videoSource;
    public String liveUrl;
    public String videoUrl;
    public String pullUrl;
    public String createTime;
    public String updateTime;
    public String status;
    public String playStatus;
    public boolean booked;
    public boolean purchased;
    public boolean commented;
    /**
     * Starts as an empty list so a new instance never holds null topics, but the Parcel
     * constructor replaces it with whatever was written, including null.
     */
    public ArrayList<TopicData> topics = new ArrayList<>();

    /**
     * Accessors cover only some fields, and name and id have getters without setters; the rest are
     * used through the public fields directly.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getPullUrl() {
        return pullUrl;
    }

    public void setPullUrl(String pullUrl) {
        this.pullUrl = pullUrl;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.meetingId);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        // Both prices are floats, so fractional values such as 9.5 survive the round trip, within
        // float precision.
        dest.writeFloat(this.bookingPrice);
        dest.writeFloat(this.purchasePrice);
        dest.writeString(this.currency);
        dest.writeString(this.videoSource);
        dest.writeString(this.liveUrl);
        dest.writeString(this.videoUrl);
        dest.writeString(this.pullUrl);
        dest.writeString(this.createTime);
        dest.writeString(this.updateTime);
        dest.writeString(this.status);
        dest.writeString(this.playStatus);
        // Each flag becomes one byte, 1 for true and 0 for false, read back below as a nonzero
        // test.
        dest.writeByte(this.booked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.purchased ? (byte) 1 : (byte) 0);
        dest.writeByte(this.commented ? (byte) 1 : (byte) 0);
        // writeTypedList writes a count and then each TopicData through its own writeToParcel,
        // without class names, which is why the reader must name TopicData.CREATOR; a null list is
        // written as count -1.
        dest.writeTypedList(this.topics);
    }

    public SessionData() {
    }

    protected SessionData(Parcel in) {
        this.id = in.readInt();
        this.meetingId = in.readInt();
        this.name = in.readString();
        this.description = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.bookingPrice = in.readFloat();
        this.purchasePrice = in.readFloat();
        this.currency = in.readString();
        this.videoSource = in.readString();
        this.liveUrl = in.readString();
        this.videoUrl = in.readString();
        this.pullUrl = in.readString();
        this.createTime = in.readString();
        this.updateTime = in.readString();
        this.status = in.readString();
        this.playStatus = in.readString();
        this.booked = in.readByte() != 0;
        this.purchased = in.readByte() != 0;
        this.commented = in.readByte() != 0;
        // createTypedArrayList returns null for a count of -1, so a null topics list stays null
        // after the round trip instead of reverting to the empty default.
        this.topics = in.createTypedArrayList(TopicData.CREATOR);
    }

    public static final Parcelable.Creator<SessionData> CREATOR = new Parcelable.Creator<SessionData>() {
        @Override
        public SessionData createFromParcel(Parcel source) {
            return new SessionData(source);
        }

        @Override
        public SessionData[] newArray(int size) {
            return new SessionData[size];
        }
    };

    @Override
    public String toString() {
        // Debug string listing every field; topics is rendered through each TopicData's own
        // toString.
        return "SessionData{" +
                "id=" + id +
                ", meetingId=" + meetingId +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", bookingPrice=" + bookingPrice +
                ", purchasePrice=" + purchasePrice +
                ", currency='" + currency + '\'' +
                ", videoSource='" + videoSource + '\'' +
                ", liveUrl='" + liveUrl + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", pullUrl='" + pullUrl + '\'' +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", status='" + status + '\'' +
                ", playStatus='" + playStatus + '\'' +
                ", booked=" + booked +
                ", purchased=" + purchased +
                ", commented=" + commented +
                ", topics=" + topics +
                '}';
    }
}
