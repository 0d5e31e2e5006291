// Stand-in written for this project for the Umeng social SDK's UMediaObject: anything that
// UMSocialService.setShareMedia accepts (an image or a platform's share content).
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMediaObject {

    /** The platform this media is meant for, or null when it serves every platform. */
    SHARE_MEDIA getTargetPlatform();
}
