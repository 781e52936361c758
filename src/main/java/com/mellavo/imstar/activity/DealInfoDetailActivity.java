/*
 * Shows one wallet transaction, identified by the tranOrderId extra, and lets the user pay again
 * for an order that is still pending. Each resume fetches the record. handler stores it in
 * singleRecord and hands it to updateView, which fills the avatar, name, signed amount, payment
 * method, order id, remark and status. The resend button sends a resend request, and orderHandler
 * opens the payment screen with the returned order. Tapping the avatar opens the counterpart's
 * profile from the stored record.
 */
package com.mellavo.imstar.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.api.APIHandler;
import com.mellavo.imstar.api.APITask;
import com.mellavo.imstar.api.request.TranResendTranRequest;
import com.mellavo.imstar.api.request.TranSingleRecordRequest;
import com.mellavo.imstar.api.response.PayForLookInfoResponse;
import com.mellavo.imstar.api.response.TranSingleRecordResponse;
import com.mellavo.imstar.model.SingleRecord;
import com.mellavo.imstar.utils.TranStatusEnum;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_dealinfo_detail_layout)
public class DealInfoDetailActivity extends BaseActivity {

	@ViewById(R.id.btn_head_left)
	ImageView btnLeft;
	@ViewById(R.id.tv_head_title)
	TextView mTitle;
	@ViewById(R.id.iv_header)
	ImageView mHeader;
	@ViewById(R.id.tv_name)
	TextView mName;
	@ViewById(R.id.tv_deal_title)
	TextView mDealTitle;
	@ViewById(R.id.tv_totalMoney)
	TextView mMoney;
	@ViewById(R.id.tv_creat_time)
	TextView mCreateTime;
	@ViewById(R.id.tv_pay_status)
	TextView mStatus;
	@ViewById(R.id.tv_pay_type)
	TextView mPayType;
	@ViewById(R.id.tv_pay_id)
	TextView mPayId;
	@ViewById(R.id.tv_remark)
	TextView mRemark;
	@ViewById(R.id.btn_resend_pay)
	Button btnResendPay;
	@ViewById(R.id.layout_pay_type)
	RelativeLayout layoutPayType;
	@ViewById(R.id.layout_deal_content)
	RelativeLayout layoutRemark;
	@ViewById(R.id.icon_success)
	TextView iconSuccess;

	/**
	 * DealInfosActivity supplies this order id, and both the record request and the resend request
	 * send it.
	 */
	@Extra("tranOrderId")String tranOrderId;

	/**
	 * Both colours are resolved once in init and applied by updateView to the amount text.
	 */
	private int yellow;
	private int green;

	/**
	 * Stays null until the first successful record response; clickHeader reads the counterpart's
	 * id from it.
	 */
	private SingleRecord singleRecord;

	@AfterViews
	void init(){

		mTitle.setText("交易明细");
		btnLeft.setVisibility(View.VISIBLE);
		setBtnLeft(btnLeft);

		mStatus.setClickable(false);

		// The corner radius is 30 scaled by screen density: density 2.0 gives 60 px, and 1.33
		// gives 39.9, truncated to 39.
		float densityPixel = getResources().getDisplayMetrics().density;
		int roundPixel = (int)(30 * densityPixel);
		// These options are used by updateView for the avatar: rounded corners, cached in memory
		// but not on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.logo)
				.displayer(new RoundedBitmapDisplayer(roundPixel))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageOnLoading(R.drawable.logo).cacheInMemory(true)
				.cacheOnDisk(false).build();
		yellow = getResources().getColor(R.color.text_deal_money_yellow);
		green = getResources().getColor(R.color.text_deal_money_green);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// Fetching on every resume means a status changed by paying elsewhere shows when the user
		// returns.
		getOrderInfo();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Click(R.id.iv_header)
	void clickHeader(){
		Intent intent = new Intent(this,PersonDetailActivity_.class);
		// Reads singleRecord, so this only has a record to use after the detail request has
		// succeeded.
		intent.putExtra("otherUserId",singleRecord.tranUserId);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Click(R.id.btn_resend_pay)
	void goPay(){
		// Disabled until orderHandler replies, which re-enables it for every outcome, so repeated
		// taps cannot queue duplicate resend requests.
		btnResendPay.setClickable(false);
		getResendOrder();
	}

	public void getResendOrder(){
		showProgress(this);
		TranResendTranRequest request = new TranResendTranRequest();
		request.userId = userId;
		request.sessionId = sessionId;
		request.tranOrderId = tranOrderId;
		APITask task = new APITask(aquery,request,orderHandler);
		task.start(this);
	}

	public void getOrderInfo(){
		showProgress(this);
		TranSingleRecordRequest request = new TranSingleRecordRequest();
		request.userId = userId;
		request.sessionId = sessionId;
		request.tranOrderId = tranOrderId;
		APITask task = new APITask(aquery,request,handler);
		task.start(this);
	}

	private APIHandler orderHandler = new APIHandler(this){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			cancelProgress();
			btnResendPay.setClickable(true);
			switch (msg.what) {
				case APIHandler.OK:
					PayForLookInfoResponse orderResponse = (PayForLookInfoResponse) msg.obj;
					Intent intent = new Intent(DealInfoDetailActivity.this,PayActivity_.class);
					// The order from the resend response is passed whole under the "order" key for
					// PayActivity to use.
					intent.putExtra("order",orderResponse.result);
					startActivity(intent);
					break;
				default:
					break;
			}
		}
	};

	private APIHandler handler = new APIHandler(this){
		public void handleMessage(Message msg) {
			cancelProgress();
			super.handleMessage(msg);
			switch (msg.what) {
				case APIHandler.OK:
					TranSingleRecordResponse response = (TranSingleRecordResponse) msg.obj;
					singleRecord = response.result;
					updateView(singleRecord);
					break;
				default:
					break;
			}
		}
	};

	private DisplayImageOptions options;

	public void updateView(SingleRecord singleRecord){
		if(singleRecord != null){
			// The token in the picture address is replaced before the image is loaded.
			imageLoader.displayImage(singleRecord.headPic.replace("YM0000", "240X240"), mHeader,options);
			if(TextUtils.isEmpty(singleRecord.nickName)){
				// Without a nickname, the counterpart's numeric user id is shown instead.
				mName.setText(""+singleRecord.tranUserId);
			}else{
				mName.setText(singleRecord.nickName);
			}
			// useType 1 shows a plus sign in green and 2 a minus sign in yellow; any other value
			// leaves the amount view unchanged.
			switch (singleRecord.useType){
				case 1:
					mMoney.setText("+" + singleRecord.tranMoney);
					mMoney.setTextColor(green);
					break;
				case 2:
					mMoney.setText("-" + singleRecord.tranMoney);
					mMoney.setTextColor(yellow);
					break;
			}
			mDealTitle.setText(singleRecord.useWay);
			mCreateTime.setText(singleRecord.createTime);

			// An unlisted interfaceType hides the pay-type row; a listed one shows it.
			layoutPayType.setVisibility(View.VISIBLE);
			// Codes 1 to 4 each map to one fixed payment-method label.
			switch (singleRecord.interfaceType){
				case 1:
					mPayType.setText("系统充值");
					break;
				case 2:
					mPayType.setText("钱包支付");
					break;
				case 3:
					mPayType.setText("支付宝快捷支付");
					break;
				case 4:
					mPayType.setText("微信支付");
					break;
				default:
					layoutPayType.setVisibility(View.GONE);
					break;
			}
			mPayId.setText(singleRecord.tranOrderId);
			if(TextUtils.isEmpty(singleRecord.paySayText)){
				layoutRemark.setVisibility(View.GONE);
			}else{
				mRemark.setText(singleRecord.paySayText);
			}
			// A pending record swaps the status text for the resend button. Any other status hides
			// the button and shows the enum's text, and success also reveals the success icon.
			int statusType = Integer.valueOf(singleRecord.statusType);
			if(statusType == TranStatusEnum.PENDINGPAY.getStatusType()){
				mStatus.setVisibility(View.GONE);
				btnResendPay.setVisibility(View.VISIBLE);
			}else{
				if(statusType == TranStatusEnum.SUCCESS.getStatusType()){
					iconSuccess.setVisibility(View.VISIBLE);
				}
				btnResendPay.setVisibility(View.GONE);
				mStatus.setVisibility(View.VISIBLE);
				mStatus.setText(TranStatusEnum.getTranStatus(Integer.valueOf(singleRecord.statusType)));
			}

		}
	}
}
