/*
 * Lets the signed-in user edit their own private contact details (real name, WeChat, QQ, phone
 * number) and save them with an SMS captcha. init fills the form from UserInfoManager. The captcha
 * button checks the phone number, then sends a request. On success it starts a countdown once. A
 * background Timer posts the seconds left to timeHandler, which relabels the button. Save runs
 * validateInput and, only if every field passes, sends all five fields through
 * modifyPrivateHandler. isSend stops a second countdown from starting while one is running, and
 * onDestroy cancels the timer.
 */
package com.mellavo.imstar.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.mellavo.imstar.R;
import com.mellavo.imstar.api.APIHandler;
import com.mellavo.imstar.api.APITask;
import com.mellavo.imstar.api.request.GetPrivaceCaptchaRequest;
import com.mellavo.imstar.api.request.ModifyPrivateInfoRequest;
import com.mellavo.imstar.api.utils.SCToastUtil;
import com.mellavo.imstar.manager.UserInfoManager;
import com.mellavo.imstar.model.UserInfo;
import com.mellavo.imstar.utils.RegexVerifyUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 用户隐私信息修改界面
 */
@EFragment(R.layout.fragment_private_info)
public class FragmentPrivateInfoModify extends BaseFragment {

	@ViewById(R.id.et_name)
	EditText mName;
	@ViewById(R.id.et_weixin)
	EditText mWeiXin;
	@ViewById(R.id.et_qq)
	EditText mQQ;
	@ViewById(R.id.et_tel_num)
	EditText mTelNum;

	@ViewById(R.id.et_captcha)
	EditText mCaptcha;

	@ViewById(R.id.btn_get_captcha)
	Button btnGetCaptcha;

	private UserInfo info;

	private Context context;
	/**
	 * colorG colors the button while the countdown runs; colorR colors it at rest.
	 */
	private int colorG;
	private int colorR;
	/**
	 * True from the start of a countdown until timeHandler receives 0.
	 */
	private boolean isSend=false;
	private Timer timer;

	@AfterViews
	void init() {
		context = getActivity();
		info = UserInfoManager.getInstance().getUserInfo();
		colorG = getResources().getColor(R.color.discover_time_text_color);
		colorR = getResources().getColor(R.color.head_bg);
		updateView(info);
	}

	@Click(R.id.btn_get_captcha)
	void clickGetCaptcha() {
		// The number is checked before any request, so an invalid number only shows a toast.
		if (RegexVerifyUtil.isPhoneNum(mTelNum.getText().toString())) {
			getCaptchaAction();
		} else {
			SCToastUtil.showToast(context, "\u8bf7\u8f93\u5165\u5408\u6cd5\u7684\u7535\u8bdd\u53f7\u7801", 3);
		}
	}

	public void updateView(UserInfo ui) {
		// A null user leaves the fields as the layout defines them.
		if (ui != null) {
			mName.setText(ui.realName);
			mQQ.setText(ui.qqNum);
			mWeiXin.setText(ui.weixinNum);
			mTelNum.setText(ui.phoneNum);
		}
	}

	@Click(R.id.save)
	void save() {
		if (validateInput()) {
			modifyPrivateInfo();
		}
	}

	private APIHandler getCaptchaHandler = new APIHandler(context) {
		@Override
		public void handleMessage(Message msg) {
			cancelProgress();
			switch (msg.what) {
			case APIHandler.OK:
				SCToastUtil.showToast(context, R.string.send_captcha_sucess,
						2);
				// start the resend countdown only once
				if(!isSend){
					// A daemon timer, so it does not keep the process alive.
					timer = new Timer(true);
					TimerTask task = new TimerTask() {
						// Each tick decrements before sending: 120 gives 119, 118 … 0, and the
						// following tick cancels. That is about 120 s in total.
						private int time = 120;
						@Override
						public void run() {
							if (time < 1) {
								cancel();
							} else {
								time--;
								Message message = timeHandler.obtainMessage();
								message.what = time;
								timeHandler.sendMessage(message);
							}
						}
					};
					// First tick after 1 s, then one each second.
					timer.schedule(task, 1000, 1000);
					isSend=true;
				}
				break;
			case APIHandler.ERROR:
				String s = msg.obj.toString();
				// The server text is shown only when it is non-empty, the context is set and
				// needErrorToast allows it.
				if (s.length() > 0 && context != null && needErrorToast) {
					SCToastUtil.showToast(context, s, 3);
				}
				break;
			}
			// Unlike modifyPrivateHandler, the base handling runs after the switch here.
			super.handleMessage(msg);
		}
	};
	/**
	 * Gets one message per tick from the timer thread and uses msg.what as the seconds left.
	 */
	Handler timeHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			int time = msg.what;
			// 0 resets the button. The reset clears isSend, so the next successful request starts a
			// new countdown.
			if (time < 1) {
				isSend=false;
				btnGetCaptcha.setText(context.getString(R.string.get_captcha));
				btnGetCaptcha.setTextColor(colorR);
			} else {
				btnGetCaptcha.setText(context.getString(R.string.timer,
						time));
				btnGetCaptcha.setTextColor(colorG);
			}
			return true;
		}
	});

	/**
	 * Only OK and ERROR get a toast; other codes get just the base handling.
	 */
	private APIHandler modifyPrivateHandler = new APIHandler(context) {
		@Override
		public void handleMessage(Message msg) {
			cancelProgress();
			super.handleMessage(msg);
			switch (msg.what) {
			case APIHandler.OK:
				SCToastUtil.showToast(context, "\u4fdd\u5b58\u6210\u529f\uff01", 3);
				break;
			case APIHandler.ERROR:
				SCToastUtil.showToast(context, "\u4fdd\u5b58\u5931\u8d25", 3);
				break;
			}
		}
	};

	@Override
	public void onUpdate(UserInfo ui, Context ctx) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A countdown still running ends with the screen.
		if (timer != null) timer.cancel();
	}

	private void getCaptchaAction() {
		showProgress(context);
		GetPrivaceCaptchaRequest getCaptchaRequest = new GetPrivaceCaptchaRequest();
		// The captcha request takes the id from the cached UserInfo, whereas modifyPrivateInfo
		// uses the inherited userId.
		getCaptchaRequest.userId = info.id;
		getCaptchaRequest.sessionId = sessionId;
		// The number is read again here, so it is the same value clickGetCaptcha just checked.
		getCaptchaRequest.phoneNum = mTelNum.getText().toString();
		APITask task = new APITask(aquery, getCaptchaRequest, getCaptchaHandler);
		task.start(context);
	}

	public void modifyPrivateInfo() {
		showProgress(context);
		ModifyPrivateInfoRequest request = new ModifyPrivateInfoRequest();
		request.userId = userId;
		request.sessionId = sessionId;

		request.realName = mName.getText().toString();
		request.weixinNum = mWeiXin.getText().toString();
		request.qqNum = mQQ.getText().toString();
		request.phoneNum = mTelNum.getText().toString();
		// The captcha is sent with the details; the server is left to match it against the phone
		// number.
		request.captcha = mCaptcha.getText().toString();

		APITask task = new APITask(aquery, request, modifyPrivateHandler);
		task.start(context);
	}

	/**
	 * 数据有效性验证
	 */
	private boolean validateInput() {
		// Fields are checked in order and stop at the first failure, so at most one toast appears
		// per save, for example for a bad QQ number even if the phone number is also bad.
		boolean result = false;
		if (!RegexVerifyUtil.isRealName(mName.getText().toString())) {
			SCToastUtil.showToast(context, "\u8bf7\u8f93\u5165\u5408\u6cd5\u7684\u771f\u5b9e\u59d3\u540d", 3);
		} else if (!RegexVerifyUtil.isQqNum(mQQ.getText().toString())) {
			SCToastUtil.showToast(context, "\u8bf7\u8f93\u5165\u5408\u6cd5\u7684QQ\u53f7", 3);
		} else if (!RegexVerifyUtil.isWeiXinNum(mWeiXin.getText().toString())) {
			SCToastUtil.showToast(context, "\u8bf7\u8f93\u5165\u5408\u6cd5\u7684\u5fae\u4fe1\u53f7", 3);
		} else if (!RegexVerifyUtil.isPhoneNum(mTelNum.getText().toString())) {
			SCToastUtil.showToast(context, "\u8bf7\u8f93\u5165\u5408\u6cd5\u7684\u7535\u8bdd\u53f7\u7801", 3);
		} else if (TextUtils.isEmpty(mCaptcha.getText().toString())) {
			SCToastUtil.showToast(context, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801", 3);
		} else {
			result = true;
		}
		return result;
	}

}
