package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Parcelable English subject tree, one field per initial letter holding the main subjects under it.
 * SubjectDelegate reads the letters present (Gson leaves out null fields) and then each field by
 * name through reflection, so the field names must stay the letters themselves.
 */
public class EnglishSubjectsData implements Parcelable {

    public List<MainSubjectData> A;
    public List<MainSubjectData> B;
    public List<MainSubjectData> C;
    public List<MainSubjectData> D;
    public List<MainSubjectData> E;
    public List<MainSubjectData> F;
    public List<MainSubjectData> G;
    public List<MainSubjectData> H;
    public List<MainSubjectData> I;
    public List<MainSubjectData> J;
    public List<MainSubjectData> K;
    public List<MainSubjectData> L;
    public List<MainSubjectData> M;
    public List<MainSubjectData> N;
    public List<MainSubjectData> O;
    public List<MainSubjectData> P;
    public List<MainSubjectData> Q;
    public List<MainSubjectData> R;
    public List<MainSubjectData> S;
    public List<MainSubjectData> T;
    public List<MainSubjectData> U;
    public List<MainSubjectData> V;
    public List<MainSubjectData> W;
    public List<MainSubjectData> X;
    public List<MainSubjectData> Y;
    public List<MainSubjectData> Z;

    public EnglishSubjectsData() {
    }

    protected EnglishSubjectsData(Parcel in) {
        this.A = in.createTypedArrayList(MainSubjectData.CREATOR);
        this.B = in.createTypedArrayList(MainSubjectData.CREATOR);
        this.C = in.createTypedArrayList(MainSubjectData.CREATOR);
        this.D = in.createTypedArrayList(MainSubjectData.CREATOR);
        this.E = in.createTypedArrayList(MainSubjectData.CREATOR);
        this.F = in.createTypedArrayList(MainSubjectData.CREATOR);
        this.G = in.createTypedArrayList(MainSubjectData.CREATOR);
        this.H = in.createTypedArrayList(MainSubjectData.CREATOR);
        this.I = in.createTypedArrayList(MainSubjectData.CREATOR);
        this.J = in.createTypedArrayList(MainSubjectData.CREATOR);
        this.K = in.createTypedArrayList(MainSubjectData.CREATOR);
        this.L = in.createTypedArrayList(MainSubjectData.CREATOR);
        this.M = in.createTypedArrayList(MainSubjectData.CREATOR);
        this.N = in.createTypedArrayList(MainSubjectData.CREATOR);
        this.O = in.createTypedArrayList(MainSubjectData.CREATOR);
        this.P = in.createTypedArrayList(MainSubjectData.CREATOR);
        this.Q = in.createTypedArrayList(MainSubjectData.CREATOR);
        this.R = in.createTypedArrayList(MainSubjectData.CREATOR);
        this.S = in.createTypedArrayList(MainSubjectData.CREATOR);
        this.T = in.createTypedArrayList(MainSubjectData.CREATOR);
        this.U = in.createTypedArrayList(MainSubjectData.CREATOR);
        this.V = in.createTypedArrayList(MainSubjectData.CREATOR);
        this.W = in.createTypedArrayList(MainSubjectData.CREATOR);
        this.X = in.createTypedArrayList(MainSubjectData.CREATOR);
        this.Y = in.createTypedArrayList(MainSubjectData.CREATOR);
        this.Z = in.createTypedArrayList(MainSubjectData.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.A);
        dest.writeTypedList(this.B);
        dest.writeTypedList(this.C);
        dest.writeTypedList(this.D);
        dest.writeTypedList(this.E);
        dest.writeTypedList(this.F);
        dest.writeTypedList(this.G);
        dest.writeTypedList(this.H);
        dest.writeTypedList(this.I);
        dest.writeTypedList(this.J);
        dest.writeTypedList(this.K);
        dest.writeTypedList(this.L);
        dest.writeTypedList(this.M);
        dest.writeTypedList(this.N);
        dest.writeTypedList(this.O);
        dest.writeTypedList(this.P);
        dest.writeTypedList(this.Q);
        dest.writeTypedList(this.R);
        dest.writeTypedList(this.S);
        dest.writeTypedList(this.T);
        dest.writeTypedList(this.U);
        dest.writeTypedList(this.V);
        dest.writeTypedList(this.W);
        dest.writeTypedList(this.X);
        dest.writeTypedList(this.Y);
        dest.writeTypedList(this.Z);
    }

    public static final Creator<EnglishSubjectsData> CREATOR = new Creator<EnglishSubjectsData>() {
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
