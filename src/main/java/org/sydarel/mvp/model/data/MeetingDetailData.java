/*
 * Full detail for one meeting: the listing fields plus location, purchase and audit status, a
 * password, a video count and four typed lists of guests, sessions, images and subjects. The
 * Parcel constructor and CREATOR come before writeToParcel in the file, but both sides use the
 * same order. That order is twenty-three scalar or nested fields, followed by the four lists.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MeetingDetailData implements Parcelable {

    public String name;
    public String startTime;
    public String endTime;
    /**
     * Prices are floats here, parceled with writeFloat and readFloat, so they can keep fractional
     * values such as 9.5 that the int prices in MeetingContentData cannot hold.
     */
    public float purchasePrice;
    public String description;
    public String imageBucket;
    public String imageName;
    public PublisherData publisher;
    public String privacyType;
    public int id;
    public float bookingPrice;
    public String currency;
    public float star;
    public int bookedNumber;
    public int purchasedNumber;
    /**
     * watchCount is an int here, parceled with writeInt, while MeetingContentData keeps it as a
     * String.
     */
    public int watchCount;
    public String status;
    public String auditStatus;
    public String location;
    public String purchaseStatus;
    public String auditMessage;
    public String password;
    public int videoCount;
    /**
     * These empty-list initializers only apply to objects made with the no-argument constructor;
     * the Parcel constructor replaces all four lists with whatever createTypedArrayList returns,
     * which is null when a null list was written.
     */
    public ArrayList<GuestData> guests=new ArrayList<>();
    public ArrayList<SessionData> sessions=new ArrayList<>();
    public ArrayList<ImageData> images=new ArrayList<>();
    public ArrayList<SimpleSubjectData> subjects=new ArrayList<>();

    public MeetingDetailData() {
    }

    protected MeetingDetailData(Parcel in) {
        this.name = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.purchasePrice = in.readFloat();
        this.description = in.readString();
        this.imageBucket = in.readString();
        this.imageName = in.readString();
        // Reads the nested publisher at the eighth position, matching writeToParcel; the class
        // loader lets readParcelable resolve the class name stored with it.
        this.publisher = in.readParcelable(PublisherData.class.getClassLoader());
        this.privacyType = in.readString();
        this.id = in.readInt();
        this.bookingPrice = in.readFloat();
        this.currency = in.readString();
        this.star = in.readFloat();
        this.bookedNumber = in.readInt();
        this.purchasedNumber = in.readInt();
        this.watchCount = in.readInt();
        this.status = in.readString();
        this.auditStatus = in.readString();
        this.location = in.readString();
        this.purchaseStatus = in.readString();
        this.auditMessage = in.readString();
        this.password = in.readString();
        this.videoCount = in.readInt();
        // The four lists are read in the order guests, sessions, images, subjects, each with its
        // own element CREATOR, because writeTypedList stores no class names; reordering them would
        // hand one list's bytes to another element type.
        this.guests = in.createTypedArrayList(GuestData.CREATOR);
        this.sessions = in.createTypedArrayList(SessionData.CREATOR);
        this.images = in.createTypedArrayList(ImageData.CREATOR);
        this.subjects = in.createTypedArrayList(SimpleSubjectData.CREATOR);
    }

    public static final Creator<MeetingDetailData> CREATOR = new Creator<MeetingDetailData>() {
        @Override
        public MeetingDetailData createFromParcel(Parcel in) {
            return new MeetingDetailData(in);
        }

        @Override
        public MeetingDetailData[] newArray(int size) {
            return new MeetingDetailData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors the Parcel constructor above field by field; any change here must be made at the
     * same position there, since the Parcel data carries no field names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeFloat(this.purchasePrice);
        dest.writeString(this.description);
        dest.writeString(this.imageBucket);
        dest.writeString(this.imageName);
        dest.writeParcelable(this.publisher, flags);
        dest.writeString(this.privacyType);
        dest.writeInt(this.id);
        dest.writeFloat(this.bookingPrice);
        dest.writeString(this.currency);
        dest.writeFloat(this.star);
        dest.writeInt(this.bookedNumber);
        dest.writeInt(this.purchasedNumber);
        dest.writeInt(this.watchCount);
        dest.writeString(this.status);
        dest.writeString(this.auditStatus);
        dest.writeString(this.location);
        dest.writeString(this.purchaseStatus);
        dest.writeString(this.auditMessage);
        dest.writeString(this.password);
        dest.writeInt(this.videoCount);
        dest.writeTypedList(this.guests);
        dest.writeTypedList(this.sessions);
        dest.writeTypedList(this.images);
        dest.writeTypedList(this.subjects);
    }

    /**
     * Debug text of every field, with each list printing its elements through their own toString.
     */
    @Override
    public String toString() {
        return "MeetingDetailData{" +
                "name='" + name + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", purchasePrice=" + purchasePrice +
                ", description='" + description + '\'' +
                ", imageBucket='" + imageBucket + '\'' +
                ", imageName='" + imageName + '\'' +
                ", publisher=" + publisher +
                ", privacyType='" + privacyType + '\'' +
                ", id=" + id +
                ", bookingPrice=" + bookingPrice +
                ", currency='" + currency + '\'' +
                ", star=" + star +
                ", bookedNumber=" + bookedNumber +
                ", purchasedNumber=" + purchasedNumber +
                ", watchCount=" + watchCount +
                ", status='" + status + '\'' +
                ", auditStatus='" + auditStatus + '\'' +
                ", location='" + location + '\'' +
                ", purchaseStatus='" + purchaseStatus + '\'' +
                ", auditMessage='" + auditMessage + '\'' +
                ", password='" + password + '\'' +
                ", videoCount=" + videoCount +
                ", guests=" + guests +
                ", sessions=" + sessions +
                ", images=" + images +
                ", subjects=" + subjects +
                '}';
    }
}
