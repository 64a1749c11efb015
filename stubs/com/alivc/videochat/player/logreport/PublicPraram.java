// Plain stand-in for the player SDK's play-report common parameters
// com.alivc.videochat.player.logreport.PublicPraram (own code, not the vendor's): the vendor's report
// service cannot be reached from this build, so each report event is written to the Android log,
// together with these parameters.
package com.alivc.videochat.player.logreport;

import android.util.Log;

import java.util.UUID;

public class PublicPraram {
    private static volatile String businessId;
    private static volatile String userId;
    private static volatile String videoUrl;
    private static volatile String requestId = UUID.randomUUID().toString();

    public static void changeRequestId() {
        requestId = UUID.randomUUID().toString();
    }

    public static void setBusinessId(String id) {
        businessId = id;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setVideoUrl(String url) {
        videoUrl = url;
    }

    static void report(String event, String fields) {
        Log.d("alivc_report", event + " " + fields + " business=" + businessId + " user=" + userId
                + " url=" + videoUrl + " request=" + requestId);
    }
}
