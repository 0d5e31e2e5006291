// Stand-in written for this project for the Umeng social SDK's UMImage: an image to share,
// given by URL or by drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMImage implements UMediaObject {

    private final String url;
    private final int resId;

    public UMImage(Context context, String url) {
        this.url = url;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.url = null;
        this.resId = resId;
    }

    @Override
    public SHARE_MEDIA getTargetPlatform() {
        return null;
    }
}
