// Stand-in written for this project for the Umeng social SDK's UMSsoHandler: a platform's
// single-sign-on handler, found again by the request code of its authorisation screen.
// The stand-in opens no authorisation screen (sign-in answers at once, see UMSocialService),
// so there is no activity result for authorizeCallBack to take in.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

    protected int requestCode;

    protected UMSsoHandler(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /** Registers this handler in the shared configuration. */
    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
