// Plain stand-in for ShareSDK's cn.sharesdk.onekeyshare.ShareContentCustomizeCallback (own code, not
// the vendor's): lets the caller change a share's parameters for the platform chosen.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
