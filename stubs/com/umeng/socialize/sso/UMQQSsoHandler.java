// Stand-in written for this project for the Umeng social SDK's UMQQSsoHandler (QQ SSO and QQ share).
package com.umeng.socialize.sso;

import android.content.Context;

public class UMQQSsoHandler extends UMSsoHandler {

    private static final int REQUEST_CODE = 0x7A02;

    private final String appId;
    private final String appKey;
    private String targetUrl;

    public UMQQSsoHandler(Context context, String appId, String appKey) {
        super(REQUEST_CODE);
        this.appId = appId;
        this.appKey = appKey;
    }

    /** Link that a QQ share opens. */
    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
