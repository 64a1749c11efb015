/*
 * Holds one page of ServiceContent entries plus paging counters, and passes it between Android
 * components as a Parcelable. The four ints are written first, then the list, and the constructor
 * reads them back in that same order.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ServiceData implements Parcelable {

    public int currentPage;
    public int totalPageNumber;
    public int pageSize;
    public int totalElement;
    public List<ServiceContent> content;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.currentPage);
        dest.writeInt(this.totalPageNumber);
        dest.writeInt(this.pageSize);
        dest.writeInt(this.totalElement);
        dest.writeList(this.content);
    }

    public ServiceData() {
    }

    protected ServiceData(Parcel in) {
        this.currentPage = in.readInt();
        this.totalPageNumber = in.readInt();
        this.pageSize = in.readInt();
        this.totalElement = in.readInt();
        // readList appends into the list it is given, so a fresh list is created first and
        // elements are loaded through ServiceContent's class loader; a null content written
        // earlier comes back as an empty list.
        this.content = new ArrayList<ServiceContent>();
        in.readList(this.content, ServiceContent.class.getClassLoader());
    }

    public static final Parcelable.Creator<ServiceData> CREATOR = new Parcelable.Creator<ServiceData>() {
        @Override
        public ServiceData createFromParcel(Parcel source) {
            return new ServiceData(source);
        }

        @Override
        public ServiceData[] newArray(int size) {
            return new ServiceData[size];
        }
    };
}
