// Stand-in written for this project for the Umeng social SDK's SinaSsoHandler (Sina Weibo SSO).
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

    private static final int REQUEST_CODE = 0x7A01;

    public SinaSsoHandler() {
        super(REQUEST_CODE);
    }
}
