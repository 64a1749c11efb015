/*
 * Value object for one playback stream's properties, parsed from JSON. The static list factory
 * walks a JSON array and converts each element with the private single-object parser, which reads
 * every field through JsonUtil by key. Fields are set only there, since the constructor is private
 * and there are no setters.
 */
package com.alivc.player.request.mtsrequest.bean;

import com.alivc.player.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayInfo {
	private int mDuration;
	private int mHeight;
	private String mUrl;
	private int mFps;
	private int mWidth;
	private int mBitrate;
	private int mSize;
	private String mFormat;
	private String mDefinition;
	private int mEncryption;
	private String mRand;
	private String mPlainText;
	private String mComplexity;

	private PlayInfo() {
	}

	/**
	 * Returns null for a null array but an empty list for an empty one; elements that are not JSON
	 * objects are logged and skipped, so the list may be shorter than the array.
	 */
	public static List<PlayInfo> getInfoArrayFromJson(JSONArray jsonArray) {
		if (jsonArray == null)
			return null;
		List<PlayInfo> playInfoList = new ArrayList<PlayInfo>();
		int len = jsonArray.length();
		PlayInfo playInfo = null;
		JSONObject jsonObject = null;
		for (int i = 0; i < len; i++) {
			try {
				jsonObject = jsonArray.getJSONObject(i);
				playInfo = getInfoFromJson(jsonObject);
				if (playInfo != null)
					playInfoList.add(playInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return playInfoList;
	}

	/**
	 * Never returns null for a non-null object; missing keys yield whatever JsonUtil returns for
	 * them.
	 */
	private static PlayInfo getInfoFromJson(JSONObject jsonObject) {
		if (jsonObject == null)
			return null;
		PlayInfo playInfo = new PlayInfo();
		playInfo.mDuration = JsonUtil.getInt(jsonObject, "duration");
		playInfo.mHeight = JsonUtil.getInt(jsonObject, "height");
		// Key lookup is case-sensitive, so this field is read only from "Url", while the other
		// fields use lowercase keys.
		playInfo.mUrl = JsonUtil.getString(jsonObject, "Url");
		playInfo.mFps = JsonUtil.getInt(jsonObject, "fps");
		playInfo.mWidth = JsonUtil.getInt(jsonObject, "width");
		playInfo.mBitrate = JsonUtil.getInt(jsonObject, "bitrate");
		playInfo.mSize = JsonUtil.getInt(jsonObject, "size");
		playInfo.mFormat = JsonUtil.getString(jsonObject, "format");
		playInfo.mDefinition = JsonUtil.getString(jsonObject, "definition");
		playInfo.mEncryption = JsonUtil.getInt(jsonObject, "encryption");
		playInfo.mRand = JsonUtil.getString(jsonObject, "rand");
		playInfo.mPlainText = JsonUtil.getString(jsonObject, "plaintext");
		playInfo.mComplexity = JsonUtil.getString(jsonObject, "complexity");
		return playInfo;
	}

	public String getDefinition() {
		return mDefinition;
	}

	public int getDuration() {
		return mDuration;
	}

	public String getURL() {
		return mUrl;
	}

	public String getFormat() {
		return mFormat;
	}

	public String getRand() {
		return mRand;
	}

	public String getPlainText() {
		return mPlainText;
	}

	public String getComplexity() {
		return mComplexity;
	}
}
