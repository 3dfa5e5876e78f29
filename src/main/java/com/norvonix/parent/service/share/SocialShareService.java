/*
 * Registers the WeChat chat, WeChat Moments, QQ and QZone share handlers with the Umeng social SDK
 * and fills one share-content object per platform for a video or an image with a link. A caller
 * builds it with an Activity and calls configDefaultPlatform before sharing, because the handlers
 * and the platform list are written into the config from getConfig. shareVideo and the two
 * shareImgAndLink overloads then pass each content object to setShareMedia. Every share takes its
 * title text from the current user's school name in UserDataManager.
 */
package com.norvonix.parent.service.share;

import android.app.Activity;

import com.norvonix.parent.manager.UserDataManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class SocialShareService extends ForwardShareService {

    /**
     * Passed to each SDK handler and to UMImage, so it must be the Activity the share runs in.
     */
    private Activity activity;

    public SocialShareService(Activity activity) {
        this.activity = activity;
    }

    private void addWXPlatform() {
        String appId = "YOUR_WEIXIN_APP_ID";
        String appSecret = "YOUR_WEIXIN_APP_SECRET";
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(activity, appId, appSecret);
        // addToSocialSDK registers the handler with the SDK; without it the WEIXIN entry set in
        // configDefaultPlatform has no handler behind it.
        wxHandler.addToSocialSDK();

        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(activity, appId, appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    private void addQQQZonePlatform() {
        String appId = "YOUR_QQ_APP_ID";
        String appKey = "YOUR_QQ_APP_KEY";
        // 添加腾讯QQ图文分享
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, appId, appKey);
        qqSsoHandler.addToSocialSDK();

        // 支持QQ空间，（仅图文分享）
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, appId, appKey);
        qZoneSsoHandler.addToSocialSDK();
    }

    private void addTencentPlatform() {
        // Sets a Tencent Weibo SSO handler on the shared config, apart from the four default
        // platforms.
        getConfig().setSsoHandler(new TencentWBSsoHandler());
    }

    private void addSINAPlatform() {
        // Sets a Sina Weibo SSO handler on the shared config in the same way.
        getConfig().setSsoHandler(new SinaSsoHandler());
    }

    public SocialShareService configDefaultPlatform() {
        // The handlers are registered before setPlatforms so that each platform in the list
        // already has a handler.
        addQQQZonePlatform();
        addWXPlatform();
        getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
        // Returning this allows chaining, e.g. new
        // SocialShareService(activity).configDefaultPlatform().shareVideo(...).
        return this;
    }

    public void shareVideo(String videoLink, String title, String thumbUrl, String content) {
        // String concatenation turns a null school name into the text "null" instead of a null
        // reference.
        String schoolName = "" + UserDataManager.getInstance().getSchool().getSchool_name();

        UMVideo umVideo = new UMVideo(videoLink);
        // The video carries the school name as its title, and the title argument is not read.
        umVideo.setTitle(schoolName);
        umVideo.setThumb(thumbUrl);

        // Each platform gets its own content type, but all four share the same UMVideo object and
        // the same text.
        WeiXinShareContent wxShareContent = new WeiXinShareContent();
        wxShareContent.setShareContent(content);
        wxShareContent.setShareVideo(umVideo);
        setShareMedia(wxShareContent);

        CircleShareContent wxCircleShareContent = new CircleShareContent();
        wxCircleShareContent.setShareContent(content);
        wxCircleShareContent.setShareVideo(umVideo);
        setShareMedia(wxCircleShareContent);

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(content);
        qqShareContent.setShareVideo(umVideo);
        setShareMedia(qqShareContent);

        QZoneShareContent qZoneShareContent = new QZoneShareContent();
        qZoneShareContent.setShareContent(content);
        qZoneShareContent.setShareVideo(umVideo);
        setShareMedia(qZoneShareContent);
    }

    public void shareImgAndLink(String imgUrl, String link, String title, String content) {
        // The same school-name title is set on all four content objects below.
        String schoolName = "" + UserDataManager.getInstance().getSchool().getSchool_name();
        WeiXinShareContent wxShareContent = new WeiXinShareContent();
        wxShareContent.setTitle(schoolName);

        // A single UMImage loaded from the URL is shared by all four platform contents.
        UMImage urlImage = new UMImage(activity, imgUrl);
        wxShareContent.setShareImage(urlImage);
        wxShareContent.setTargetUrl(link);
        wxShareContent.setShareContent(content);
        setShareMedia(wxShareContent);

        // Moments, QQ and QZone get the same title, text, link and image as the WeChat content.
        CircleShareContent wxCircleShareContent = new CircleShareContent();
        wxCircleShareContent.setTitle(schoolName);
        wxCircleShareContent.setShareContent(content);
        wxCircleShareContent.setTargetUrl(link);
        wxCircleShareContent.setShareImage(urlImage);
        setShareMedia(wxCircleShareContent);

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setTitle(schoolName);
        qqShareContent.setShareContent(content);
        qqShareContent.setTargetUrl(link);
        qqShareContent.setShareImage(urlImage);
        setShareMedia(qqShareContent);

        QZoneShareContent qZoneShareContent = new QZoneShareContent();
        qZoneShareContent.setTitle(schoolName);
        qZoneShareContent.setShareContent(content);
        qZoneShareContent.setTargetUrl(link);
        qZoneShareContent.setShareImage(urlImage);
        setShareMedia(qZoneShareContent);
    }

    /**
     * Does the same as the URL overload but takes the image as an Android resource id.
     */
    public void shareImgAndLink(int id, String link, String title, String content) {
        String schoolName = "" + UserDataManager.getInstance().getSchool().getSchool_name();
        WeiXinShareContent wxShareContent = new WeiXinShareContent();
        wxShareContent.setTitle(schoolName);

        // Built from the resource id instead of a URL, and shared by all four contents below.
        UMImage urlImage = new UMImage(activity,id);
        wxShareContent.setShareImage(urlImage);
        wxShareContent.setTargetUrl(link);
        wxShareContent.setShareContent(content);
        setShareMedia(wxShareContent);

        CircleShareContent wxCircleShareContent = new CircleShareContent();
        wxCircleShareContent.setTitle(schoolName);
        wxCircleShareContent.setShareContent(content);
        wxCircleShareContent.setTargetUrl(link);
        wxCircleShareContent.setShareImage(urlImage);
        setShareMedia(wxCircleShareContent);

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setTitle(schoolName);
        qqShareContent.setShareContent(content);
        qqShareContent.setTargetUrl(link);
        qqShareContent.setShareImage(urlImage);
        setShareMedia(qqShareContent);

        QZoneShareContent qZoneShareContent = new QZoneShareContent();
        qZoneShareContent.setTitle(schoolName);
        qZoneShareContent.setShareContent(content);
        qZoneShareContent.setTargetUrl(link);
        qZoneShareContent.setShareImage(urlImage);
        setShareMedia(qZoneShareContent);
    }
}
