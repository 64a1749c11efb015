// Small replacement for the player SDK's com.alivc.player.request.ParamsUtil (own code): builds the
// final request URL from the common and the request parameters (null values left out), in key order,
// signed with HMAC-SHA1 of "METHOD&%2F&<encoded query>" under the secret followed by "&".
package com.alivc.player.request;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Only the secret is kept: the key id given to the constructor is not used here, and reaches the
 * request only through the AccessKeyId entry of the common parameters.
 */
public class ParamsUtil {
    private final String accessSecret;

    public ParamsUtil(String accessKey, String accessSecret) {
        this.accessSecret = accessSecret;
    }

    public String getFinalUrl(String endpoint, String method, Map<String, String> publicParams,
                              Map<String, String> requestParams) {
        Map<String, String> all = new TreeMap<>(publicParams);
        all.putAll(requestParams);
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : all.entrySet()) {
            if (entry.getValue() != null) {
                query.append(query.length() == 0 ? "" : "&").append(encode(entry.getKey()))
                        .append('=').append(encode(entry.getValue()));
            }
        }
        String toSign = method + "&" + encode("/") + "&" + encode(query.toString());
        return endpoint + "?" + query + "&Signature=" + encode(sign(toSign));
    }

    private String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((accessSecret + "&").getBytes("UTF-8"), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A")
                    .replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
