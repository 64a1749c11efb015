/*
 * Wraps an income summary response: a StatusBean with a code and message beside a DataBean of four
 * integer totals. Parceling the outer object writes each nested bean through writeParcelable,
 * which records the bean's class name before its fields. Reading back uses the nested class loader
 * to find that bean's CREATOR. Each of the three classes keeps the same field order in its writer
 * and its Parcel constructor.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class IncomeData implements Parcelable{

    public StatusBean status;
    public DataBean data;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable accepts null and writes a null marker, so a missing status or data reads
        // back as null instead of failing.
        dest.writeParcelable(this.status, flags);
        dest.writeParcelable(this.data, flags);
    }

    public IncomeData() {
    }

    protected IncomeData(Parcel in) {
        // The class loader lets readParcelable resolve the class name written earlier; the field's
        // declared type means a StatusBean or null was written into this slot, so the cast holds.
        this.status = (StatusBean) in.readParcelable(StatusBean.class.getClassLoader());
        this.data = (DataBean) in.readParcelable(DataBean.class.getClassLoader());
    }

    public static final Creator<IncomeData> CREATOR = new Creator<IncomeData>() {
        @Override
        public IncomeData createFromParcel(Parcel source) {
            return new IncomeData(source);
        }

        @Override
        public IncomeData[] newArray(int size) {
            return new IncomeData[size];
        }
    };

    /**
     * Carries a numeric code and a message string, parceled as an int followed by a string.
     */
    public static class StatusBean implements Parcelable {
        public int code;
        public String message;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.code);
            dest.writeString(this.message);
        }

        public StatusBean() {
        }

        protected StatusBean(Parcel in) {
            this.code = in.readInt();
            this.message = in.readString();
        }

        public static final Creator<StatusBean> CREATOR = new Creator<StatusBean>() {
            @Override
            public StatusBean createFromParcel(Parcel source) {
                return new StatusBean(source);
            }

            @Override
            public StatusBean[] newArray(int size) {
                return new StatusBean[size];
            }
        };
    }

    /**
     * Four integer totals parceled as four ints in declaration order; the constructor below must
     * read them back in that same order, or values land in the wrong fields without any error.
     */
    public static class DataBean implements Parcelable {
        public int amount;
        public int coin;
        public int meetingIncome;
        public int knowledgeIncome;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.amount);
            dest.writeInt(this.coin);
            dest.writeInt(this.meetingIncome);
            dest.writeInt(this.knowledgeIncome);
        }

        public DataBean() {
        }

        protected DataBean(Parcel in) {
            this.amount = in.readInt();
            this.coin = in.readInt();
            this.meetingIncome = in.readInt();
            this.knowledgeIncome = in.readInt();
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
