/*
 * Carries a pull address, a video address and an ossToken string, and passes them between Android
 * components as a Parcelable; writeToParcel and the Parcel constructor use the same three-string
 * order.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SessionUrlData implements Parcelable {

    public String pullUrl;
    public String videoUrl;
    public String ossToken;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pullUrl);
        dest.writeString(this.videoUrl);
        dest.writeString(this.ossToken);
    }

    public SessionUrlData() {
    }

    /**
     * All three values are strings, so a mismatch in order would not fail but would silently swap
     * values between fields.
     */
    protected SessionUrlData(Parcel in) {
        this.pullUrl = in.readString();
        this.videoUrl = in.readString();
        this.ossToken = in.readString();
    }

    public static final Creator<SessionUrlData> CREATOR = new Creator<SessionUrlData>() {
        @Override
        public SessionUrlData createFromParcel(Parcel source) {
            return new SessionUrlData(source);
        }

        @Override
        public SessionUrlData[] newArray(int size) {
            return new SessionUrlData[size];
        }
    };

    @Override
    public String toString() {
        // Debug string with each field quoted; null fields print as null.
        return "SessionUrlData{" +
                "pullUrl='" + pullUrl + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", ossToken='" + ossToken + '\'' +
                '}';
    }
}
