// Plain stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (own code, not the vendor's): sharing
// needs the vendor's platforms and their servers, which this app's build cannot reach, so there is
// nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    /**
     * Ignores the context; ShareSDK's own initSDK initializes the SDK with it.
     */
    public static void initSDK(Context context) {
    }
}
