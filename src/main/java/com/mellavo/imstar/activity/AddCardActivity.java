/*
 * Binds a bank or wallet account to the user. When the layout is ready, it loads the supported
 * banks into a spinner. Each time the screen resumes, it fetches the account holder's real name to
 * show as the owner. Picking an entry records its bank id and hides the branch field for three
 * wallet names. The add button sends the bank id, card number and branch text, and the screen
 * closes once the server confirms the binding.
 */
package com.mellavo.imstar.activity;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.api.APIHandler;
import com.mellavo.imstar.api.APITask;
import com.mellavo.imstar.api.request.MemberRealNameRequest;
import com.mellavo.imstar.api.request.TranBankInfoListRequest;
import com.mellavo.imstar.api.request.TranBindBankCardRequest;
import com.mellavo.imstar.api.response.MemberRealNameResponse;
import com.mellavo.imstar.api.response.TranBankInfoListResponse;
import com.mellavo.imstar.api.utils.SCToastUtil;
import com.mellavo.imstar.model.BankInfo;
import com.mellavo.imstar.views.CustomerSpinner;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 添加银行卡
 */
@EActivity(R.layout.activity_add_card_layout)
public class AddCardActivity extends BaseActivity{

	/** 返回按钮。 */
	@ViewById(R.id.btn_head_left)
	ImageView btnLeft; 
	/** 顶部标题。  */
	@ViewById(R.id.tv_head_title)
	TextView mTitle;
	@ViewById(R.id.card_name)
	CustomerSpinner cardNameSp;
	@ViewById(R.id.layout_web)
	RelativeLayout webLayout;
	@ViewById(R.id.card_number)
	EditText cardNumber;
	@ViewById(R.id.card_owner)
	TextView cardOwner;
	@ViewById(R.id.card_web)
	EditText cardWeb;
	
	private ArrayList<CustomerSpinner.SpinnerItem> nameList;
	
	private ArrayList<BankInfo> cards;
	/**
	 * Stays 0 until the bank list arrives. After that it holds the first bank's id until the user
	 * picks another entry.
	 */
	private long bankId = 0;
	@AfterViews
	void init(){
		PushAgent.getInstance(this).onAppStart();
		mTitle.setText("添加银行卡");
		btnLeft.setVisibility(View.VISIBLE);
		setBtnLeft(btnLeft);
		nameList = new ArrayList<>();
		// Loaded once here and not in onResume, because mHandler appends to nameList and a second
		// load would add every bank again.
		getBankInfo();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs on every resume, including the first, so the owner name is fetched again after
		// returning from another screen.
		getRealName();
	}
	/**
	 * 在每个activity的onPause()方法中须调用MobclickAgent.onPause(this)，以保证onPageEnd在onPause之前调用.
	 * onPause中不能执行完成页面统计的逻辑代码，因为SDK在实现自动发送逻辑时会根据情况把数据缓存到本地，如果现在还在onPause中，
	 * 就不能快速地操作数据缓存，也就无法完成页面时长的统计了，同理在onResume中不能做影响页面时长的操作。
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * The Background annotation runs this off the main thread; the reply is handled in mHandler,
	 * which fills the spinner.
	 */
	@Background
	void getBankInfo() {
		TranBankInfoListRequest request = new TranBankInfoListRequest();
		APITask mTask = new APITask(aquery, request, mHandler);
		mTask.start(this);
	}
	@Background
	void getRealName() {
		MemberRealNameRequest request = new MemberRealNameRequest();
		request.userId = userId;
		request.sessionId = sessionId;
		APITask mTask = new APITask(aquery, request, realNameHandler);
		mTask.start(this);
	}
	
	@SuppressLint("HandlerLeak")
	private APIHandler realNameHandler = new APIHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case APIHandler.OK:
				MemberRealNameResponse mResponse = ((MemberRealNameResponse) msg.obj);
				// result is the real-name string, shown read-only as the card owner.
				cardOwner.setText(mResponse.result);
				break;
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	private APIHandler mHandler = new APIHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case APIHandler.OK:
					TranBankInfoListResponse mResponse = ((TranBankInfoListResponse) msg.obj);
					cards = mResponse.result;
					// Each item gets its position in the response as its index, so spinner
					// position n maps back to cards.get(n) in onItemSelected; for example, the
					// second bank gets index 1.
					int i = 0;
					for (BankInfo card : cards) {
						nameList.add(new CustomerSpinner.SpinnerItem(i++, card.bankLogo,card.bankName));
					}
					ArrayAdapter<CustomerSpinner.SpinnerItem> adapter = new ArrayAdapter<CustomerSpinner.SpinnerItem>(context, android.R.layout.simple_spinner_item,nameList);
					cardNameSp.setAdapter(adapter);
					cardNameSp.setSelection(0);
					cardNameSp.setList(nameList);
					// Sets the id for the preselected first entry directly, so bankId is valid
					// even if no selection callback has run yet.
					bankId = mResponse.result.get(0).id;
					cardNameSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	
						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							BankInfo card = cards.get(arg2);
							bankId = card.id;
							// The three wallet names are matched as exact strings. For them the
							// branch row is set to INVISIBLE, which hides it but keeps its space
							// in the layout.
							if(card.bankName.equals("支付宝") || card.bankName.equals("微信钱包") || card.bankName.equals("百度钱包")){
								webLayout.setVisibility(View.INVISIBLE);
							}else{
								webLayout.setVisibility(View.VISIBLE);
							}
						}
	
						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
					break;
			}
		}
	};
	
	private boolean check(){
		return true;
	}
	
	@Click(R.id.btn_add)
	void addSure() {
		// The card number and branch text are sent exactly as typed.
		if(check()){
			// Only this request shows progress here, so mAddHandler is the only handler in this
			// class that cancels it.
			showProgress(context);
			TranBindBankCardRequest request = new TranBindBankCardRequest();
			request.userId = userId;
			request.sessionId = sessionId;
			request.bankId = bankId;
			request.accountNo = cardNumber.getText().toString();
			request.openAccountLocation = cardWeb.getText().toString();
			APITask mTask = new APITask(aquery, request, mAddHandler);
			mTask.start(this);
		}
	}

	@SuppressLint("HandlerLeak")
	private APIHandler mAddHandler = new APIHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			cancelProgress();
			super.handleMessage(msg);
			switch (msg.what) {
				case APIHandler.OK:
					// Only success has a case: the screen closes after the toast, and any other
					// result code just dismisses the dialog.
					SCToastUtil.showToast(context, "绑定成功！",3);
					finish();
					break;
			}
		}
	};
	
}
