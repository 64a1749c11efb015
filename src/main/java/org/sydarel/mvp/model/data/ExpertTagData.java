/*
 * Holds one tag name and carries it through an Android Parcel as a single string. The id-bearing
 * tag variant extends this class and appends its ints after the string.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 专家标签实体类
 */
public class ExpertTagData implements Parcelable {
    public String name;

    public ExpertTagData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only name. A subclass calls this before its own writes, so the Parcel constructor
     * chain reads name first.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
    }

    protected ExpertTagData(Parcel in) {
        this.name = in.readString();
    }

    public static final Parcelable.Creator<ExpertTagData> CREATOR = new Parcelable.Creator<ExpertTagData>() {
        @Override
        public ExpertTagData createFromParcel(Parcel source) {
            return new ExpertTagData(source);
        }

        @Override
        public ExpertTagData[] newArray(int size) {
            return new ExpertTagData[size];
        }
    };

    @Override
    public String toString() {
        // The name sits in single quotes, so a null prints as 'null'.
        return "ExpertTagData{" + "name='" + name + '\'' + '}';
    }
}
