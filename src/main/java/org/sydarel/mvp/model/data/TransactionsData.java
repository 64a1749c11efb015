/*
 * Holds one page of IncomeContent entries with current page, total pages, page size and total
 * element count, and passes it between Android components as a Parcelable; the four ints go first
 * and the list last, in the same order on both sides.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TransactionsData implements Parcelable {

    public int currentPage;
    public int totalPageNumber;
    public int pageSize;
    public int totalElement;
    public List<IncomeContent> content;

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

    public TransactionsData() {
    }

    protected TransactionsData(Parcel in) {
        this.currentPage = in.readInt();
        this.totalPageNumber = in.readInt();
        this.pageSize = in.readInt();
        this.totalElement = in.readInt();
        // readList appends into the list it is given, so a fresh list is made first and elements
        // load through IncomeContent's class loader; a null content written earlier comes back
        // empty.
        this.content = new ArrayList<IncomeContent>();
        in.readList(this.content, IncomeContent.class.getClassLoader());
    }

    public static final Parcelable.Creator<TransactionsData> CREATOR = new Parcelable.Creator<TransactionsData>() {
        @Override
        public TransactionsData createFromParcel(Parcel source) {
            return new TransactionsData(source);
        }

        @Override
        public TransactionsData[] newArray(int size) {
            return new TransactionsData[size];
        }
    };
}
