// Stand-in written for this project for the Umeng social SDK's SHARE_MEDIA (share / sign-in platforms).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE
}
