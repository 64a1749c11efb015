/*
 * Summarizes one meeting as it appears in a page of listings: a nested publisher, times, prices,
 * image location, counts and status strings. Parceling writes the publisher first through
 * writeParcelable and then the seventeen other fields in declaration order. The Parcel constructor
 * mirrors that order exactly, and MeetingsData holds a list of these rows.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MeetingContentData implements Parcelable {

    /**
     * Written with writeParcelable, which records the class name so the reader can find
     * PublisherData's CREATOR through its class loader; null is allowed and reads back as null.
     */
    public PublisherData publisher;
    public String name;
    public String startTime;
    public String endTime;
    /**
     * Prices here are ints and watchCount is a String, whereas MeetingDetailData stores the
     * same-named values as floats and an int, so copying values between the two classes needs a
     * conversion.
     */
    public int purchasePrice;
    public String description;
    public String imageBucket;
    public String imageName;
    public String privacyType;
    public int id;
    public int bookingPrice;
    public String currency;
    /**
     * star is the only float and is parceled with writeFloat and readFloat; using an int call at
     * this position on either side would misread the bytes.
     */
    public float star;
    public int bookedNumber;
    public int purchasedNumber;
    public String watchCount;
    public String status;
    public String auditStatus;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.publisher, flags);
        dest.writeString(this.name);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeInt(this.purchasePrice);
        dest.writeString(this.description);
        dest.writeString(this.imageBucket);
        dest.writeString(this.imageName);
        dest.writeString(this.privacyType);
        dest.writeInt(this.id);
        dest.writeInt(this.bookingPrice);
        dest.writeString(this.currency);
        dest.writeFloat(this.star);
        dest.writeInt(this.bookedNumber);
        dest.writeInt(this.purchasedNumber);
        dest.writeString(this.watchCount);
        dest.writeString(this.status);
        dest.writeString(this.auditStatus);
    }

    public MeetingContentData() {
    }

    protected MeetingContentData(Parcel in) {
        // This read order is the contract with writeToParcel: publisher, then name through
        // auditStatus exactly as declared; adding a field means inserting it at the same position
        // on both sides.
        this.publisher = in.readParcelable(PublisherData.class.getClassLoader());
        this.name = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.purchasePrice = in.readInt();
        this.description = in.readString();
        this.imageBucket = in.readString();
        this.imageName = in.readString();
        this.privacyType = in.readString();
        this.id = in.readInt();
        this.bookingPrice = in.readInt();
        this.currency = in.readString();
        this.star = in.readFloat();
        this.bookedNumber = in.readInt();
        this.purchasedNumber = in.readInt();
        this.watchCount = in.readString();
        this.status = in.readString();
        this.auditStatus = in.readString();
    }

    public static final Creator<MeetingContentData> CREATOR = new Creator<MeetingContentData>() {
        @Override
        public MeetingContentData createFromParcel(Parcel source) {
            return new MeetingContentData(source);
        }

        @Override
        public MeetingContentData[] newArray(int size) {
            return new MeetingContentData[size];
        }
    };

    /**
     * Debug text of every field; publisher prints through PublisherData's own toString, or as
     * null.
     */
    @Override
    public String toString() {
        return "MeetingContentData{" +
                "publisher=" + publisher +
                ", name='" + name + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", purchasePrice=" + purchasePrice +
                ", description='" + description + '\'' +
                ", imageBucket='" + imageBucket + '\'' +
                ", imageName='" + imageName + '\'' +
                ", privacyType='" + privacyType + '\'' +
                ", id=" + id +
                ", bookingPrice=" + bookingPrice +
                ", currency='" + currency + '\'' +
                ", star=" + star +
                ", bookedNumber=" + bookedNumber +
                ", purchasedNumber=" + purchasedNumber +
                ", watchCount='" + watchCount + '\'' +
                ", status='" + status + '\'' +
                ", auditStatus='" + auditStatus + '\'' +
                '}';
    }
}
