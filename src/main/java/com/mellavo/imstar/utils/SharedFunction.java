/*
 * Fills the Umeng share panel for one item and opens it. sharedFunction first removes platforms
 * from the panel. It then registers a login handler and sets content for QQ, Qzone, WeChat
 * friends, WeChat moments and SMS, adds a copy-link entry, and finally sets default text and image
 * before calling openShare. All platforms get the same bitmap, link and body text; only the
 * moments post takes title2 as its title. The activity passed to the constructor hosts the panel
 * and the copy action.
 */
package com.mellavo.imstar.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.mellavo.imstar.R;
import com.mellavo.imstar.activity.BaseActivity;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 友盟分享，供不继承 BaseActivity 的页面使用（与 BaseActivity.sharedFunction 相同）
 */
public class SharedFunction {

	private Activity mActivity;
	/**
	 * Each platform's content object is set on this service, and openShare then shows the panel
	 * built from all of them.
	 */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

	public SharedFunction(Activity activity) {
		mActivity = activity;
	}

	public void sharedFunction(Bitmap mBitmap, String targetUrl, String title, String content, String title2) {
		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SINA);

		// One UMImage wraps the passed bitmap and is reused as the picture for every platform's
		// content below.
		UMImage mUMImgBitmap = new UMImage(mActivity, mBitmap);

		//qq
		new UMQQSsoHandler(mActivity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY").addToSocialSDK();
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(content);
		qqShareContent.setTitle(title);
		qqShareContent.setShareImage(mUMImgBitmap);
		qqShareContent.setTargetUrl(targetUrl);
		mController.setShareMedia(qqShareContent);

		//Qzone
		new QZoneSsoHandler(mActivity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY").addToSocialSDK();
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(content);
		qzone.setTargetUrl(targetUrl);
		qzone.setTitle(title);
		qzone.setShareImage(mUMImgBitmap);
		mController.setShareMedia(qzone);

		//微信好友
		new UMWXHandler(mActivity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET").addToSocialSDK();
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(content);
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(targetUrl);
		weixinContent.setShareImage(mUMImgBitmap);
		mController.setShareMedia(weixinContent);

		//微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(mActivity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(content);
		// title2 gives the moments post a title different from the one on the other platforms.
		circleMedia.setTitle(title2);
		circleMedia.setShareImage(mUMImgBitmap);
		circleMedia.setTargetUrl(targetUrl);
		mController.setShareMedia(circleMedia);

		//短信
		new SmsHandler().addToSocialSDK();
		// The SMS entry gets the body text only, without a title, image or link.
		SmsShareContent sms = new SmsShareContent();
		sms.setShareContent(content);
		mController.setShareMedia(sms);

		//复制链接
		copyLink(targetUrl);
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		mController.setShareContent(content);
		mController.setShareMedia(mUMImgBitmap);
		mController.openShare(mActivity, false);
	}

	/**
	 * Adds a custom panel entry with the link icon. Tapping it copies the target URL through
	 * BaseActivity.copy on the activity instead of posting anywhere.
	 */
	private void copyLink(final String sharedUrl) {
		CustomPlatform copyPlatform = new CustomPlatform("复制链接", R.drawable.link);
		copyPlatform.mClickListener = new SocializeListeners.OnSnsPlatformClickListener() {
			@Override
			public void onClick(Context arg0, SocializeEntity arg1, SocializeListeners.SnsPostListener arg2) {
				BaseActivity.copy(sharedUrl, mActivity);
			}
		};
		mController.getConfig().addCustomPlatform(copyPlatform);
	}
}
