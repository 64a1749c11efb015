// Small replacement for the player SDK's com.alivc.player.request.PublicParams (own code): the common
// parameters of a signed media-service request (format, API version, key id, signature method,
// time stamp, nonce). ParamsUtil adds the signature.
package com.alivc.player.request;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class PublicParams {
    private final String accessKey;

    public PublicParams(String accessKey, String accessSecret) {
        this.accessKey = accessKey;
    }

    public Map<String, String> getParams() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, String> params = new HashMap<>();
        params.put("Format", "JSON");
        params.put("Version", "2014-06-18");
        params.put("AccessKeyId", accessKey);
        params.put("SignatureMethod", "HMAC-SHA1");
        params.put("SignatureVersion", "1.0");
        params.put("SignatureNonce", UUID.randomUUID().toString());
        params.put("Timestamp", format.format(new Date()));
        return params;
    }
}
