/*
 * Chat message content that carries a single text string and converts it to and from the two forms
 * the messaging library needs. encode turns the text into UTF-8 JSON bytes, and the byte[]
 * constructor reads those bytes back. writeToParcel, the Parcel constructor and CREATOR pass the
 * same string through an Android Parcel. MyServiceMessageProvider displays instances of this class
 * in the chat list.
 */
package org.sydarel.rongyunclass;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.sydarel.util.log.Logger;

@MessageTag(value = "RCD:TstMsg", flag = 3)
public class MyServiceMessage extends MessageContent {
    /**
     * The only state. It stays null until it is set or decoded, and it stays null when decoding
     * finds no "content" key.
     */
    private String content;

    public MyServiceMessage(String content) {
        this.setMessageContent(content);
    }

    public void setMessageContent(String content) {
        this.content = content;
    }

    public String getMessageContent() {
        return this.content;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            // A null content yields "{}", because org.json put with a null value drops the key,
            // and decoding that gives back a null content.
            jsonObj.put("content", this.getMessageContent());
        } catch (JSONException ignored) {
        }

        byte[] data = null;
        try {
            // For example, content "hi" becomes the bytes of {"content":"hi"}. The method returns
            // null if UTF-8 is unavailable.
            data = jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException ignored) {
            ignored.printStackTrace();
        }

        return data;
    }

    /**
     * Reverses encode. Any decoding or JSON failure is swallowed, which leaves content null rather
     * than throwing.
     */
    public MyServiceMessage(byte[] data) {
        // Logs the array's type-and-hash string, not its text, and throws NullPointerException if
        // data is null.
        Logger.warning("rongyun", data.toString());
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // The has check keeps content null, instead of an empty string, when the key is
            // absent.
            if (jsonObj.has("content")) {
                this.content = jsonObj.optString("content");
            }

        } catch (JSONException ignored) {
        }

    }

    /**
     * Reads the one string that writeToParcel writes, so the two methods must keep the same fields
     * in the same order.
     */
    public MyServiceMessage(Parcel in) {
        this.content = ParcelUtils.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.content);
    }

    /**
     * The Parcelable machinery uses this to rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<MyServiceMessage> CREATOR = new Parcelable.Creator<MyServiceMessage>() {
        @Override
        public MyServiceMessage createFromParcel(Parcel source) {
            return new MyServiceMessage(source);
        }

        @Override
        public MyServiceMessage[] newArray(int size) {
            return new MyServiceMessage[size];
        }
    };
}
