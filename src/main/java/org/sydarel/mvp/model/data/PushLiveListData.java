/*
 * Gson maps a page of meetings, each holding a list of sessions. Only SessionsBean is Parcelable,
 * so a single session, not a whole meeting, can travel to another screen. A field the reply leaves
 * out stays null or zero.
 */
package org.sydarel.mvp.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of the user's meetings with the sessions that can be pushed live. A session travels
 * to the push screen as a Parcelable under "SessionsBean".
 */
public class PushLiveListData {
    public List<MeetingsBean> content;

    public static class MeetingsBean {
        public String name;
        /**
         * Null when the reply gives a meeting no sessions, so readers must check it before
         * counting.
         */
        public List<SessionsBean> sessions;

        public static class SessionsBean implements Parcelable {
            public int id;
            public int meetingId;
            public String name;
            public String liveUrl;
            public String startTime;
            /**
             * startTime and endTime are kept as the server's strings and are never parsed here.
             */
            public String endTime;

            public SessionsBean() {
            }

            /**
             * Reads the two ints and then the four strings, in the order writeToParcel writes
             * them; changing one side without the other corrupts every later field.
             */
            protected SessionsBean(Parcel in) {
                this.id = in.readInt();
                this.meetingId = in.readInt();
                this.name = in.readString();
                this.liveUrl = in.readString();
                this.startTime = in.readString();
                this.endTime = in.readString();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.id);
                dest.writeInt(this.meetingId);
                dest.writeString(this.name);
                dest.writeString(this.liveUrl);
                dest.writeString(this.startTime);
                dest.writeString(this.endTime);
            }

            public static final Creator<SessionsBean> CREATOR = new Creator<SessionsBean>() {
                @Override
                public SessionsBean createFromParcel(Parcel source) {
                    return new SessionsBean(source);
                }

                @Override
                public SessionsBean[] newArray(int size) {
                    return new SessionsBean[size];
                }
            };
        }
    }
}
