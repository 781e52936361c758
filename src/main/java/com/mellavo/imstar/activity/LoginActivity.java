/*
 * The login form only checks its input and hands the name and password to
 * BaseActivity.sendLoginRequest, which saves the login and closes the screen. The account field is
 * prefilled from the saved "userName" preference, and registration and password recovery are
 * opened on top of this screen, which stays underneath.
 */
package com.mellavo.imstar.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.api.utils.SCToastUtil;
import com.mellavo.imstar.utils.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 登录
 *
 * Started without extras whenever a login is needed. A successful login is saved and this screen
 * closed by BaseActivity.sendLoginRequest, so the user returns to the screen that sent them here.
 */
@EActivity(R.layout.activity_login_layout)
public class LoginActivity extends BaseActivity {
	@ViewById(R.id.btn_head_left)
	ImageView btnLeft;
	@ViewById(R.id.tv_head_title)
	TextView mTitle;
	@ViewById(R.id.et_user_name)
	EditText mUserName;
	@ViewById(R.id.et_user_pass)
	EditText mUserPass;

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
		mTitle.setText(R.string.login);
		btnLeft.setVisibility(View.VISIBLE);
		setBtnLeft(btnLeft);
		// The account field is prefilled with the last saved user name.
		mUserName.setText(PreferenceUtil.readStringValue(this, "userName"));
	}

	@Click(R.id.btn_login)
	void login() {
		// Neither field is trimmed, so a name made only of spaces passes the empty check and is
		// sent as typed.
		String name = mUserName.getText().toString();
		String pass = mUserPass.getText().toString();
		// The account is checked before the password, so only one toast shows when both fields are
		// empty.
		if (TextUtils.isEmpty(name)) {
			SCToastUtil.showToast(context, R.string.text_input_account, 3);
		} else if (TextUtils.isEmpty(pass)) {
			SCToastUtil.showToast(context, R.string.text_input_password, 3);
		} else {
			// Both fields are filled; the request and the handling of its reply belong to
			// BaseActivity.
			sendLoginRequest(name, pass, 0, false);
		}
	}

	@Click(R.id.tv_register)
	void register() {
		startActivity(new Intent(this, RegisterActivity_.class));
	}

	@Click(R.id.tv_forget)
	void forgetPass() {
		startActivity(new Intent(this, FindPassActivity_.class));
	}
}
