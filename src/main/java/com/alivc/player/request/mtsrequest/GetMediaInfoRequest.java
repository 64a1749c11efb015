/*
 * Fetches media info on a background thread and delivers the parsed result to the caller's
 * listener on the main thread. get() builds a signed GET URL from the public and request
 * parameters and performs the HTTP call. It then posts a success or failure message to a
 * main-looper Handler, which forwards it through an inner listener to the listener given to the
 * constructor. An empty response, a JSON body containing "Code", or any exception counts as
 * failure.
 */
package com.alivc.player.request.mtsrequest;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alivc.player.HttpClientUtil;
import com.alivc.player.request.ParamsUtil;
import com.alivc.player.request.PublicParams;
import com.alivc.player.request.mtsrequest.bean.MediaListInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMediaInfoRequest {
	private static final String TAG = GetMediaInfoRequest.class.getSimpleName();
	private static final int WHAT_SUCCESS = 0x001;
	private static final int WHAT_FAIL = 0x000;
	private String mMediaId;
	private String mAuthInfo;
	private String accessKey;
	private String accessSecret;
	private String securityToken;
	private String playDomain;
	private String clientRand;

	/**
	 * Null-checks the outer listener so a request built without one still runs and drops its
	 * result.
	 */
	private OnMediaInfoRequestListener innerListener = new OnMediaInfoRequestListener() {
		@Override
		public void onSuccess(MediaListInfo info) {
			if (outerListener != null)
				outerListener.onSuccess(info);
		}

		@Override
		public void onFail() {
			if (outerListener != null)
				outerListener.onFail();
		}
	};

	private OnMediaInfoRequestListener outerListener = null;
	/**
	 * Bound to the main looper, so callbacks run on the UI thread although the request runs on a
	 * worker thread; msg.obj holds a MediaListInfo only on success.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == WHAT_SUCCESS) {
				MediaListInfo info = (MediaListInfo) msg.obj;
				innerListener.onSuccess(info);
			} else if (msg.what == WHAT_FAIL) {
				innerListener.onFail();
			}
		}
	};

	public GetMediaInfoRequest(String mediaId, String authInfo,
			String accessKey, String accessSecret, String securityToken,
			String playDomain, String clientRand,
			OnMediaInfoRequestListener listener) {
		this.outerListener = listener;
		this.mMediaId = mediaId;
		this.mAuthInfo = authInfo;
		this.accessKey = accessKey;
		this.accessSecret = accessSecret;
		this.securityToken = securityToken;
		this.playDomain = playDomain;
		this.clientRand = clientRand;
	}

	/**
	 * Each call starts its own thread and request; nothing prevents concurrent calls, and each
	 * sends its own callback.
	 */
	public void get() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				PublicParams publics = new PublicParams(accessKey, accessSecret);
				GetMediaInfoParams gmips = new GetMediaInfoParams(mMediaId,
						mAuthInfo, securityToken, clientRand);
				ParamsUtil pu = new ParamsUtil(accessKey, accessSecret);

				String endpoint = "https://mts." + playDomain
						+ ".aliyuncs.com/";
				String url = pu.getFinalUrl(endpoint, "GET", publics.getParams(),
						gmips.getParams());

				// the signed query carries credentials, so only the endpoint is logged
				Log.d(TAG, "url = " + endpoint);

				JSONObject jsonObject;
				try {
					String responseStr = HttpClientUtil.doHttpGet(url);
					Log.d(TAG, responseStr);
					if (TextUtils.isEmpty(responseStr)) {
						Log.e(TAG, "responseStr = null ");
						Message msg = handler.obtainMessage();
						msg.what = WHAT_FAIL;
						handler.sendMessage(msg);
					} else {
						jsonObject = new JSONObject(responseStr);
						// A top-level "Code" key is treated as an error reply whatever its value;
						// only bodies without it are parsed into MediaListInfo.
						if (jsonObject.has("Code")) {
							Log.e(TAG, "responseStr Code =  ");
							Message msg = handler.obtainMessage();
							msg.what = WHAT_FAIL;
							handler.sendMessage(msg);
						} else {
							MediaListInfo mediaInfo = MediaListInfo
									.getInfoFromJson(jsonObject);
							Message msg = handler.obtainMessage();
							msg.what = WHAT_SUCCESS;
							msg.obj = mediaInfo;
							handler.sendMessage(msg);
						}
					}
				} catch (JSONException je) {
					Log.e(TAG, "responseStr JSONException =  " + je);
					je.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = WHAT_FAIL;
					handler.sendMessage(msg);
				} catch (Exception e) {
					Log.e(TAG, "responseStr Exception =  " + e);
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = WHAT_FAIL;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	public interface OnMediaInfoRequestListener {
		void onSuccess(MediaListInfo info);

		void onFail();
	}
}
