/*
 * Describes one banner entry with an int id, an image bucket and name, a jump type and a
 * destination string, and parcels it so that lists of banners can be carried inside CfgData and
 * ConfigData.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BannersData implements Parcelable {
    public int id ;
    public String bannerBucket ;
    public String bannerName ;
    /**
     * jumpType is a free string; nothing here checks it against destination.
     */
    public String jumpType ;
    public String destination ;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.bannerBucket);
        dest.writeString(this.bannerName);
        dest.writeString(this.jumpType);
        dest.writeString(this.destination);
    }

    public BannersData() {
    }

    /**
     * Reads the int id first and the four strings after it, matching writeToParcel;
     * createTypedArrayList in CfgData and ConfigData reaches this through CREATOR for each
     * element.
     */
    protected BannersData(Parcel in) {
        this.id = in.readInt();
        this.bannerBucket = in.readString();
        this.bannerName = in.readString();
        this.jumpType = in.readString();
        this.destination = in.readString();
    }

    public static final Creator<BannersData> CREATOR = new Creator<BannersData>() {
        @Override
        public BannersData createFromParcel(Parcel source) {
            return new BannersData(source);
        }

        @Override
        public BannersData[] newArray(int size) {
            return new BannersData[size];
        }
    };

    @Override
    public String toString() {
        return "BannersData{" +
                "id=" + id +
                ", bannerBucket='" + bannerBucket + '\'' +
                ", bannerName='" + bannerName + '\'' +
                ", jumpType='" + jumpType + '\'' +
                ", destination='" + destination + '\'' +
                '}';
    }
}
