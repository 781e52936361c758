/*
 * Shows another user's private contact details (name, phone, QQ, WeChat) passed in the
 * "otherUserInfo" argument, or an empty notice, or a price to pay before viewing. init reads the
 * argument and calls updateView, which picks one of these states from that user's flags. The pay
 * button sends a signed-out user to login; otherwise getOrderInfo requests an order in the
 * background. The handler opens the payment screen with the returned order. userInfo is re-read on
 * every resume, so a login finished elsewhere is seen on the next click.
 */
package com.mellavo.imstar.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.mellavo.imstar.R;
import com.mellavo.imstar.activity.LoginActivity_;
import com.mellavo.imstar.activity.PayActivity_;
import com.mellavo.imstar.api.APIHandler;
import com.mellavo.imstar.api.APITask;
import com.mellavo.imstar.api.request.InteractivePayForLookInfoRequest;
import com.mellavo.imstar.api.response.PayForLookInfoResponse;
import com.mellavo.imstar.api.utils.SCToastUtil;
import com.mellavo.imstar.manager.UserInfoManager;
import com.mellavo.imstar.model.OrderInfo;
import com.mellavo.imstar.model.UserInfo;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_privacy_info)
public class FragmentPrivacyInfo extends FragmentClamour {

	/**
	 * Request code passed to startActivityForResult when opening the payment screen.
	 */
	public final static int PAY_CODE = 1000;
	@ViewById(R.id.tv_need_money) TextView tvNeedMoney;
	@ViewById(R.id.btn_go_pay) Button btnPay;
	@ViewById(R.id.tv_name) TextView tvName;
	@ViewById(R.id.tv_tel) TextView tvTel;
	@ViewById(R.id.tv_qq) TextView tvQQ;
	@ViewById(R.id.tv_weixin) TextView tvWeiXin;
	@ViewById(R.id.tv_empty) TextView tvEmpty;
	@ViewById(R.id.layout_bottom) LinearLayout layoutBottom;
	@ViewById(R.id.layout_top) LinearLayout layoutTop;
	@ViewById(R.id.tv_msg) TextView tvMsg;
	
	
	private OrderInfo order;
	private UserInfo otherUserInfo;
	private UserInfo userInfo;

	private Context context;
	private AQuery query;

	@AfterViews
	void init() {
		// The argument must be present; updateView reads its fields without a null check.
		otherUserInfo = (UserInfo) getArguments().getSerializable("otherUserInfo");
		context = this.getActivity();
		query = new AQuery(context);
		updateView();
	}

	@Click(R.id.btn_go_pay)
	void clickGoPay() {
		// userInfo comes from onResume, so null here means no user is signed in.
		if (userInfo == null) {
			startActivity(new Intent(context, LoginActivity_.class));
		} else {
			getOrderInfo();
		}
	}
	
	/**
	 * An empty value hides its row instead of showing a label with nothing after it; nothing here
	 * makes a hidden row visible again.
	 */
	public void setText(TextView tv,int res,String text){
		if(tv!=null){
			if(TextUtils.isEmpty(text)){
				tv.setVisibility(View.GONE);
			}else{
				tv.setText(getString(res,text));
			}
		}
	}

	private APIHandler handler = new APIHandler(context) {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every result code, so any progress indicator ends before the outcome is
			// handled.
			cancelProgress();
			super.handleMessage(msg);
			switch (msg.what) {
			case APIHandler.OK:
				PayForLookInfoResponse r = (PayForLookInfoResponse) msg.obj;
				// The order is kept in a field as well as sent to the payment screen.
				order = r.result;
				Intent intent = new Intent(context, PayActivity_.class);
				intent.putExtra("order", order);
				startActivityForResult(intent, PAY_CODE);
				break;
			case APIHandler.ERROR:// error
				SCToastUtil.showToast(context, "\u8bf7\u5173\u6ce8\u540e\u4ed8\u6b3e\u67e5\u770b", 3);
				break;
			case APIHandler.SERVER_ERROR:// error
				SCToastUtil.showToast(context, R.string.msg_text_server_error, 3);
				break;
			case APIHandler.NOT_LOGIN:
				startActivity(new Intent(context, LoginActivity_.class));
				break;
			}
		}

	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("MainScreen");//统计页面
		userInfo = UserInfoManager.getInstance().getUserInfo();
	}
	
	/**
	 * True when any one of the four fields is empty, not only when all are.
	 */
	public boolean isEmpty(){
		return TextUtils.isEmpty(otherUserInfo.realName)||TextUtils.isEmpty(otherUserInfo.weixinNum)||TextUtils.isEmpty(otherUserInfo.qqNum)||TextUtils.isEmpty(otherUserInfo.phoneNum);
	}

	public void updateView() {
		// Checks run in order and the first match wins, so a user with canReadPrivate 0 shows the
		// empty notice whatever the other flags hold.
		if(otherUserInfo.canReadPrivate==0){
			tvEmpty.setVisibility(View.VISIBLE);
			layoutBottom.setVisibility(View.GONE);
			layoutTop.setVisibility(View.GONE);
		}else if(otherUserInfo.privInfoIntegrity==0){//所填写的隐私信息为空
			tvEmpty.setVisibility(View.VISIBLE);
			layoutBottom.setVisibility(View.GONE);
			layoutTop.setVisibility(View.GONE);
		}else if(otherUserInfo.readMoney==0){
			tvEmpty.setVisibility(View.GONE);
			layoutBottom.setVisibility(View.VISIBLE);
			layoutTop.setVisibility(View.GONE);
			setText(tvName, R.string.privacy_name, otherUserInfo.realName);
			setText(tvQQ, R.string.privacy_qq, otherUserInfo.qqNum);
			setText(tvTel, R.string.privacy_tel, otherUserInfo.phoneNum);
			setText(tvWeiXin, R.string.privacy_weixin, otherUserInfo.weixinNum);
		}else if(otherUserInfo.canLookPayInfo==0){
			// layoutTop keeps whatever visibility the layout gives it; only the price text is
			// filled in, with readMoney as the format argument.
			layoutBottom.setVisibility(View.GONE);
			tvEmpty.setVisibility(View.GONE);
			tvNeedMoney.setText(getString(R.string.see_privacy_msg, otherUserInfo.readMoney));
		}else{
			tvEmpty.setVisibility(View.GONE);
			layoutBottom.setVisibility(View.VISIBLE);
			layoutTop.setVisibility(View.GONE);
			setText(tvName, R.string.privacy_name, otherUserInfo.realName);
			setText(tvQQ, R.string.privacy_qq, otherUserInfo.qqNum);
			setText(tvTel, R.string.privacy_tel, otherUserInfo.phoneNum);
			setText(tvWeiXin, R.string.privacy_weixin, otherUserInfo.weixinNum);
		}
	}

	/**
	 * Runs off the UI thread; the reply comes back through handler.
	 */
	@Background
	void getOrderInfo() {
		InteractivePayForLookInfoRequest request = new InteractivePayForLookInfoRequest();
		request.userId = userInfo.id;
		request.sessionId = sessionId;
		// The order is for viewing this other user's details, so both ids go with the session.
		request.otherUserId = otherUserInfo.id;
		APITask task = new APITask(query, request, handler);
		task.start(context);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

}
