/*
 * Represents one page of invoice records: four paging counters plus a list of ContentBean rows.
 * Parceling writes the counters as ints and then the list, and the Parcel constructor reads them
 * back in the same order before filling the list. Each ContentBean parcels its five strings and
 * one int price in a fixed order of its own.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class InvoiceData implements Parcelable {

    public int currentPage;
    public int totalPageNumber;
    public int pageSize;
    public int totalElement;
    public List<ContentBean> content;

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
        // writeList writes each element as a generic value tagged with its type, so each
        // ContentBean goes through its own writeToParcel along with its class name.
        dest.writeList(this.content);
    }

    public InvoiceData() {
    }

    protected InvoiceData(Parcel in) {
        this.currentPage = in.readInt();
        this.totalPageNumber = in.readInt();
        this.pageSize = in.readInt();
        this.totalElement = in.readInt();
        // readList appends into an existing list rather than creating one, so the list has to be
        // allocated first; a list written as null therefore comes back here as an empty list, not
        // as null.
        this.content = new ArrayList<ContentBean>();
        in.readList(this.content, ContentBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<InvoiceData> CREATOR = new Parcelable.Creator<InvoiceData>() {
        @Override
        public InvoiceData createFromParcel(Parcel source) {
            return new InvoiceData(source);
        }

        @Override
        public InvoiceData[] newArray(int size) {
            return new InvoiceData[size];
        }
    };

    /**
     * One invoice row; price is the only int and sits third, between type and name, in both the
     * writer and the reader.
     */
    public static class ContentBean implements Parcelable {

        public String goodsNumber;
        public String type;
        public int price;
        public String name;
        public String date;
        public String invoiceStatus;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.goodsNumber);
            dest.writeString(this.type);
            dest.writeInt(this.price);
            dest.writeString(this.name);
            dest.writeString(this.date);
            dest.writeString(this.invoiceStatus);
        }

        public ContentBean() {
        }

        protected ContentBean(Parcel in) {
            this.goodsNumber = in.readString();
            this.type = in.readString();
            this.price = in.readInt();
            this.name = in.readString();
            this.date = in.readString();
            this.invoiceStatus = in.readString();
        }

        public static final Parcelable.Creator<ContentBean> CREATOR = new Parcelable.Creator<ContentBean>() {
            @Override
            public ContentBean createFromParcel(Parcel source) {
                return new ContentBean(source);
            }

            @Override
            public ContentBean[] newArray(int size) {
                return new ContentBean[size];
            }
        };
    }
}
