// Stand-in written for this project for the Umeng social SDK's QZoneSsoHandler (QZone SSO and share).
package com.umeng.socialize.sso;

import android.content.Context;

public class QZoneSsoHandler extends UMSsoHandler {

    private static final int REQUEST_CODE = 0x7A03;

    private final String appId;
    private final String appKey;

    public QZoneSsoHandler(Context context, String appId, String appKey) {
        super(REQUEST_CODE);
        this.appId = appId;
        this.appKey = appKey;
    }
}
