/*
 * Reuses the parent's twenty-six letter lists and its Parcel layout unchanged, adding only its own
 * creator.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable English subject tree: the same letter fields as the Chinese one (SubjectDelegate reads
 * them by name through Gson and reflection, which both take inherited fields).
 */
public class EnglishSubjectsData extends ChineseSubjectsData {

    public EnglishSubjectsData() {
    }

    /**
     * Delegates all reading to the parent, so the order matches the inherited writeToParcel.
     */
    protected EnglishSubjectsData(Parcel in) {
        super(in);
    }

    /**
     * Declared again so that unparceling through this class's CREATOR builds an
     * EnglishSubjectsData rather than the parent type.
     */
    public static final Parcelable.Creator<EnglishSubjectsData> CREATOR = new Parcelable.Creator<EnglishSubjectsData>() {
        @Override
        public EnglishSubjectsData createFromParcel(Parcel source) {
            return new EnglishSubjectsData(source);
        }

        @Override
        public EnglishSubjectsData[] newArray(int size) {
            return new EnglishSubjectsData[size];
        }
    };
}
