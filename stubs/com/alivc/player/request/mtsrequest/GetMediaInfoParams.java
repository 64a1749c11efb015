// Small replacement for the player SDK's com.alivc.player.request.mtsrequest.GetMediaInfoParams (own
// code): the parameters of a media-info request, signed into a URL by ParamsUtil.
package com.alivc.player.request.mtsrequest;

import java.util.HashMap;
import java.util.Map;

public class GetMediaInfoParams {
    private final String mediaId;
    private final String authInfo;
    private final String securityToken;
    private final String clientRand;

    public GetMediaInfoParams(String mediaId, String authInfo, String securityToken, String clientRand) {
        this.mediaId = mediaId;
        this.authInfo = authInfo;
        this.securityToken = securityToken;
        this.clientRand = clientRand;
    }

    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Action", "GetMediaInfo");
        params.put("MediaId", mediaId);
        params.put("AuthInfo", authInfo);
        params.put("SecurityToken", securityToken);
        params.put("Rand", clientRand);
        return params;
    }
}
