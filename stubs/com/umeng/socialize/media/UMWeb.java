// Stand-in for Umeng share's UMWeb (not served; a share service, not rebuilt): a web page to share.
package com.umeng.socialize.media;

public class UMWeb {

    public UMWeb(String url) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setTitle(String title) {
    }
}
