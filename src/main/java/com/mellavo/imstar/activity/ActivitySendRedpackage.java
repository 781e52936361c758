/*
 * Lets the user send a money gift to another user. The amount and message are checked, sent as an
 * order request, and the order that comes back goes to the payment screen. The target user comes
 * in as an intent extra and must be nonzero, and the amount must parse as a number from 1 to
 * 100000. As the user types, a text watcher copies each valid amount into a display label. The
 * login screen opens when the server reports that the session is no longer valid.
 */
package com.mellavo.imstar.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellavo.imstar.BuildConfig;
import com.mellavo.imstar.R;
import com.mellavo.imstar.api.APIHandler;
import com.mellavo.imstar.api.APITask;
import com.mellavo.imstar.api.request.SendRedPageRequest;
import com.mellavo.imstar.api.response.PayForLookInfoResponse;
import com.mellavo.imstar.api.utils.SCToastUtil;
import com.mellavo.imstar.manager.UserInfoManager;
import com.mellavo.imstar.model.OrderInfo;
import com.mellavo.imstar.model.UserInfo;
import com.mellavo.imstar.utils.TextUitls;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 发红包
 */
@SuppressLint("ResourceAsColor")
@EActivity(R.layout.activity_send_redpackage_layout)
public class ActivitySendRedpackage extends BaseActivity{

	public static boolean DEBUG = BuildConfig.DEBUG;
	/** 返回按钮。 */
	@ViewById(R.id.btn_head_left)
	ImageView btnLeft; 
	/** 顶部标题。  */
	@ViewById(R.id.tv_head_title)
	TextView mTitle;
	/** 输入内容的控件。 */
	@ViewById(R.id.et_money) EditText etMoney;
	/** 输入内容的控件。 */
	@ViewById(R.id.et_disc) EditText etDisc;
	/** 确认发送按钮。 */
	@ViewById(R.id.btn_send) Button btnSend;
	@ViewById(R.id.tv_money) TextView tvMoney;
	
	/**
	 * Filled from the intent; if the caller leaves it out, it keeps the long default of 0, which
	 * checkInput rejects.
	 */
	@Extra("otherUserId")
	long otherUserId;
	
	private UserInfo userInfo;
	
	@AfterViews
	void init(){
		PushAgent.getInstance(this).onAppStart();
		mTitle.setText("发红包");
		btnLeft.setVisibility(View.VISIBLE);
		setBtnLeft(btnLeft);
		userInfo = UserInfoManager.getInstance().getUserInfo();
		etMoney.addTextChangedListener(new EditChangedListener());
	}
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	/**
	 * 在每个activity的onPause()方法中须调用MobclickAgent.onPause(this)，
	 * 以保证onPageEnd在onPause之前调用.onPause中不能执行完成页面统计的逻辑代码，
	 * 因为SDK在实现自动发送逻辑时会根据情况把数据缓存到本地，
	 * 如果现在还在onPause中，就不能快速地操作数据缓存，
	 * 也就无法完成页面时长的统计了，同理在onResume中不能做影响页面时长的操作。 
	 */
	@Override  
	public void onPause() {
	    super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Click(R.id.btn_send)
	void send(){
		// Validation must come first, because getOrderInfo parses the amount with Double.valueOf,
		// which throws on empty or non-numeric text.
		if(checkInput()){
			getOrderInfo();
		}
	}
	private OrderInfo orderInfo;
	public void getOrderInfo() {
		// getOrderHandler closes this dialog before it looks at the result code, so every reply
		// dismisses it, whether it succeeded or failed.
		showProgress(this);
		SendRedPageRequest mRequest = new SendRedPageRequest();
		// userId and sessionId come from BaseActivity and tie the request to the sender's session.
		mRequest.userId = userId;
		mRequest.sessionId = sessionId;
		mRequest.money = Double.valueOf(etMoney.getText().toString());
		mRequest.paySayText = etDisc.getText().toString();
		mRequest.otherUserId = otherUserId;

		APITask mTask = new APITask(aquery, mRequest, getOrderHandler);
		mTask.start(context);
	}
	@SuppressLint("HandlerLeak")
	private APIHandler getOrderHandler = new APIHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			cancelProgress();
			super.handleMessage(msg);
			switch (msg.what) {
			case APIHandler.OK:
				PayForLookInfoResponse mResponse = ((PayForLookInfoResponse) msg.obj);
				// The order is kept in a field and also passed to PayActivity_ under the "order"
				// extra; putExtra accepts it only because OrderInfo is Serializable or Parcelable.
				orderInfo = mResponse.result;
				Intent intent=new Intent(ActivitySendRedpackage.this, PayActivity_.class);
				intent.putExtra("order", orderInfo);
				startActivity(intent);
				break;

			case APIHandler.ERROR:
				// This toast uses a fixed text and does not read msg.obj.
				SCToastUtil.showToast(ActivitySendRedpackage.this, "获取订单信息失败",  3);
				break;
			case APIHandler.NOT_LOGIN:
				// 用户退出登录或者session过期
				Intent loginIntent = new Intent(ActivitySendRedpackage.this, LoginActivity_.class);
				startActivity(loginIntent);
				break;
			}
		}
	};
	public boolean checkInput(){
		if(TextUtils.isEmpty(etMoney.getText())){
			SCToastUtil.showToast(ActivitySendRedpackage.this, "请填写红包金额", 3);
			return false;
		}else if(!TextUitls.isNumber(etMoney.getText().toString())){
			SCToastUtil.showToast(ActivitySendRedpackage.this, "请输入正确的金额", 3);
			return false;
		}else {
			// Range check on the parsed value: 0.5 fails, both 1 and 100000 pass because the
			// bounds use strict less-than and greater-than, and 100000.01 fails.
			double money = Double.valueOf(etMoney.getText().toString());
			if(money < 1 || money > 100000){
				SCToastUtil.showToast(ActivitySendRedpackage.this, "红包金额至少1元并且小于100000元", 3);
				return false;
			}
		}
		// Checked after the amount, so a bad amount is reported before a missing target user.
		if(otherUserId == 0){
			SCToastUtil.showToast(ActivitySendRedpackage.this, "获取他人信息失败", 3);
			return false;
		}
		return true;
	}
	
	/**
	 * Watches only the amount field; onTextChanged does nothing, and temp only holds the text as
	 * it was before the latest edit.
	 */
	public class EditChangedListener implements TextWatcher {
		private CharSequence temp;
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Valid text is copied into tvMoney. On invalid text, tvMoney keeps its last valid
			// value and a toast appears for each such keystroke.
			if(TextUitls.isNumber(s.toString())){
				tvMoney.setText(s);
			}else{
				SCToastUtil.showToast(context, "请输入正确的金额", 3);
			}
		}
	}
}
