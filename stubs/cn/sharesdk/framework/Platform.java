// Plain stand-in for ShareSDK's cn.sharesdk.framework.Platform (own code, not the vendor's): a share
// platform by name, and the parameters of one share to it.
package cn.sharesdk.framework;

public abstract class Platform {
    public abstract String getName();

    public static class ShareParams {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
