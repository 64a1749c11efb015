/*
 * Describes one service entry, with price, period, expert details, avatar location and comment and
 * complaint flags, and lets it pass between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor share a positional layout of twelve values, so they must change together.
 * ServiceData carries lists of these entries.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceContent implements Parcelable {

    public String knowledgeNumber;
    public String description;
    /**
     * Price is a float, so it is written with writeFloat and read with readFloat; switching either
     * side to another type corrupts the rest of the parcel.
     */
    public float price;
    public int period;
    public int expertId;
    public String name;
    public String avatarBucket;
    public String avatarName;
    public boolean isCommented;
    public boolean isExpert;
    public String createTime;
    public boolean isComplained;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.knowledgeNumber);
        dest.writeString(this.description);
        dest.writeFloat(this.price);
        dest.writeInt(this.period);
        dest.writeInt(this.expertId);
        dest.writeString(this.name);
        dest.writeString(this.avatarBucket);
        dest.writeString(this.avatarName);
        // Each flag is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isCommented ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isExpert ? (byte) 1 : (byte) 0);
        dest.writeString(this.createTime);
        dest.writeByte(this.isComplained ? (byte) 1 : (byte) 0);
    }

    public ServiceContent() {
    }

    protected ServiceContent(Parcel in) {
        this.knowledgeNumber = in.readString();
        this.description = in.readString();
        this.price = in.readFloat();
        this.period = in.readInt();
        this.expertId = in.readInt();
        this.name = in.readString();
        this.avatarBucket = in.readString();
        this.avatarName = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 written above; for example a written
        // 1 yields isCommented true.
        this.isCommented = in.readByte() != 0;
        this.isExpert = in.readByte() != 0;
        this.createTime = in.readString();
        this.isComplained = in.readByte() != 0;
    }

    public static final Creator<ServiceContent> CREATOR = new Creator<ServiceContent>() {
        @Override
        public ServiceContent createFromParcel(Parcel source) {
            return new ServiceContent(source);
        }

        @Override
        public ServiceContent[] newArray(int size) {
            return new ServiceContent[size];
        }
    };

    @Override
    public String toString() {
        // Builds a debug string listing all twelve fields; string fields are wrapped in single
        // quotes and null ones print as null.
        return "ServiceContent{" +
                "knowledgeNumber='" + knowledgeNumber + '\'' +
                ", description='" + description + '\'' +
                ", price=" + price +
                ", period=" + period +
                ", expertId=" + expertId +
                ", name='" + name + '\'' +
                ", avatarBucket='" + avatarBucket + '\'' +
                ", avatarName='" + avatarName + '\'' +
                ", isCommented=" + isCommented +
                ", isExpert=" + isExpert +
                ", createTime='" + createTime + '\'' +
                ", isComplained=" + isComplained +
                '}';
    }
}
