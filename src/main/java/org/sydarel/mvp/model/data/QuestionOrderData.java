/*
 * Parcelable pair of question id and whole-number price, sent to the payment screen; the Parcel
 * constructor and writeToParcel keep the same two-int order.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable order for paying a question's reward, passed to the payment screen under
 * "orderData".
 */
public class QuestionOrderData implements Parcelable {
    public int questionId;
    /**
     * An int, so the price travels in whole units and no fraction can be carried.
     */
    public int totalPrice;

    public QuestionOrderData() {
    }

    /**
     * Reads questionId first and totalPrice second; swapping either side would silently exchange
     * the two values.
     */
    protected QuestionOrderData(Parcel in) {
        this.questionId = in.readInt();
        this.totalPrice = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.questionId);
        dest.writeInt(this.totalPrice);
    }

    public static final Creator<QuestionOrderData> CREATOR = new Creator<QuestionOrderData>() {
        @Override
        public QuestionOrderData createFromParcel(Parcel source) {
            return new QuestionOrderData(source);
        }

        @Override
        public QuestionOrderData[] newArray(int size) {
            return new QuestionOrderData[size];
        }
    };
}
