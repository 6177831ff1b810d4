/*
 * Wraps a social share controller for one activity. The constructor first registers Sina, QQ,
 * QZone, WeChat, WeChat moments, SMS and email handlers, then sets per-platform content taken from
 * one ShareInfo. share() shows a ShareCustomBoard whose layout depends on whether WeChat was found
 * installed during setup. The host activity must forward onActivityResult so SSO logins complete,
 * and should call onDestory to clear the controller's listeners.
 */
package com.ixbero.patient.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.ixbero.patient.base.XinToast;

/**
 * 友盟分享工具类
 */
public class ShareHelper {
    public static final String DESCRIPTOR = "com.umeng.share";

    /**
     * All handlers and share content are registered on this one controller, which is looked up by
     * DESCRIPTOR.
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService(DESCRIPTOR);

    /**
     * The activity is used as the context for handlers and images, and its decor view anchors the
     * share board.
     */
    private Activity mActivity;
    // 是否安装了微信
    private boolean isWXInstall = false;

    /**
     * configPlatforms must run before share() is called, because only addWXPlatform sets
     * isWXInstall. Until then it stays false.
     */
    public ShareHelper(Activity activity, ShareInfo shareInfo) {
        mActivity = activity;
        configPlatforms(shareInfo);
        setShareContent(shareInfo);
    }

    /**
     * 分享
     */
    public void share(SnsPostListener listener) {
        // 根据是否安装微信决定分享界面的显示样式
        ShareCustomBoard board = new ShareCustomBoard(mActivity, listener, isWXInstall);
        board.setCanceledOnTouchOutside(true);
        // The board is pinned to the bottom of the activity window at offset 0,0. A touch outside
        // it dismisses it because of the line above.
        board.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM,
                0, 0);
    }

    /**
     * 清除监听器
     */
    public void onDestory() {
        // This clears every listener on the shared controller, not just those added by this
        // instance.
        mController.getConfig().cleanListeners();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The handler is found by requestCode. A result from a request no registered SSO handler
        // owns returns null and is ignored.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public void logOut(final Activity activity) {
        // Only the Sina authorization is removed. QQ and WeChat sessions are left as they are.
        mController.deleteOauth(activity, SHARE_MEDIA.SINA, new SocializeClientListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status, SocializeEntity entity) {
                // Only status 200 counts as a successful logout, and any other status shows the
                // failure toast.
                if (status == 200) {
                    XinToast.show(activity, "登出成功");
                } else {
                    XinToast.show(activity, "登出失败");
                }
            }
        });
    }

    /**
     * 配置友盟平台：新浪微博、QQ、QZone、微信、短信、邮件
     */
    private void configPlatforms(ShareInfo shareInfo) {
        // 设置新浪SSO handler
        mController.getConfig().setSsoHandler(new SinaSsoHandler());

        // Handlers are added in the order Sina, QQ and QZone, WeChat and moments, SMS, then email.
        addQQQZonePlatform(shareInfo);// QQ、QZone平台
        addWXPlatform(shareInfo);
        addSMS();
        addEmail();
    }

    /**
     * @功能描述 : 添加QQ、QZone平台支持 
     */
    private void addQQQZonePlatform(ShareInfo shareInfo) {
        // QQ and QZone are both built with this same appId and appKey pair.
        String appId = "YOUR_QQ_APP_ID";
        String appKey = "YOUR_QQ_APP_KEY";
        // 添加QQ支持, 并且设置QQ分享内容的target url
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity, appId, appKey);
        // The target URL is set on the QQ handler only. QZone gets its link later from its content
        // in setShareContent.
        qqSsoHandler.setTargetUrl(shareInfo.openUrl);
        qqSsoHandler.addToSocialSDK();

        // 添加QZone平台
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mActivity, appId, appKey);
        qZoneSsoHandler.addToSocialSDK();
    }

    /**
     * @功能描述 : 添加微信平台分享 
     */
    private void addWXPlatform(ShareInfo shareInfo) {
        String appId = "YOUR_WX_APP_ID";
        String appSecret = "YOUR_WX_APP_SECRET";
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(mActivity, appId, appSecret);
        wxHandler.addToSocialSDK();
        // The installed flag is taken from the first WeChat handler. The moments handler below
        // does not change it.
        isWXInstall = wxHandler.isClientInstalled();

        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(mActivity, appId, appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    /**
     * @功能描述 : 添加短信平台分享 
     */
    private void addSMS() {
        // 添加短信
        SmsHandler smsHandler = new SmsHandler();
        smsHandler.addToSocialSDK();
    }

    /**
     * @功能描述 : 添加邮件分享 
     */
    private void addEmail() {
        // 添加email
        EmailHandler emailHandler = new EmailHandler();
        emailHandler.addToSocialSDK();
    }

    /**
     * 设置分享的内容
     */
    private void setShareContent(ShareInfo shareInfo) {
        // The local image resource is used only by the email content. Every other platform uses
        // the image loaded from imgUrl.
        UMImage localImgMedia = new UMImage(mActivity, shareInfo.localImg);
        UMImage imgMedia = new UMImage(mActivity, shareInfo.imgUrl);

        // 设置微信分享内容
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(shareInfo.content);
        weixinContent.setTitle(shareInfo.title);
        weixinContent.setTargetUrl(shareInfo.openUrl);
        weixinContent.setShareMedia(imgMedia);
        mController.setShareMedia(weixinContent);

        // 设置微信朋友圈分享内容
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(shareInfo.content);
        circleMedia.setTitle(shareInfo.title);
        circleMedia.setTargetUrl(shareInfo.openUrl);
        circleMedia.setShareMedia(imgMedia);
        mController.setShareMedia(circleMedia);

        // 设置QZone分享内容
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(shareInfo.content);
        qzone.setTitle(shareInfo.title);
        qzone.setTargetUrl(shareInfo.openUrl);
        qzone.setShareMedia(imgMedia);
        mController.setShareMedia(qzone);

        // 设置QQ分享内容
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(shareInfo.content);
        qqShareContent.setTitle(shareInfo.title);
        qqShareContent.setTargetUrl(shareInfo.openUrl);
        qqShareContent.setShareMedia(imgMedia);
        mController.setShareMedia(qqShareContent);

        // 邮件分享
        MailShareContent mail = new MailShareContent(localImgMedia);
        mail.setShareContent(shareInfo.content);
        mail.setTitle(shareInfo.title);
        mController.setShareMedia(mail);

        // 短信
        SmsShareContent sms = new SmsShareContent();
        sms.setShareContent(shareInfo.content);
        mController.setShareMedia(sms);

        // 设置新浪分享内容
        SinaShareContent sinaContent = new SinaShareContent();
        sinaContent.setShareContent(shareInfo.content);
        sinaContent.setTitle(shareInfo.title);
        sinaContent.setShareImage(imgMedia);
        mController.setShareMedia(sinaContent);
    }


}
