/*
 * Lets the signed-in user withdraw money from the wallet to one of their bank cards. Each resume
 * reloads the card list through cardsHandler, which refills the adapter or shows the empty view.
 * Tapping a row records the selection in that same adapter. The commit button validates the
 * amount, reads the selected card back from the adapter and sends the withdrawal request, and
 * changeHanlder closes the screen on success. Both handlers open the login screen when the server
 * reports no login.
 */
package com.mellavo.imstar.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.adapter.BankCardAdapter;
import com.mellavo.imstar.api.APIHandler;
import com.mellavo.imstar.api.APITask;
import com.mellavo.imstar.api.request.MyBankCardsRequest;
import com.mellavo.imstar.api.request.TranChangeCashRequest;
import com.mellavo.imstar.api.response.MyBankCardsResponse;
import com.mellavo.imstar.api.utils.SCToastUtil;
import com.mellavo.imstar.model.BankCard;
import com.mellavo.imstar.utils.TextUitls;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_changecash_layout)
public class ChangeCashActivity extends BaseActivity {

	@ViewById(R.id.btn_head_left)
	ImageView btnLeft;
	@ViewById(R.id.btn_head_right)
	ImageView btnRight;
	@ViewById(R.id.tv_head_title)
	TextView mTitle;
	@ViewById(R.id.et_money)
	EditText etMoney;
	@ViewById(R.id.lv_bank_cards)
	ListView lvBankCards;
	@ViewById(R.id.btn_commit)
	Button btnCommit;
	@ViewById(R.id.tv_empty)
	TextView empty;

	/**
	 * Reassigned to the server's list on each successful card response.
	 */
	private ArrayList<BankCard> cards;
	private BankCardAdapter cardAdapter;

	@AfterViews
	void init() {
		PushAgent.getInstance(this).onAppStart();

		mTitle.setText("提现");
		btnLeft.setVisibility(View.VISIBLE);
		setBtnLeft(btnLeft);

		btnRight.setVisibility(View.VISIBLE);
		// The header's right button becomes the add-card button that addCard handles.
		btnRight.setImageResource(R.drawable.icon_add_bankcard);

		cards = new ArrayList<BankCard>();
		cardAdapter = new BankCardAdapter(this, R.layout.item_bank_cards_layout, cards);
		lvBankCards.setAdapter(cardAdapter);
		lvBankCards.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Stores the tapped position as the selection that commit later reads through
				// getSelectCard; notifying the adapter redraws the rows so the choice shows.
				cardAdapter.setSelectedIndex(arg2);
				cardAdapter.notifyDataSetChanged();
			}
		});
	}

	@Click(R.id.btn_head_right)
	void addCard(){
		startActivity(new Intent(this,AddCardActivity_.class));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// Reloading on every resume makes a card added in AddCardActivity appear when the user
		// comes back.
		getMyBankCardList();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void getMyBankCardList(){
		showProgress(this);
		MyBankCardsRequest request = new MyBankCardsRequest();
		request.userId = userId;
		request.sessionId = sessionId;
		APITask task = new APITask(aquery,request,cardsHandler);
		task.start(this);
	}
	
	private APIHandler cardsHandler = new APIHandler(this){
		public void handleMessage(Message msg) {
			// Dismisses the progress shown by getMyBankCardList before any outcome is handled.
			cancelProgress();
			super.handleMessage(msg);
			switch (msg.what) {
			case APIHandler.NODATA:
				lvBankCards.setVisibility(View.GONE);
				empty.setVisibility(View.VISIBLE);
				break;
			case APIHandler.OK:
				lvBankCards.setVisibility(View.VISIBLE);
				empty.setVisibility(View.GONE);
				MyBankCardsResponse response = (MyBankCardsResponse) msg.obj;
				cards = response.result;
				// Clearing before addAll makes a reload replace the rows instead of adding
				// duplicates.
				cardAdapter.clear();
				cardAdapter.addAll(cards);
				cardAdapter.notifyDataSetChanged();
				break;
			case APIHandler.NOT_LOGIN:
				startActivity(new Intent(ChangeCashActivity.this, LoginActivity_.class));
				break;
			case APIHandler.ERROR:
				SCToastUtil.showToast(ChangeCashActivity.this, "获取我的银行卡信息失败", 3);
				break;
			default:
				break;
			}
		}
	};

	private APIHandler changeHanlder = new APIHandler(this){
		public void handleMessage(Message msg) {
			cancelProgress();
			super.handleMessage(msg);
			// Only success and a missing login are acted on here; any other outcome leaves the
			// form open.
			switch (msg.what) {
			case APIHandler.OK:
				SCToastUtil.showToast(ChangeCashActivity.this, "提现申请提交成功", 2);
				finish();
				break;
			case APIHandler.NOT_LOGIN:
				startActivity(new Intent(ChangeCashActivity.this, LoginActivity_.class));
				break;
			default:
				break;
			}
		}
	};

	@Click(R.id.btn_commit)
	void commit(){
		// checkInput shows its own toast for each rejection, so a false result needs no message
		// here.
		if (checkInput() == true) {
			// Progress is shown before the card check, so the no-card branch must cancel it
			// itself.
			showProgress(this);
			TranChangeCashRequest request = new TranChangeCashRequest();
			request.userId = userId;
			request.sessionId = sessionId;
			// The text has already passed checkInput and is parsed again here as a double.
			request.money = Double.valueOf(etMoney.getText().toString());
			BankCard bankCard = cardAdapter.getSelectCard();
			if(bankCard == null){
				cancelProgress();
				SCToastUtil.showToast(this,"选择的银行卡为空",3);
			}else{
				request.bankAccountId = bankCard.id;
				APITask task = new APITask(aquery,request, changeHanlder);
				task.start(this);
			}
		}
	}

	/**
	 * Returns true only for non-empty text that TextUitls.isNumber accepts and whose value lies in
	 * the 50 to 100000 range; each rejection shows one toast and returns false.
	 */
	public boolean checkInput() {
		boolean result = false;
		if (TextUtils.isEmpty(etMoney.getText())) {
			SCToastUtil.showToast(ChangeCashActivity.this, "请填提现金额", 3);
		} else if (!TextUitls.isNumber(etMoney.getText().toString())) {
			SCToastUtil.showToast(ChangeCashActivity.this, "请输入正确的金额", 3);
		} else {
			double temp = Double.valueOf(etMoney.getText().toString());
			// Both bounds are inclusive: 50 and 100000 pass, while 49.99 and 100000.5 are
			// rejected.
			if (temp < 50 || temp > 100000) {
				SCToastUtil.showToast(ChangeCashActivity.this, "提现金额至少50元并且小于100000元", 3);
				return result;
			}
			result = true;
		}
		return result;
	}

}
