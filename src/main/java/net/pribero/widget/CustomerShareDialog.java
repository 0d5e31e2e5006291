/*
 * Presents a grid of share targets and posts a prepared title, text, image and link to the chosen
 * platform through the Umeng social SDK. The constructor inflates the grid, registers the Sina,
 * QQ, QZone, WeChat and WeChat Moments handlers, then loads per-platform content into the
 * controller. Tapping a grid cell calls performShare with the matching platform. mController is
 * static, so all instances share one controller and each new dialog sets its content again.
 * Success is reported through the optional OnShareCompleted callback and failure with a toast. SSO
 * results must be forwarded from the host activity through showInResultSina.
 */
package net.pribero.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.telleria.sfhcore.util.ToastUtil;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.adapter.ShareAdapter;

public class CustomerShareDialog extends Dialog {
    /**
     * Static, so one controller and its configuration are shared by every dialog instance for the
     * life of the process.
     */
    public final static UMSocialService mController = UMServiceFactory.getUMSocialService(Constants.DESCRIPTOR);

    private GridView campusNeeds;

    private Activity mContext;

    private View rootView;
    private String titleStr;
    private String shareContent;
    private String picUrl;
    private String shareUrl;

    private OnShareCompleted mOnShareCompleted;

    public CustomerShareDialog(Activity activity, String titleStr, String shareContent, String picUrl, String shareurl) {
        // Themed with share_style instead of the default dialog theme.
        super(activity, R.style.share_style);
        this.mContext = activity;
        // initView reads none of the share fields, so it can run before they are assigned.
        // configPlatforms and setShareContent must come after, because they read shareUrl, picUrl
        // and the texts.
        initView();
        this.mContext = activity;
        this.shareContent = shareContent;
        this.titleStr = titleStr;
        this.picUrl = picUrl;
        this.shareUrl = shareurl;
        configPlatforms();
        setShareContent();
    }


    private void configPlatforms() {
        // 添加新浪SSO授权
        SocializeConfig config = mController.getConfig();
        config.setSsoHandler(new SinaSsoHandler());
        // 添加QQ、QQ空间
        addQQQZonePlatform();
        // 添加微信、微信朋友圈
        addWXPlatform();
    }

    private void addWXPlatform() {
        String appId = "YOUR_WX_APP_ID";
        String appSecret = "YOUR_WX_APP_SECRET";
        UMWXHandler wxHandler = new UMWXHandler(mContext, appId, appSecret);
        wxHandler.addToSocialSDK();

        //支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(mContext, appId, appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    private void addQQQZonePlatform() {
        String appId = "YOUR_QQ_APP_ID";
        String appKey = "YOUR_QQ_APP_KEY";
        // 添加QQ支持, 并且设置QQ分享内容的target url
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mContext, appId, appKey);
        // The link is set only when present, so an empty one leaves the QQ handler's target URL at
        // its default.
        if (!TextUtils.isEmpty(shareUrl)) {

            qqSsoHandler.setTargetUrl(shareUrl);
        }
        qqSsoHandler.addToSocialSDK();


        // 添加QZone平台
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mContext, appId, appKey);
        qZoneSsoHandler.addToSocialSDK();
    }


    private void setShareContent() {

        //set defualt SinaSsoHandler
        mController.getConfig().setSsoHandler(new SinaSsoHandler());

        // A missing picture URL falls back to the bundled movie_icon drawable.
        if (!TextUtils.isEmpty(picUrl)) {
            mController.setShareMedia(new UMImage(mContext, picUrl));
        } else {
            mController.setShareMedia(new UMImage(mContext, R.drawable.movie_icon));
        }
        //sina
        mController.setShareContent(shareUrl + shareContent);
        mController.setAppWebSite(SHARE_MEDIA.SINA, shareUrl);
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mContext, "YOUR_QQ_APP_ID", "YOUR_WX_APP_SECRET");
        qZoneSsoHandler.addToSocialSDK();

        // Built once and reused for the WeChat, Moments and QZone contents, with the same picture
        // fallback as above.
        UMImage localImage = new UMImage(mContext, R.drawable.movie_icon);
        if (!TextUtils.isEmpty(picUrl)) {
            localImage = new UMImage(mContext, picUrl);
        }
        // 设置微信好友分享内容
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        // 设置分享文字
        weixinContent.setShareContent(shareContent);
        // 设置title
        weixinContent.setTitle(titleStr);
        // 设置分享内容跳转URL
        if (!TextUtils.isEmpty(shareUrl)) {
            weixinContent.setTargetUrl(shareUrl);
        }
        // 设置分享图片
        weixinContent.setShareMedia(localImage);
        // Each of the three targets gets its own typed content object (WeiXinShareContent,
        // CircleShareContent, QZoneShareContent), registered on the shared controller.
        mController.setShareMedia(weixinContent);
        // 设置朋友圈分享的内容
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(shareContent);
        //设置朋友圈title
        circleMedia.setTitle(titleStr);
        circleMedia.setShareMedia(localImage);

        if (!TextUtils.isEmpty(shareUrl)) {
            circleMedia.setTargetUrl(shareUrl);

        }
        mController.setShareMedia(circleMedia);


        QZoneShareContent qzone = new QZoneShareContent();
        //设置分享文字
        qzone.setShareContent(shareContent);
        //设置点击消息的跳转URL
        if (!TextUtils.isEmpty(shareUrl)) {
            qzone.setTargetUrl(shareUrl);
        }
        //设置分享内容的标题
        qzone.setTitle(titleStr);
        //设置分享图片
        qzone.setShareMedia(localImage);
        mController.setShareMedia(qzone);
    }

    public void showShare(SocializeListeners.SnsPostListener mSnsPostListener) {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);// 去掉对话框标题
        window.setGravity(Gravity.CENTER);
        DisplayMetrics dm = new DisplayMetrics();

        // rootView was built by initView in the constructor, so it already exists here. The window
        // then fills the screen in both directions.
        setContentView(rootView); // 将布局文件放置在窗口的空白区域
        // 设置窗口样式
        getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

    }

    private void initView() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.share, null);
        campusNeeds = (GridView) rootView.findViewById(R.id.campus_needs);
        campusNeeds.setAdapter(new ShareAdapter(mContext));
        // Taps on the container that the grid cells do not take close the dialog.
        rootView.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        campusNeeds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The mapping expects ShareAdapter to list its cells in this order: 0 WeChat, 1
                // QZone, 2 Sina, 3 QQ, 4 Moments. Any other position does nothing.
                switch (position) {
                    case 0:
                        performShare(SHARE_MEDIA.WEIXIN);
                        break;
                    case 1:
                        performShare(SHARE_MEDIA.QZONE);
                        break;
                    case 2:
                        performShare(SHARE_MEDIA.SINA);
                        break;
                    case 3:
                        performShare(SHARE_MEDIA.QQ);
                        break;
                    case 4:
                        performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                        break;
                    default:
                        break;
                }

            }
        });
    }

    private void performShare(SHARE_MEDIA platform) {
        mController.postShare(mContext, platform, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode,
                                   SocializeEntity entity) {
                // Only code 200 counts as success; any other code shows a failure toast. The
                // callback is skipped when no listener is set.
                if (eCode == 200) {
                    if (mOnShareCompleted != null) {
                        mOnShareCompleted.shareCompleteCallback();
                    }
                } else
                    ToastUtil.toast("分享失败");
            }
        });
    }

    /**
     * Called from the host activity's onActivityResult so the SSO handler registered for that
     * request code can finish authorization. Request codes with no handler are ignored.
     */
    public void showInResultSina(int requestCode, int resultCode, Intent data) {
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public void setOnShareCompleted(OnShareCompleted mOnShareCompleted) {
        this.mOnShareCompleted = mOnShareCompleted;
    }

    public interface OnShareCompleted {
        public void shareCompleteCallback();
    }

}
