// Stand-in written for this project for the Umeng social SDK's UMWXHandler (WeChat friends,
// or Moments after setToCircle(true)).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    private static final int REQUEST_CODE_WEIXIN = 0x7A04;
    private static final int REQUEST_CODE_CIRCLE = 0x7A05;

    private final String appId;
    private final String appSecret;

    public UMWXHandler(Context context, String appId, String appSecret) {
        super(REQUEST_CODE_WEIXIN);
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public void setToCircle(boolean toCircle) {
        requestCode = toCircle ? REQUEST_CODE_CIRCLE : REQUEST_CODE_WEIXIN;
    }
}
