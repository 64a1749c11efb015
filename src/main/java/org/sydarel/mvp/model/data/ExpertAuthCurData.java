/*
 * Extends the certification base with an id and three typed lists: certificate images, areas and
 * tags, each using the variant that carries ids. All of it passes through an Android Parcel. The
 * base strings travel first, then id, then the three lists; each list is written with
 * writeTypedList and read back with its element type's CREATOR.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 专家认证更新实体类
 */
public class ExpertAuthCurData extends ExpertAuthBaseData{

    public int id;
    public List<ExpertCertImgData> certificates;
    public List<ExpertAreaUpData> areas;
    public List<ExpertTagUpData> tags;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeTypedList records a length of -1 for a null list, and createTypedArrayList turns that
     * back into null. A null list and an empty list therefore stay distinct after a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.id);
        dest.writeTypedList(this.certificates);
        dest.writeTypedList(this.areas);
        dest.writeTypedList(this.tags);
    }

    public ExpertAuthCurData() {
    }

    /**
     * Each list is read with the CREATOR of its declared element type. A parent type's CREATOR
     * would read fewer values per element and misalign everything that follows.
     */
    protected ExpertAuthCurData(Parcel in) {
        super(in);
        this.id = in.readInt();
        this.certificates = in.createTypedArrayList(ExpertCertImgData.CREATOR);
        this.areas = in.createTypedArrayList(ExpertAreaUpData.CREATOR);
        this.tags = in.createTypedArrayList(ExpertTagUpData.CREATOR);
    }

    public static final Parcelable.Creator<ExpertAuthCurData> CREATOR = new Parcelable.Creator<ExpertAuthCurData>() {
        @Override
        public ExpertAuthCurData createFromParcel(Parcel source) {
            return new ExpertAuthCurData(source);
        }

        @Override
        public ExpertAuthCurData[] newArray(int size) {
            return new ExpertAuthCurData[size];
        }
    };

    /**
     * Prints only the fields declared here; the inherited strings are left out.
     */
    @Override
    public String toString() {
        return "ExpertAuthCurData{" +
                "id=" + id +
                ", certificates=" + certificates +
                ", areas=" + areas +
                ", tags=" + tags +
                '}';
    }
}
