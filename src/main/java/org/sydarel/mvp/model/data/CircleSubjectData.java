/*
 * Links a subject to a question with a row id, the question id, the subject id and the subject's
 * name in two forms, all parcelled as three ints followed by two strings.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CircleSubjectData implements Parcelable {
    public int id ;
    public int questionId ;
    public int subjectId ;
    public String subjectName    ;
    public String subjectEnName    ;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.questionId);
        dest.writeInt(this.subjectId);
        dest.writeString(this.subjectName);
        dest.writeString(this.subjectEnName);
    }

    public CircleSubjectData() {
    }

    /**
     * Reads id, questionId and subjectId in that order; because all three are ints, a reordering
     * on either side would not fail but would silently swap the ids.
     */
    protected CircleSubjectData(Parcel in) {
        this.id = in.readInt();
        this.questionId = in.readInt();
        this.subjectId = in.readInt();
        this.subjectName = in.readString();
        this.subjectEnName = in.readString();
    }

    public static final Creator<CircleSubjectData> CREATOR = new Creator<CircleSubjectData>() {
        @Override
        public CircleSubjectData createFromParcel(Parcel source) {
            return new CircleSubjectData(source);
        }

        @Override
        public CircleSubjectData[] newArray(int size) {
            return new CircleSubjectData[size];
        }
    };

    /**
     * Lists all five fields for logging; the three ids print unquoted and the names in single
     * quotes.
     */
    @Override
    public String toString() {
        return "CircleSubjectData{" +
                "id=" + id +
                ", questionId=" + questionId +
                ", subjectId=" + subjectId +
                ", subjectName='" + subjectName + '\'' +
                ", subjectEnName='" + subjectEnName + '\'' +
                '}';
    }
}
