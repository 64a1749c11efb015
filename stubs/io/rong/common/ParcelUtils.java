// Stand-in for RongCloud's io.rong.common.ParcelUtils (own small replacement, not the vendor's code):
// writes and reads one nullable String field of a message's Parcel.
package io.rong.common;

import android.os.Parcel;

public class ParcelUtils {
    public static void writeToParcel(Parcel out, String value) {
        out.writeString(value);
    }

    public static String readFromParcel(Parcel in) {
        return in.readString();
    }
}
