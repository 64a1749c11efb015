/*
 * Describes an agenda entry with a name, start and end time, a location and a list of sessions
 * that each carry only a start and an end time. The outer class parcels its four strings and then
 * the sessions as a typed list, and the nested SessionAgendaData parcels its two strings. In both
 * classes reading mirrors writing, and the session list is rebuilt through
 * SessionAgendaData.CREATOR.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderAgendaData implements Parcelable {

    public String name;
    public String startTime;
    public String endTime;
    public String location;
    public List<SessionAgendaData> sessions;

    public OrderAgendaData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.location);
        // writeTypedList stores no class name per element, so the reader must supply the element
        // CREATOR; a null list writes a marker and comes back as null.
        dest.writeTypedList(this.sessions);
    }

    protected OrderAgendaData(Parcel in) {
        this.name = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.location = in.readString();
        this.sessions = in.createTypedArrayList(SessionAgendaData.CREATOR);
    }

    public static final Creator<OrderAgendaData> CREATOR = new Creator<OrderAgendaData>() {
        @Override
        public OrderAgendaData createFromParcel(Parcel source) {
            return new OrderAgendaData(source);
        }

        @Override
        public OrderAgendaData[] newArray(int size) {
            return new OrderAgendaData[size];
        }
    };

    /**
     * Static nested so its CREATOR can build it without an outer instance; the start time is
     * written before the end time and read back in that order.
     */
    public static class SessionAgendaData implements Parcelable {

        public String startTime;
        public String endTime;

        public SessionAgendaData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.startTime);
            dest.writeString(this.endTime);
        }

        protected SessionAgendaData(Parcel in) {
            this.startTime = in.readString();
            this.endTime = in.readString();
        }

        public static final Creator<SessionAgendaData> CREATOR = new Creator<SessionAgendaData>() {
            @Override
            public SessionAgendaData createFromParcel(Parcel source) {
                return new SessionAgendaData(source);
            }

            @Override
            public SessionAgendaData[] newArray(int size) {
                return new SessionAgendaData[size];
            }
        };
    }
}
