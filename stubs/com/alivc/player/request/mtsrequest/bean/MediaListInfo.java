// Small replacement for the player SDK's com.alivc.player.request.mtsrequest.bean.MediaListInfo (own
// code): a media-info answer, its play infos read from the "PlayInfoList" array.
package com.alivc.player.request.mtsrequest.bean;

import org.json.JSONObject;

import java.util.List;

public class MediaListInfo {
    private List<PlayInfo> playInfoList;

    public static MediaListInfo getInfoFromJson(JSONObject jsonObject) {
        MediaListInfo info = new MediaListInfo();
        info.playInfoList = PlayInfo.getInfoArrayFromJson(jsonObject.optJSONArray("PlayInfoList"));
        return info;
    }

    public List<PlayInfo> getPlayInfoList() {
        return playInfoList;
    }
}
