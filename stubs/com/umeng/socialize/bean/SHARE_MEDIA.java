// Stand-in for Umeng share's SHARE_MEDIA (not served; a share service, not rebuilt): the
// platforms the app offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, SMS
}
