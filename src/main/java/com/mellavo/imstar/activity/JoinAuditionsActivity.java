/*
 * Routes a join request down one of two paths once the signed-in user's info is cached. The byAuth
 * flag records the choice so that the asynchronous replies can resume it. The verification path
 * makes requests in a fixed order: user info if needed, then the real-name check, then the
 * verification record. Each reply's handler starts the next step, and a non-OK reply stops the
 * chain after the base handler has dealt with it.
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
import com.mellavo.imstar.api.request.MemberInfoRequest;
import com.mellavo.imstar.api.request.StarVerifyStatusRequest;
import com.mellavo.imstar.api.request.VerifyCanUpStarInfoRequest;
import com.mellavo.imstar.api.response.MemberInfoResponse;
import com.mellavo.imstar.api.response.StarVerifyStatusResponse;
import com.mellavo.imstar.manager.UserInfoManager;
import com.mellavo.imstar.model.StarAuthInfo;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 参加海选: explains the audition and offers two ways in, by star verification (AuthHotActivity)
 * or as a new talent (NewStarAuthActivity). Both need the signed-in user's info, which is fetched
 * first when no other screen has loaded it yet.
 */
@EActivity(R.layout.activity_join_auditions_layout)
public class JoinAuditionsActivity extends BaseActivity {
	@ViewById(R.id.btn_head_left)
	ImageView btnLeft;
	@ViewById(R.id.tv_head_title)
	TextView mTitle;

	/**
	 * Verification type opened when the user has no verification yet: 2, the star ("我要上火")
	 * verification that AuthHotActivity's layout is named after.
	 */
	private static final int VERIFY_ID_TYPE = 2;

	/** true: join by verification, false: join as a new talent. */
	private boolean byAuth;

	@Override
	public void onResume() {
		super.onResume();
		// Marks page start and end for the analytics session of this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@AfterViews
	void init() {
		mTitle.setText(R.string.join_auditions);
		btnLeft.setVisibility(View.VISIBLE);
		setBtnLeft(btnLeft);
	}

	@Click(R.id.btn_join_auth)
	void joinByAuth() {
		// Set before the possibly asynchronous check, because next() reads it only after user info
		// is available.
		byAuth = true;
		checkUser();
	}

	@Click(R.id.btn_join_new)
	void joinAsNew() {
		byAuth = false;
		checkUser();
	}

	/**
	 * Both target screens read the user from UserInfoManager. Without a session the request is
	 * answered "not logged in" and the base handler opens the login screen.
	 */
	private void checkUser() {
		// User info is already cached, so the request is skipped and the chosen path starts at
		// once.
		if (UserInfoManager.getInstance().getUserInfo() != null) {
			next();
		} else {
			showProgress(this);
			MemberInfoRequest request = new MemberInfoRequest();
			request.userId = userId;
			request.sessionId = sessionId;
			APITask task = new APITask(aquery, request, userInfoHandler);
			task.start(this);
		}
	}

	private APIHandler userInfoHandler = new APIHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// The progress indicator is closed for every outcome, not only for success.
			cancelProgress();
			super.handleMessage(msg);
			if (msg.what == APIHandler.OK) {
				// Caching the user means the next tap on either button skips this request.
				UserInfoManager.getInstance().setUserInfo(((MemberInfoResponse) msg.obj).result);
				next();
			}
		}
	};

	private void next() {
		if (byAuth) {
			// Starts the request chain: canHandler continues to getAuthInfo only on OK.
			canUpAuthInfo();
		} else {
			startActivity(new Intent(this, NewStarAuthActivity_.class));
		}
	}

	/**
	 * Same path as the verification entries of the person centre: real-name verification first,
	 * then the user's verification record, if any.
	 */
	private void canUpAuthInfo() {
		VerifyCanUpStarInfoRequest request = new VerifyCanUpStarInfoRequest();
		request.userId = userId;
		request.sessionId = sessionId;
		APITask task = new APITask(aquery, request, canHandler);
		task.start(this);
	}

	private APIHandler canHandler = new APIHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// The base handler deals with other codes first; here only OK and the missing
			// real-name case lead anywhere.
			super.handleMessage(msg);
			switch (msg.what) {
			case APIHandler.OK:
				getAuthInfo();
				break;
			case APIHandler.NOT_REAL_NAME_AUTH:
				// Confirm opens real-name verification and both buttons dismiss; the join is not
				// resumed afterwards and needs another tap.
				showAlertDialog(JoinAuditionsActivity.this, "我是明星-参加海选", "您还没有通过实名认证，请先实名认证。", "确定", "取消",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startActivity(new Intent(JoinAuditionsActivity.this, RealNameAuthActivity_.class));
								dismiss();
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dismiss();
							}
						});
				break;
			default:
				break;
			}
		}
	};

	private void getAuthInfo() {
		StarVerifyStatusRequest request = new StarVerifyStatusRequest();
		request.userId = userId;
		request.sessionId = sessionId;
		APITask task = new APITask(aquery, request, authInfoHandler);
		task.start(this);
	}

	/**
	 * No record (-1) opens a new star verification; an existing record is reopened with its own
	 * type, so its status and pictures are shown.
	 */
	private APIHandler authInfoHandler = new APIHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The intent is built up front but started only for NODATA and OK; other codes open
			// nothing.
			Intent intent = new Intent(JoinAuditionsActivity.this, AuthHotActivity_.class);
			switch (msg.what) {
			case APIHandler.NODATA:
				intent.putExtra("verifyIdType", VERIFY_ID_TYPE);
				startActivity(intent);
				break;
			case APIHandler.OK:
				StarAuthInfo authInfo = ((StarVerifyStatusResponse) msg.obj).result;
				// A record with verifyIdType 3 reopens type 3. A null result, a null type or type
				// 0 falls back to 2, the same as having no record.
				intent.putExtra("verifyIdType", authInfo != null && authInfo.verifyIdType != null
						&& authInfo.verifyIdType != 0 ? authInfo.verifyIdType : VERIFY_ID_TYPE);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
}
