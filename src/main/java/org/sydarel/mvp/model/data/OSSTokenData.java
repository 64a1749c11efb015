/*
 * Holds a status string and a set of temporary access credentials: key id, key secret, security
 * token and an expiration string. All five are strings, parceled and read back in declaration
 * order, and the CREATOR rebuilds an instance through the Parcel constructor. toString prints all
 * five values.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class OSSTokenData implements Parcelable {

    public String status;
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    /**
     * Kept as the raw string received; nothing here parses it or checks whether the credentials
     * have expired.
     */
    public String expiration;


    public OSSTokenData() {
    }

    protected OSSTokenData(Parcel in) {
        this.status = in.readString();
        this.accessKeyId = in.readString();
        this.accessKeySecret = in.readString();
        this.securityToken = in.readString();
        this.expiration = in.readString();
    }

    public static final Creator<OSSTokenData> CREATOR = new Creator<OSSTokenData>() {
        @Override
        public OSSTokenData createFromParcel(Parcel source) {
            return new OSSTokenData(source);
        }

        @Override
        public OSSTokenData[] newArray(int size) {
            return new OSSTokenData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor above, which appears before this method in
     * the file.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        dest.writeString(this.accessKeyId);
        dest.writeString(this.accessKeySecret);
        dest.writeString(this.securityToken);
        dest.writeString(this.expiration);
    }

    @Override
    public String toString() {
        return "OSSTokenData{" +
                "status='" + status + '\'' +
                ", accessKeyId='" + accessKeyId + '\'' +
                ", accessKeySecret='" + accessKeySecret + '\'' +
                ", securityToken='" + securityToken + '\'' +
                ", expiration='" + expiration + '\'' +
                '}';
    }
}
