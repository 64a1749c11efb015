// Plain stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (own code, not the vendor's): it
// keeps what is to be shared, but no share platform can be reached in this build, so show() only
// tells the user so; no platform is chosen and the customize callback is never called.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

public class OnekeyShare {
    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String url;
    private String site;
    private String siteUrl;
    private boolean ssoDisabled;
    private ShareContentCustomizeCallback customizeCallback;

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    /**
     * None of the stored title, text, URLs or callback is read; the context only hosts the toast.
     */
    public void show(Context context) {
        Toast.makeText(context, "无法连接到分享平台", Toast.LENGTH_SHORT).show();
    }
}
