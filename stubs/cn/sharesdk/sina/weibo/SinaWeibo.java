// Plain stand-in for ShareSDK's cn.sharesdk.sina.weibo.SinaWeibo (own code, not the vendor's): the
// Weibo platform's name only; no platform can be reached in this build.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    @Override
    public String getName() {
        return NAME;
    }
}
