/*
 * Describes an app update record, including a download link, version text and a force-update flag
 * with a version string, and parcels it field by field.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AppUpdateData implements Parcelable {
    public int id ;
    public String downloadLink ;
    public String androidVersion ;
    public String androidDescription ;

    public boolean forceUpdate ;
    /**
     * Kept as a single string; this class does not split it or compare it against androidVersion.
     */
    public String forceVersions ;
    public String createTime ;
    public String updateTime ;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.downloadLink);
        dest.writeString(this.androidVersion);
        dest.writeString(this.androidDescription);
        // The boolean travels as one byte, 1 for true and 0 for false.
        dest.writeByte(this.forceUpdate ? (byte) 1 : (byte) 0);
        dest.writeString(this.forceVersions);
        dest.writeString(this.createTime);
        dest.writeString(this.updateTime);
    }

    public AppUpdateData() {
    }

    /**
     * Reads an int, three strings, the force byte, then three more strings, matching
     * writeToParcel; createTime and updateTime stay plain strings and are not parsed.
     */
    protected AppUpdateData(Parcel in) {
        this.id = in.readInt();
        this.downloadLink = in.readString();
        this.androidVersion = in.readString();
        this.androidDescription = in.readString();
        // Any nonzero byte decodes as true, so the 1 written above restores true and the 0
        // restores false.
        this.forceUpdate = in.readByte() != 0;
        this.forceVersions = in.readString();
        this.createTime = in.readString();
        this.updateTime = in.readString();
    }

    public static final Creator<AppUpdateData> CREATOR = new Creator<AppUpdateData>() {
        @Override
        public AppUpdateData createFromParcel(Parcel source) {
            return new AppUpdateData(source);
        }

        @Override
        public AppUpdateData[] newArray(int size) {
            return new AppUpdateData[size];
        }
    };

    @Override
    public String toString() {
        return "AppUpdateData{" +
                "id=" + id +
                ", downloadLink='" + downloadLink + '\'' +
                ", androidVersion='" + androidVersion + '\'' +
                ", androidDescription='" + androidDescription + '\'' +
                ", forceUpdate=" + forceUpdate +
                ", forceVersions='" + forceVersions + '\'' +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                '}';
    }
}
