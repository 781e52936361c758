/*
 * Registers a new account from the name and two password fields, then logs the same account in
 * when registration succeeds. On commit, validateInput checks the fields in a fixed order and
 * stops at the first failure with a toast. registerAction then sends a RegisterRequest whose
 * result arrives in registerHandler, and an OK there calls loginAction. loginAction sends a
 * MemberLoginRequest with the MD5 of the password and device details. mHandler stores the name,
 * hashed password, session id, user id and login flag in preferences, opens MainActivity_ and
 * finishes.
 */
package com.mellavo.imstar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.api.APIHandler;
import com.mellavo.imstar.api.APITask;
import com.mellavo.imstar.api.request.MemberLoginRequest;
import com.mellavo.imstar.api.request.RegisterRequest;
import com.mellavo.imstar.api.response.LoginResponse;
import com.mellavo.imstar.api.utils.SCToastUtil;
import com.mellavo.imstar.application.ImStarApplication;
import com.mellavo.imstar.model.LoginInfo;
import com.mellavo.imstar.utils.MD5Utils;
import com.mellavo.imstar.utils.PreferenceUtil;
import com.mellavo.imstar.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 注册
 *
 */
@EActivity(R.layout.activity_register_layout)
public class RegisterActivity extends BaseActivity {
	@ViewById(R.id.btn_head_left)
	ImageView btnLeft;

	@ViewById(R.id.et_tel_num)
	EditText mTelNum;
	@ViewById(R.id.et_pass)
	EditText mPass;
	@ViewById(R.id.et_pass_again)
	EditText mPassAgain;
	@ViewById(R.id.tv_head_title)
	TextView mTitle;
	@ViewById(R.id.agree_check_box)
	CheckBox box;
	/**
	 * Set to this activity in init; loginAction and the login handler use it for the channel id
	 * and preference writes.
	 */
	private Context mContext;
	/**
	 * Read only by loginAction, for the device code; it is null until init has run.
	 */
	private TelephonyManager manager;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@AfterViews
	void init() {
		PushAgent.getInstance(RegisterActivity.this).onAppStart();
		mTitle.setText(R.string.register);
		btnLeft.setVisibility(View.VISIBLE);
		setBtnLeft(btnLeft);
		mContext = this;
		// 获取电话管理服务
		manager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Click(R.id.btn_commit)
	void commit() {
		// Registration is sent only when every field check passes, and each failing check has
		// already shown its own toast.
		if (validateInput()) {
			registerAction();
		}
	}

	/**
	 * 处理注册时用户行为的Handler
	 */
	private APIHandler registerHandler = new APIHandler(mContext) {
		@Override
		public void handleMessage(Message msg) {
			// The progress shown by registerAction is dismissed for every result, including those
			// that fall to default.
			cancelProgress();
			switch (msg.what) {
			case APIHandler.OK:
				// 注册成功
				SCToastUtil.showToast(context, "注册成功", 2);
				// Logging in reuses the name and password still held in the fields, so a new user
				// goes straight into the app.
				loginAction();
				break;
			case APIHandler.ERROR:
				// On ERROR, msg.obj is turned into text with toString() and shown as the toast
				// message.
				String error = msg.obj.toString();
				SCToastUtil.showToast(context, error, 2);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 注册
	 */
	private void registerAction() {
		showProgress(this);
		RegisterRequest registerRequest = new RegisterRequest();
		registerRequest.userName = mTelNum.getText().toString();
		// The password is sent to registration as typed, while loginAction sends its MD5 hash.
		registerRequest.pass = mPass.getText().toString();
		APITask task = new APITask(aquery, registerRequest, registerHandler);
		task.start(mContext);
	}

	public static boolean ischeckUserName(String userName) {

		// Accepts 2 to 16 characters, each a CJK ideograph from U+4E00 to U+9FA5, a digit, an
		// ASCII letter or an underscore; matches() needs the whole string to fit, so "ab_12"
		// passes and "ab-12" fails.
		Pattern pattern = Pattern
				.compile(
						"[\\u4e00-\\u9fa50-9a-zA-Z_]{2,16}");
		Matcher matcher = pattern.matcher(userName);
		if (matcher.matches()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 注册输入框输入状态合法性判断
	 * 
	 * @return
	 */
	private boolean validateInput() {
		// The checks run in this order and the first failure wins. Because the length check runs
		// first, the pattern's lower bound of 2 never decides, so a name needs 6 to 16 allowed
		// characters.
		if (mTelNum.getText().length() < 6) {
			SCToastUtil.showToast(context, "请输入至少6位数账号",
					3);
			return false;
		} else if (!ischeckUserName(mTelNum.getText().toString())) {
			SCToastUtil.showToast(context, "用户名有特殊字符",
					3);
			return false;
		} else if (mPass.getText().length() == 0) {
			SCToastUtil.showToast(context, "请输入密码", 3);
			return false;
		} else if (mPass.getText().length() < 6) {
			SCToastUtil.showToast(context, "请输入至少6位数密码",
					3);
			return false;
		} else if (mPassAgain.getText().length() == 0) {
			SCToastUtil.showToast(context, "请确认密码", 3);
			return false;
		} else if (!mPassAgain.getText().toString()
				.equals(mPass.getText().toString())) {
			SCToastUtil.showToast(context, "两次密码不一样", 3);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 登陆
	 */
	public void loginAction() {
		showProgress(this);
		MemberLoginRequest request = new MemberLoginRequest();
		request.userName = mTelNum.getText().toString();
		request.pass = MD5Utils.MD5(mPass.getText().toString());// 对密码进行加密
		request.device = "android";
		// 设备版本
		request.deviceSysVersion = ImStarApplication.getSYSRelase();
		// channelId
		request.channelId = Utils.getChannelId(mContext);
		// 设备唯一标识码
		request.deviceCode = manager.getDeviceId();
		// app版本号
		request.appVersion = getVersion();
		// The result goes to mHandler rather than registerHandler, so a failed login only
		// dismisses progress and reaches super.handleMessage.
		APITask task = new APITask(aquery, request, mHandler);
		task.start(context);
	}

	/**
	 * 处理登录的Handler
	 */
	private APIHandler mHandler = new APIHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			cancelProgress();
			switch (msg.what) {
			// The stored userPass is the same MD5 value sent in the login request.
			case APIHandler.OK:
					// 用户名
					PreferenceUtil.saveStringValue(mContext, "userName",
							mTelNum.getText().toString());
					// 密码
					PreferenceUtil.saveStringValue(mContext, "userPass",
							MD5Utils.MD5(mPass.getText().toString()));
				LoginResponse response = (LoginResponse) msg.obj;
				LoginInfo info = response.result;
				// The session id, user id and a login flag of 1 are written before MainActivity_
				// starts, so they are already in preferences when it opens.
				PreferenceUtil.saveStringValue(mContext, "sessionId",
						info.sessionId);
				PreferenceUtil.saveLongValue(mContext, "userId", info.id);
				PreferenceUtil
						.saveIntValue(context, "login", 1);

				startActivity(new Intent(RegisterActivity.this,
						MainActivity_.class));
				checkLive();
				finish();
				break;
			default:
				break;
			}
			// super.handleMessage runs for every result after the switch, including after the OK
			// branch has called finish().
			super.handleMessage(msg);
		}
	};
}
