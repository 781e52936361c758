/*
 * Lets a logged-in user change their password. The form is checked on the UI thread and the
 * request is sent from a background thread. The reply comes back through an APIHandler that closes
 * the screen on success or opens login when the session is not accepted. userId and sessionId come
 * from the base activity.
 */
package com.mellavo.imstar.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.api.APIHandler;
import com.mellavo.imstar.api.APITask;
import com.mellavo.imstar.api.request.MemberModifyPassRequest;
import com.mellavo.imstar.api.utils.SCToastUtil;
import com.mellavo.imstar.utils.PreferenceUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_modify_password_layout)
public class ModifyPassWordActivity extends BaseActivity {
	@ViewById(R.id.btn_head_left)
	ImageView btnLeft;

	@ViewById(R.id.tv_head_title)
	TextView mTitle;

	@ViewById(R.id.tv_name)
	TextView mName;

	@ViewById(R.id.et_old_pass)
	EditText oldPass;
	@ViewById(R.id.et_new_pass)
	EditText newPass;
	@ViewById(R.id.et_again_pass)
	EditText againPass;

	private String userName;

	@AfterViews
	void init() {
		mTitle.setText("修改密码");
		btnLeft.setVisibility(View.VISIBLE);
		setBtnLeft(btnLeft);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every resume rather than once in init, so the label follows the stored
		// name each time the screen returns.
		userName = PreferenceUtil.readStringValue(this, "userName");
		mName.setText(userName);
	}

	@Click(R.id.btnSubmit)
	void commit() {
		if (checkInput()) {
			// The progress indicator shown here is dismissed only in the handler, after the
			// background call replies.
			showProgress(this);
			modifyPass();
		}
	}

	/**
	 * AndroidAnnotations runs this off the UI thread; it reads the fields as they are and relies
	 * on checkInput having passed first.
	 */
	@Background
	void modifyPass() {
		MemberModifyPassRequest request = new MemberModifyPassRequest();
		request.userId = userId;
		request.sessionId = sessionId;
		request.oldPassWd = oldPass.getText().toString();
		request.newPassWd = newPass.getText().toString();
		APITask task = new APITask(aquery, request, handler);
		task.start(this);
	}

	private APIHandler handler = new APIHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the switch, so reply codes not listed below still clear the
			// progress indicator.
			cancelProgress();
			super.handleMessage(msg);
			switch (msg.what) {
			case APIHandler.OK:
				SCToastUtil.showToast(ModifyPassWordActivity.this, "修改成功", 2);
				finish();
				break;
			case APIHandler.ERROR:
				SCToastUtil.showToast(ModifyPassWordActivity.this, "修改错误", 3);
				break;
			case APIHandler.NOT_LOGIN:
				startActivity(new Intent(context, LoginActivity_.class));
				break;
			}
		};
	};

	/**
	 * Stops at the first failure with one toast: empty fields, then any field under 6 characters,
	 * then a mismatch. For example, "abc123", "abcdef" and "abcdeg" pass the length check and fail
	 * on the mismatch.
	 */
	public boolean checkInput() {
		if (TextUtils.isEmpty(oldPass.getText().toString())) {
			SCToastUtil.showToast(this, "请填写旧密码", 2);
			return false;
		}
		if (TextUtils.isEmpty(newPass.getText().toString())) {
			SCToastUtil.showToast(this, "请填写新密码", 2);
			return false;
		}
		if (TextUtils.isEmpty(againPass.getText().toString())) {
			SCToastUtil.showToast(this, "请确认新密码", 2);
			return false;
		}

		if (oldPass.getText().toString().length() < 6
				|| newPass.getText().toString().length() < 6
				|| againPass.getText().toString().length() < 6) {
			SCToastUtil.showToast(this, "密码长度至少6位", 2);
			return false;
		}
		if (!newPass.getText().toString().equals(againPass.getText().toString())) {
			SCToastUtil.showToast(this, "两次密码不一样", 2);
			return false;
		}
		return true;
	}

}
