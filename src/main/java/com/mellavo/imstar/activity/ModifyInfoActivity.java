/*
 * Settings screen for the logged-in user, with links to the head-image, password and detail
 * screens, a switch for whether private content can be read, and logout. The switch sends the
 * opposite of its current state through a background APITask, and handler flips the check box only
 * on OK. Logout asks for confirmation, sends the logout request, and clears the stored credentials
 * and cached UserInfo before opening the login screen. userId, sessionId, aquery and context are
 * inherited from BaseActivity.
 */
package com.mellavo.imstar.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.api.APIHandler;
import com.mellavo.imstar.api.APITask;
import com.mellavo.imstar.api.request.LoginOutLoginRequest;
import com.mellavo.imstar.api.request.ModifyCanReadPrivateRequest;
import com.mellavo.imstar.api.utils.SCToastUtil;
import com.mellavo.imstar.manager.UserInfoManager;
import com.mellavo.imstar.model.UserInfo;
import com.mellavo.imstar.utils.PreferenceUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_modify_info_layout)
public class ModifyInfoActivity extends BaseActivity {

	@ViewById(R.id.btn_head_left)
	ImageView btnLeft;
	
	@ViewById(R.id.tv_head_title)
	TextView mTitle;
	
	@ViewById(R.id.check_box)
	ImageView checkBox;
	
	@ViewById(R.id.tv_status)
	TextView tvStatus;
	
	@AfterViews
	void init() {
		mTitle.setText("修改信息");
		btnLeft.setVisibility(View.VISIBLE);
		setBtnLeft(btnLeft);
		userInfo = UserInfoManager.getInstance().getUserInfo();
		// A selected check box means canReadPrivate is 0, and the status text follows the same
		// rule.
		checkBox.setSelected(userInfo.canReadPrivate == 0);
		if(checkBox.isSelected()) 
			tvStatus.setText("不可付费查看");
		else 
			tvStatus.setText("可付费查看");
	}
	
	@Click(R.id.modify_head_info)
	void clickModifyHead() {
		startActivity(new Intent(this, UpLoadHeadActivity_.class));
		finish();
	}
	
	@Click(R.id.modify_password)
	void clickModifyPass() {
		
		startActivity(new Intent(this, ModifyPassWordActivity_.class));
		finish();
	}
	
	@Click(R.id.modify_my_detail)
	void clickMyDetail() {
		Intent intent = new Intent(this, PersonDetailActivity_.class);
		intent.putExtra("otherUserId", UserInfoManager.getInstance().getUserInfo().id);
		startActivity(intent);
	}
	
	/**
	 * A selected box (0) sends 1 and an unselected one sends 0, so the request asks for the
	 * opposite of what is shown; handler cancels the progress started here.
	 */
	@Click(R.id.modify_can_see_layout)
	void clickCanSee() {
		showProgress(this);
		if(checkBox.isSelected()) 
			modifyCanSeeInfo(1);
		else 
			modifyCanSeeInfo(0);
	}
	
	private UserInfo userInfo;
	
	@Background
	void modifyCanSeeInfo(int canRead) {
		ModifyCanReadPrivateRequest request = new ModifyCanReadPrivateRequest();
		request.userId = userId;
		request.sessionId = sessionId;
		request.canReadPrivate = canRead;
		APITask task = new APITask(aquery, request, handler);
		task.start(this);
	}
	
	/**
	 * Progress is cancelled on every reply, but only OK flips the box, so a failed request leaves
	 * the shown state unchanged.
	 */
	private APIHandler handler = new APIHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			cancelProgress();
			super.handleMessage(msg);
			switch (msg.what) {

			case APIHandler.OK:
				checkBox.setSelected(!checkBox.isSelected());
				if(checkBox.isSelected()) 
					tvStatus.setText("不可付费查看");
				else 
					tvStatus.setText("可付费查看开启");
				break;
			}
		}
	};
	
	@Click(R.id.btn_loginout)
	void clickLoginOut() {
		showAlertDialog(this, "退出登录", "确定要退出登录吗？", "确定", "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request is only started; loginout then clears the credentials and finishes
				// without waiting for loginOutHandler.
				loginOutRequest();
				loginout();
				dismiss();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * Clears the stored sessionId, sets userId and login to 0, and nulls the cached UserInfo
	 * before opening the login screen.
	 */
	public void loginout() {
		PreferenceUtil.saveStringValue(this, "sessionId", "");
		PreferenceUtil.saveLongValue(ModifyInfoActivity.this, "userId", 0l);
		PreferenceUtil.saveIntValue(context, "login", 0);
		UserInfoManager.getInstance().setUserInfo(null);
		ModifyInfoActivity.this.startActivity(new Intent(this, LoginActivity_.class));
		ModifyInfoActivity.this.finish();
	}

	public void loginOutRequest() {
		LoginOutLoginRequest loginRequest = new LoginOutLoginRequest();
		loginRequest.userId = userId + "";
		loginRequest.sessionId = sessionId;

		APITask task = new APITask(aquery, loginRequest, loginOutHandler);
		task.start(this);

	}

	private APIHandler loginOutHandler = new APIHandler(this) {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// NOT_LOGIN opens the login screen; ERROR shows the server-error string as a toast.
			case APIHandler.NOT_LOGIN:
				ModifyInfoActivity.this.startActivity(new Intent(ModifyInfoActivity.this, LoginActivity_.class));
				break;
			case APIHandler.ERROR:
				SCToastUtil.showToast(context, getString(R.string.msg_text_server_error), 3);
				break;

			default:
				break;
			}
		}
	};
}
