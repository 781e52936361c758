/*
 * A shared base activity that the app's screens extend for session state, dialogs, layout helpers,
 * dates, bitmaps and sharing. onCreate and onResume cache the screen size and reload userId and
 * sessionId from preferences, so values saved by the login handler reach every screen when it
 * returns to the foreground. The static context always points at the most recently created or
 * resumed activity, and static helpers and callbacks use it. Both the hardware back key and any
 * button passed to setBtnLeft route through backButtonClicked, so one override in a subclass
 * changes both.
 */
package com.mellavo.imstar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.mellavo.imstar.R;
import com.mellavo.imstar.api.APIHandler;
import com.mellavo.imstar.api.APITask;
import com.mellavo.imstar.api.request.LoginCheckLiveRequest;
import com.mellavo.imstar.api.request.MemberLoginRequest;
import com.mellavo.imstar.api.response.LoginResponse;
import com.mellavo.imstar.api.utils.SCToastUtil;
import com.mellavo.imstar.application.ImStarApplication;
import com.mellavo.imstar.model.LoginInfo;
import com.mellavo.imstar.utils.MD5Utils;
import com.mellavo.imstar.utils.PreferenceUtil;
import com.mellavo.imstar.utils.Utils;
import com.mellavo.imstar.views.CustomProgressDialog;
import com.mellavo.imstar.views.effects.Effectstype;
import com.mellavo.imstar.views.effects.NiftyDialogBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends Activity{

	/**
	 * Static, so it is shared by every subclass instance; it is reassigned on each onCreate and
	 * onResume to the activity now in front.
	 */
	protected static Context context;
	protected AQuery aquery;
	private ImageView btnBack;
	static Handler handler = new Handler();
	private  NiftyDialogBuilder dialogBuilder;

	/**
	 * Screen width and height in pixels, refreshed by every onCreate; they are static, so they
	 * hold the values from the last activity created.
	 */
	public static int W, H;

	/**
	 * One progress dialog for the whole app: showProgress always replaces any dialog that is still
	 * showing, even one opened by another activity.
	 */
	private static CustomProgressDialog mProgressDialog;

	protected final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

	protected long userId;

	protected String sessionId;
	public AlertDialog dlg;

	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * One placeholder image covers empty URIs, loading and failure; RGB_565 uses 2 bytes per pixel
	 * instead of ARGB_8888's 4, at the cost of alpha.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_empty)
			.imageScaleType(ImageScaleType.EXACTLY)
			.showImageOnFail(R.drawable.ic_empty)
			.showImageOnLoading(R.drawable.ic_empty)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		aquery = new AQuery(this);
		context = this;

		W = context.getResources().getDisplayMetrics().widthPixels;
		H = context.getResources().getDisplayMetrics().heightPixels;

		// Created but never shown here; subclasses read it through the public field.
		dlg = new AlertDialog.Builder(this).create();
		// These are read again in onResume, because another activity such as the login screen may
		// have saved new values while this one was paused.
		userId = PreferenceUtil.readLongValue(context, "userId");
		sessionId = PreferenceUtil.readStringValue(context, "sessionId");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		context = this;
		userId = PreferenceUtil.readLongValue(context, "userId");
		sessionId = PreferenceUtil.readStringValue(context, "sessionId");
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Drops only the in-memory image cache; with cacheOnDisk set, images can still reload from
		// disk.
		ImageLoader.getInstance().clearMemoryCache();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Releases the AQuery instance tied to this activity once it is destroyed.
		aquery.clear();
		
	}

	/**
	 * Shared by setBtnLeft, so an on-screen back button does whatever backButtonClicked does in
	 * the subclass.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			backButtonClicked();
		}
	};
	
	/**
	 * Counts retries for this activity's lifetime and is never reset here, so at most three
	 * retries happen in total.
	 */
	public int checkTime = 0;

	
	private APIHandler checkLiveHandler=new APIHandler(context){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Trace: error 1 with checkTime 0 retries and sets 1, error 2 retries and sets 2,
			// error 3 retries and sets 3, and error 4 is ignored, so up to four requests are sent.
			case APIHandler.ERROR:
				// 请求失败时最多重试3次
				if(checkTime<3){
					checkLive();
					checkTime++;
				}
				break;

			default:
				break;
			}
		}
		
	};

	
	/**
	 * Sends the cached userId and sessionId, so it reflects the last onCreate or onResume read;
	 * its result goes to checkLiveHandler, which only reacts to errors.
	 */
	public void checkLive(){
		LoginCheckLiveRequest reqParams = new LoginCheckLiveRequest();
		// A userId missing from preferences is sent as whatever readLongValue returns, turned into
		// a string.
		reqParams.userId = userId+"";
		reqParams.sessionId = sessionId;
		
		APITask loadingTask = new APITask(aquery, reqParams,checkLiveHandler);
		
		loadingTask.start(context);	
	}
	
	
	/**
	 * 获取版本号
	 * 
	 * @return
	 */
	public String getVersion() {

		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			// versionName from the manifest; when the package lookup fails the method returns an
			// empty string.
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	public void setBtnLeft(ImageView btnLeft) {
		btnBack = btnLeft;
		btnBack.setOnClickListener(clickListener);
	}

	public void backButtonClicked() {
		finish();
		
	}

	public static void showProgress(Context context) {
		// Dismisses the old dialog first, so calling this twice leaves one dialog showing, not two
		// stacked ones.
		cancelProgress();
		mProgressDialog = CustomProgressDialog.createDialog(context);
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	public static void cancelProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	private String name, pass;

	/**
	 * 登录请求
	 * 
	 * @param name
	 * @param pass
	 */
	public void sendLoginRequest(String name, String pass, final int checkFlag,
			final boolean activityFlag) {
		MemberLoginRequest reqParams = new MemberLoginRequest();
		// Kept in fields because mLoginHandler saves them only after the server answers; a second
		// call before the reply overwrites them.
		this.name = name;
		this.pass = pass;
		reqParams.userName = name;
		// 用户密码md5加密
		reqParams.pass = MD5Utils.MD5(pass);
		reqParams.device = "android";
		reqParams.deviceSysVersion = ImStarApplication.getSYSRelase();
		reqParams.channelId = Utils.getChannelId(context);
		// getDeviceId needs the phone-state permission; the device code is sent with every login.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// 手机
		reqParams.deviceCode = tm.getDeviceId();
		APITask loadingTask = new APITask(aquery, reqParams, mLoginHandler);
		loadingTask.start(context);
	}

	private APIHandler mLoginHandler = new APIHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only success is handled here; every other message falls through to the base handler
			// after the switch.
			case APIHandler.OK:
				// 登录成功，记住用户名和密码的MD5（即登录时发送的）
				// 保存登录的用户名
				PreferenceUtil.saveStringValue(mContext, "userName", name);
				// Stores the same MD5 digest that was sent, never the plain password.
				PreferenceUtil.saveStringValue(mContext, "userPass", MD5Utils.MD5(pass));
				
				LoginResponse response = (LoginResponse) msg.obj;
				LoginInfo info = response.result;
				PreferenceUtil.saveStringValue(mContext, "sessionId", info.sessionId);
				PreferenceUtil.saveLongValue(mContext, "userId", info.id);
				//登陆成功
				PreferenceUtil.saveIntValue(mContext, "login", 1);
				
				// The login screen closes itself once the session is stored, so the activity that
				// resumes next reads the new userId and sessionId in onResume.
				finish();

				break;
			}
			// Runs for every message, after any success-branch saves and finish.
			super.handleMessage(msg);
		}
	};

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 关闭弹窗
	 */
	public void dismiss() {
		// Must only be called after showAlertDialog, because dialogBuilder is assigned only there.
		dialogBuilder.dismiss();
	}

	/**
	 * 获取对话框
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param btnOkText
	 * @param btnCancleText
	 * @param okListener
	 * @param cancleListener
	 */
	public void showAlertDialog(Context context, String title, String message,
			String btnOkText, String btnCancleText,
			android.view.View.OnClickListener okListener,
			android.view.View.OnClickListener cancleListener){
		// The builder comes from getInstance, and the second button's text and listener sit beside
		// the first's in the chain.
		dialogBuilder = NiftyDialogBuilder.getInstance(context);
		Effectstype effect = Effectstype.Slit;
		dialogBuilder
				.withTitle(title)
				.withMessage(message)
				.withMessageColor("#6c3c31")
				.isCancelableOnTouchOutside(true)
				.withEffect(effect)
				.withDuration(500)
				.withButton1Text(btnOkText).withButton2Text(btnCancleText)
				.setButton1Click(okListener).setButton2Click(cancleListener)
				.show();

	}
	
	/**
	 * 跳转浏览器
	 * 
	 * @param url
	 */
	protected void sendUrl(String url) {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);

		if (!url.startsWith("http")) {
			url = "http://" + url;
		}
		try {
			Uri uri = Uri.parse(url);
			i.setData(uri);
			startActivity(i);
		} catch (Exception e) {
			Toast.makeText(this, "没有地址或地址不正确 !", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {

		// Back is consumed here so the system does not finish the activity on its own; what
		// happens is up to backButtonClicked.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			backButtonClicked();

			return true;

		}

		// Other keys are reported as unhandled and are not passed to super.onKeyDown.
		return false;
	}

	/**
	 * 清除登录信息并跳转登录页
	 */
	public void checkLoading() {

		// Clears the stored user object and session before opening the login screen; this activity
		// is not finished.
		PreferenceUtil.saveObject(context, "userInfo", null);
		PreferenceUtil.saveStringValue(context, "sessionId", "");
		startActivity(new Intent(context, LoginActivity_.class));
	}

	/**
	 * 定时器
	 * 
	 * @param r
	 * @param r_time
	 */
	public static void timerRun(final Runnable r, final int r_time) {
		// A one-shot Timer waits 1000 ms on its own thread, then posts r to the static handler
		// with a further r_time delay; with r_time 500, r runs about 1.5 s after the call.
		// Cancelling the timer inside the task ends its background thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.postDelayed(r, r_time);
				timer.cancel();

			}
		}, 1000);

	}

	/**
	 * 发送电话号码
	 */
	public void sendTel(String tel) {
		Intent tel_intent = new Intent();
		// ACTION_DIAL only fills in the dialer and never places the call.
		tel_intent.setAction(Intent.ACTION_DIAL);

		// Any input that lacks "tel" is prefixed, so "12345" becomes "tel:12345".
		if (!tel.contains("tel")) {
			tel = "tel:" + tel;

		}

		try {
			Uri uri_tel = Uri.parse(tel);
			tel_intent.setData(uri_tel);
			startActivity(tel_intent);
		} catch (Exception e) {
			Toast.makeText(this, "电话号码错误 !", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * @param v
	 * @param x
	 * @param y
	 */
	public void setLayoutX(View v, int x, int y) {

		// Only the current width, height and margins are copied, so the view must already have
		// layout params.
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(v.getLayoutParams());

		// 左上右下
		params.setMargins(x, y, 0, 0);

		// The new RelativeLayout params take the margins but not any alignment rules the old
		// params held, and the parent must be a RelativeLayout.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				params);
		v.setLayoutParams(layoutParams);
	}

	public static void setLayoutY(View v, int y) {

		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(v.getLayoutParams());

		// 左上右下
		params.setMargins(params.leftMargin, y, params.rightMargin, params.height + y);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				params);
		v.setLayoutParams(layoutParams);
	}
	
	public static void setLayoutX(View v, int x) {

		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(v.getLayoutParams());
		
		// 左上右下
		params.setMargins(x, params.topMargin, params.width + x, params.bottomMargin);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				params);
		v.setLayoutParams(layoutParams);
	}

	public int[] getViewWH(View v) {
		int[] wh = new int[2];
		// UNSPECIFIED lets the view report the size it wants, whatever its parent allows, which
		// works even before layout; the result is [width, height].
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		v.measure(w, h);
		wh[0] = v.getMeasuredWidth();
		wh[1] = v.getMeasuredHeight();
		return wh;
	}

	// 获取今天的时间
	public String getToday() {
		Date date = new Date();
		return sdf.format(date);
	}

	// 获取之前的日期
	public String getDateBrfore(int dateBQty) {

		Calendar c = Calendar.getInstance();

		long dw = c.getTimeInMillis();

		// The "l" makes this long arithmetic: 30 days is 2,592,000,000 ms, more than int can hold.
		// Days are a fixed 24 hours, and 1 gives yesterday's date.
		dw -= (1000l * 60 * 60 * 24 * dateBQty);

		Date date = new Date(dw);

		return sdf.format(date);
	}
	
	/**图片圆角*/
	public static Bitmap toRoundCorner(Bitmap bitmap, float shape) {  
		// ARGB_8888 keeps the alpha needed for the transparent corners, whatever format the source
		// has.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);  
	        Canvas canvas = new Canvas(output);  
	  
	        final Paint paint = new Paint();  
	        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());  
	        //矩形  
	        final RectF rectF = new RectF(rect);  
	  
	        paint.setAntiAlias(true);  
	        canvas.drawARGB(0, 0, 0, 0);  
	        // Corner radii are the size divided by shape: a 200x100 bitmap with shape 10 gets
	        // radii 20 and 10, and shape 2 gives a full ellipse.
	        canvas.drawRoundRect(rectF, bitmap.getWidth()/shape, bitmap.getHeight()/shape, paint);  
	  
	        // SRC_IN keeps source pixels only where the rounded rect was painted, which cuts the
	        // bitmap to that shape.
	        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
	        canvas.drawBitmap(bitmap, rect, rect, paint);  
	        return output;
	}
	
	public static View createNewView(View v,Bitmap mBitmap,int W){
		ViewGroup.LayoutParams para;
		para = v.getLayoutParams();
		// Keeps the bitmap's aspect ratio at the given width: W 720 with a 400x300 bitmap gives
		// height 540. The parameter W hides the static W.
		para.height = (int) (W * ((double)mBitmap.getHeight()/mBitmap.getWidth()));
		v.setLayoutParams(para);
		return v;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Cancels this activity's pending AQuery requests once it is no longer visible.
		aquery.ajaxCancel();
	}
	
	//友盟分享
	public void sharedFunction(Bitmap mBitmap,String targetUrl,String title,String content,String title2){
		// These platforms are removed before the panel opens, so they never appear in it.
		mController.getConfig().removePlatform( SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SINA);
		
		UMImage mUMImgBitmap = new UMImage(BaseActivity.this, mBitmap);
		
		//qq
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(BaseActivity.this,"YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(content);
		qqShareContent.setTitle(title);
		qqShareContent.setShareImage(mUMImgBitmap);
		qqShareContent.setTargetUrl(targetUrl);
		// Each platform's content is set one after another on the same controller; the moments
		// share one text, link and image but take title2 as their title.
		mController.setShareMedia(qqShareContent);
		
		//Qzone
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(BaseActivity.this,"YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();
		QZoneShareContent qzone = new QZoneShareContent();
		//设置分享内容
		qzone.setShareContent(content);
		//设置点击消息的跳转URL
		qzone.setTargetUrl(targetUrl);
		//设置分享内容的标题
		qzone.setTitle(title);
		//设置分享图片
		qzone.setShareImage(mUMImgBitmap);
		mController.setShareMedia(qzone);


		//微信
		UMWXHandler wxHandler = new UMWXHandler(BaseActivity.this, 
				"YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		
		wxHandler.addToSocialSDK();
		
		// 设置微信好友分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		// 设置分享文字
		weixinContent.setShareContent(content);
		// 设置title
		weixinContent.setTitle(title);
		// 设置分享内容跳转URL
		weixinContent.setTargetUrl(targetUrl);
		// 设置分享图片
		weixinContent.setShareImage(mUMImgBitmap);
		mController.setShareMedia(weixinContent);

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(BaseActivity.this,
				"YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		// 设置微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(content);
		// 设置朋友圈title
		circleMedia.setTitle(title2);
		circleMedia.setShareImage(mUMImgBitmap);
		circleMedia.setTargetUrl(targetUrl);
		mController.setShareMedia(circleMedia);

		//短信
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
		SmsShareContent sms = new SmsShareContent();
		sms.setShareContent(content);
		mController.setShareMedia(sms);

		

		//复制地址
		copyLink(targetUrl);
	    // 添加腾讯微博SSO授权
	 	mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		// Default text and image for any platform without its own content object.
		mController.setShareContent(content);
		mController.setShareMedia(mUMImgBitmap);
		mController.openShare(BaseActivity.this, false);

	}
	
	//复制链接入口
	public void copyLink(final String sharedUrl) {
		// A custom panel entry; tapping it copies the shared URL with the static context.
		CustomPlatform copyPlatform = new CustomPlatform("复制链接", R.drawable.link);
		copyPlatform.mClickListener = new SocializeListeners.OnSnsPlatformClickListener() {
			
			@Override
			public void onClick(Context arg0, SocializeEntity arg1,
					SocializeListeners.SnsPostListener arg2) {
				//复制链接
				SCToastUtil.showToast(context, "复制成功 !", 3);
				copy(sharedUrl,context);
			}
		};
		
		mController.getConfig().addCustomPlatform(copyPlatform);
	}

	//复制链接至粘贴板
	public static void copy(String content, Context context) {
		SCToastUtil.showToast(context, "复制成功 !", 3);
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The text is trimmed before copying, so content must not be null.
		cmb.setText(content.trim());
	}
	
}
