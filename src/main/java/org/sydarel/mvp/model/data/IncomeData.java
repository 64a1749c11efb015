package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Response wrapper that holds a status and the income totals.
 */
public class IncomeData implements Parcelable{

    public StatusBean status;
    public DataBean data;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable writes the object's class name before its contents, so readParcelable
        // needs a class loader that can find that class.
        dest.writeParcelable((Parcelable) this.status, flags);
        dest.writeParcelable((Parcelable) this.data, flags);
    }

    public IncomeData() {
    }

    /**
     * A null status or data is written as a null class name and read back as null.
     */
    protected IncomeData(Parcel in) {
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

    public static class StatusBean {
        public int code;
        public String message;
    }

    public static class DataBean {
        public int amount;
        public int coin;
        public int meetingIncome;
        public int knowledgeIncome;
    }
}
