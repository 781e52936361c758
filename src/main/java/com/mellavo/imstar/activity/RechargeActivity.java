/*
 * Lets the user top up a wallet. The entered amount is validated and sent to create a recharge
 * order, and the returned order is handed to PayActivity_ under the "order" extra. userInfo is
 * reloaded in onResume, so the order request uses the user stored at the last resume.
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
import com.mellavo.imstar.api.request.TranRechargeWalletReuest;
import com.mellavo.imstar.api.response.PayForLookInfoResponse;
import com.mellavo.imstar.api.utils.SCToastUtil;
import com.mellavo.imstar.manager.UserInfoManager;
import com.mellavo.imstar.model.OrderInfo;
import com.mellavo.imstar.model.UserInfo;
import com.mellavo.imstar.utils.TextUitls;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 充值
 */

@EActivity(R.layout.activity_recharge_layout)
public class RechargeActivity extends BaseActivity{

	@ViewById(R.id.btn_head_left)
	ImageView btnLeft;
	@ViewById(R.id.tv_head_title)
	TextView mTitle;
	@ViewById(R.id.et_money)
	EditText etMoney;
	
	/**
	 * Order from the last successful request, passed on as the "order" extra.
	 */
	private OrderInfo orderInfo;
	/**
	 * Refreshed from UserInfoManager on each resume; it supplies the id for the order request.
	 */
	private UserInfo userInfo;
	
	@AfterViews
	void init() {
		mTitle.setText("充值");
		btnLeft.setVisibility(View.VISIBLE);
		setBtnLeft(btnLeft);
	}
	
	/**
	 * Nothing is sent unless checkInput passes.
	 */
	@Click(R.id.btn_recharge)
	void recharge() {
		if (checkInput()) {
			getOrderInfo();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		userInfo = UserInfoManager.getInstance().getUserInfo();
	}
	/**
	 * 提交
	 */
	public void getOrderInfo(){
		
		// Sends the amount checkInput has accepted, parsed again with Double.valueOf, along with
		// the user id and session.
		showProgress(this);
		TranRechargeWalletReuest request = new TranRechargeWalletReuest();
		request.userId = userInfo.id;
		request.sessionId = sessionId;
		request.money = Double.valueOf(etMoney.getText().toString());
		APITask task = new APITask(aquery, request, getOrderHandler);
		task.start(context);
		
	}
	
	/**
	 * 获取订单
	 */
	private APIHandler getOrderHandler = new APIHandler(this) {
		// Closes progress first. OK opens payment with the order, NOT_LOGIN opens login, ERROR
		// shows a failure toast, and other codes do nothing more here.
		@Override
		public void handleMessage(Message msg) {
			cancelProgress();
			super.handleMessage(msg);
			switch (msg.what) {
			case APIHandler.OK:
				PayForLookInfoResponse response = (PayForLookInfoResponse) msg.obj;
				orderInfo = response.result;
				Intent intent = new Intent(RechargeActivity.this,PayActivity_.class);
				intent.putExtra("order", orderInfo);
				startActivity(intent);
				break;
			case APIHandler.NOT_LOGIN:
				startActivity(new Intent(RechargeActivity.this, LoginActivity_.class));
				break;
			case APIHandler.ERROR:
				SCToastUtil.showToast(RechargeActivity.this, "获取订单信息失败", 3);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Rejects empty, non-numeric and out-of-range amounts, in that order. The range excludes both
	 * ends: "0" and "100000" fail, while "0.01" and "99999.99" pass.
	 */
	public boolean checkInput() {
		if (TextUtils.isEmpty(etMoney.getText())) {
			SCToastUtil.showToast(this, "请填写充值金额", 3);
			return false;
		}
		if (!TextUitls.isNumber(etMoney.getText().toString())){
			SCToastUtil.showToast(this, "请输入正确的金额", 3);
			return false;
		}
		double money = Double.valueOf(etMoney.getText().toString());
		if (money <= 0.00 || money >= 100000) {
			SCToastUtil.showToast(this, "充值金额至少0元并且小于100000元", 3);
			return false;
		}
		return true;
	}
}
