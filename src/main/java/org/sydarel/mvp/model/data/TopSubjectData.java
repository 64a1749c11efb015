/*
 * Gson-mapped list of tag subjects. DataBean is Parcelable, so selected tags can pass between
 * screens with their selection state.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Top subjects offered as tags. A tag's subscribed flag marks it as selected; a tag typed by the
 * user has id 0.
 */
public class TopSubjectData {
    /**
     * Declared as the concrete ArrayList type, so callers can pass it where an ArrayList is
     * required.
     */
    public ArrayList<DataBean> data;

    public static class DataBean implements Parcelable {
        public int id;
        public String name;
        public String englishName;
        public boolean subscribed;

        public DataBean() {
        }

        /**
         * Reads id, name, englishName and the selection byte, in the order writeToParcel writes
         * them.
         */
        protected DataBean(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.englishName = in.readString();
            // Any non-zero byte reads back as true; writeToParcel writes only 1 or 0.
            this.subscribed = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeString(this.englishName);
            dest.writeByte(this.subscribed ? (byte) 1 : (byte) 0);
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
