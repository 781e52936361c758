/*
 * Lets the user set their per-read price within bounds that the server supplies. init links the
 * expandable caption to its arrow icons and requests the caption text. Each onResume reloads the
 * current price, fetches the allowed minimum and maximum for the user's star level and type, and
 * asks whether the price may be changed. The handlers write the can flag and the two bounds, and
 * setPriceClick uses them as gates: it rejects an empty or lone "." entry and any value out of
 * range, and otherwise setPrice sends the amount and finishes on success. When the user may not
 * set a price, a dialog offers to open PersonalFileActivity_.
 */
package com.mellavo.imstar.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.api.APIHandler;
import com.mellavo.imstar.api.APITask;
import com.mellavo.imstar.api.request.CanModifyReadMoneyRequest;
import com.mellavo.imstar.api.request.MemberLevelSysRequest;
import com.mellavo.imstar.api.request.MemberUpgradeCaptionRequest;
import com.mellavo.imstar.api.request.ModifyReadMoneyRequest;
import com.mellavo.imstar.api.response.CanModifyReadMoneyResponse;
import com.mellavo.imstar.api.response.MemberLevelSysResponse;
import com.mellavo.imstar.api.utils.SCToastUtil;
import com.mellavo.imstar.manager.UserInfoManager;
import com.mellavo.imstar.model.UserInfo;
import com.mellavo.imstar.views.ExpandableTextView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 设置价格
 */
@EActivity(R.layout.activity_set_price_layout)
public class SetPriceActivity extends BaseActivity {

	@ViewById(R.id.btn_head_left)
	ImageView btnLeft;
	@ViewById(R.id.tv_head_title)
	TextView mTitle;
	@ViewById(R.id.tv_price_disc)
	ExpandableTextView mPriceDisc;
	@ViewById(R.id.et_price)
	EditText mPrice;
	@ViewById(R.id.tv_remark)
	TextView mRemark;
	@ViewById(R.id.btn_set_price)
	Button btnSetPrice;

	@ViewById(R.id.shrink_up)
	ImageView mImageShrinkUp;
	@ViewById(R.id.spread)
	ImageView mImageSpread;
	@ViewById(R.id.show_more)
	RelativeLayout mShowMore;
	/**
	 * Read from UserInfoManager on each resume; when it is null, filling the price and the level
	 * lookup are both skipped.
	 */
	private UserInfo info;
	/**
	 * Both bounds stay 0.0 until levelHandler gets an OK, so until then only 0 passes the range
	 * check in setPriceClick.
	 */
	private double maxSetReadMoney;
	private double minSetReadMoney;
	private String content;
	private String remark;
	/**
	 * Set to true only on an OK from the can-modify check, and nothing in this activity sets it
	 * back to false.
	 */
	private boolean can = false;

	@AfterViews
	void init() {
		PushAgent.getInstance(SetPriceActivity.this).onAppStart();
		mTitle.setText(R.string.set_price);
		btnLeft.setVisibility(View.VISIBLE);
		setBtnLeft(btnLeft);
		// Starts collapsed; the two listeners swap the up and down arrows so the icon always
		// follows the text's state.
		mPriceDisc.setExpanded(false);
		mPriceDisc.setOnExpandListener(new ExpandableTextView.OnExpandListener() {
			@Override
			public void onExpand(ExpandableTextView view) {
				mImageShrinkUp.setVisibility(View.VISIBLE);
				mImageSpread.setVisibility(View.GONE);
			}
		}).setOnCollapseListener(new ExpandableTextView.OnCollapseListener() {
			@Override
			public void onCollapse(ExpandableTextView view) {
				mImageShrinkUp.setVisibility(View.GONE);
				mImageSpread.setVisibility(View.VISIBLE);
			}
		});
		// The caption is fetched once per creation, while the price, bounds and permission are
		// fetched again on every resume.
		getUpgradeCaption();
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		info = UserInfoManager.getInstance().getUserInfo();
		if (info != null) {
			// String concatenation turns readMoney into the editable text shown in the price
			// field.
			mPrice.setText(info.readMoney + "");
			memberLevelSys();
		}
		// Runs even when info is null, since this request needs only userId and sessionId.
		checkCanSetPrice();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Click(R.id.show_more)
	void spread() {
		mPriceDisc.toggle();
	}

	@Background
	void memberLevelSys() {
		MemberLevelSysRequest request = new MemberLevelSysRequest();
		request.userId = userId;
		request.sessionId = sessionId;
		request.starLevel = info.starLevel;
		request.userType = info.userType;
		APITask task = new APITask(aquery, request, levelHandler);
		task.start(this);
	}

	/**
	 * 处理获得 用户行为的Handler
	 */
	private APIHandler levelHandler = new APIHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// No progress is shown for this request. Results other than OK get only the shared
			// handling in super.handleMessage, which leaves the bounds at their previous values.
			super.handleMessage(msg);
			switch (msg.what) {
			case APIHandler.OK:
				MemberLevelSysResponse response = (MemberLevelSysResponse) msg.obj;
				minSetReadMoney = response.result.minSetReadMoney;
				maxSetReadMoney = response.result.maxSetReadMoney;
				break;
			}
		}
	};

	/**
	 * 处理获得 设置用户阅读价格说明
	 */
	private APIHandler captionHandler = new APIHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case APIHandler.OK:
				CanModifyReadMoneyResponse response = (CanModifyReadMoneyResponse) msg.obj;
				// The caption text is kept in content and shown in the expandable view.
				content = response.result.text;
				mPriceDisc.setText(content);
				break;
			}
		}
	};

	public void getUpgradeCaption() {
		MemberUpgradeCaptionRequest request = new MemberUpgradeCaptionRequest();
		request.userId = userId;
		request.sessionId = sessionId;
		APITask task = new APITask(aquery, request, captionHandler);
		task.start(this);
	}

	/**
	 * 判断是否能修改阅读价格
	 */
	@Background
	void checkCanSetPrice() {
		CanModifyReadMoneyRequest request = new CanModifyReadMoneyRequest();
		request.userId = userId;
		request.sessionId = sessionId;
		APITask task = new APITask(aquery, request, canHandler);
		task.start(context);
	}

	private APIHandler canHandler = new APIHandler(context) {
		@Override
		public void handleMessage(Message msg) {
			cancelProgress();
			super.handleMessage(msg);
			switch (msg.what) {
			case APIHandler.OK:
				// OK enables the set button and sets can, and the text from the same response
				// fills the remark line.
				btnSetPrice.setEnabled(true);
				can = true;
				CanModifyReadMoneyResponse response = (CanModifyReadMoneyResponse) msg.obj;
				remark = response.result.text;
				mRemark.setText(remark);
				break;
			// CAN_NOT_SET shows the same profile-completion dialog as a click while can is false;
			// its positive button opens PersonalFileActivity_ and both buttons dismiss it.
			case APIHandler.CAN_NOT_SET:
				showAlertDialog(SetPriceActivity.this, "我是明星-设置价格",
						"您还没有完善私密信息，请去完善自己的档案资料。", "确定", "取消",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								startActivity(new Intent(context,
										PersonalFileActivity_.class));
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

	@Click(R.id.btn_set_price)
	void setPriceClick() {
		if (can) {
			// A lone "." is rejected here because Double.valueOf(".") would throw
			// NumberFormatException in the range check below.
			if (TextUtils.isEmpty(mPrice.getText().toString()) || mPrice.getText().toString().equals(".")) {
				SCToastUtil.showToast(context, "请先设置价格", 3);
			} else if (Double.valueOf(mPrice.getText().toString()) > maxSetReadMoney
					|| Double.valueOf(mPrice.getText().toString()) < minSetReadMoney) {
				SCToastUtil.showToast(context, "价格必须在" + minSetReadMoney + "-"
						+ maxSetReadMoney + "元之间", 3);
			} else {
				setPrice();
			}
		} else {
			showAlertDialog(SetPriceActivity.this, "我是明星-设置价格",
					"您还没有完善私密信息，请先完善自己的档案资料。", "确定", "取消",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							startActivity(new Intent(context,
									PersonalFileActivity_.class));
							dismiss();
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dismiss();
						}
					});

		}
	}

	/**
	 * 设置价格
	 */
	public void setPrice() {
		showProgress(SetPriceActivity.this);
		ModifyReadMoneyRequest request = new ModifyReadMoneyRequest();
		request.userId = userId;
		request.sessionId = sessionId;
		// When reached through setPriceClick, empty and "." input has already been rejected before
		// this parse.
		request.readMoney = Double.valueOf(mPrice.getText().toString());
		APITask task = new APITask(aquery, request, handler);
		task.start(context);
	}

	/**
	 * 处理获得 设置阅读价格的Handler
	 */
	private APIHandler handler = new APIHandler(context) {
		@Override
		public void handleMessage(Message msg) {
			cancelProgress();
			super.handleMessage(msg);
			switch (msg.what) {
			case APIHandler.OK:
				SCToastUtil.showToast(context, "设置阅读价格成功",
						3);
				// On success the screen closes; the new price is not written back into info here.
				finish();
				break;
			// NODATA opens LoginActivity_ but leaves this screen open beneath it.
			case APIHandler.NODATA:
				startActivity(new Intent(context, LoginActivity_.class));
				break;
			default:
				break;
			}
		}

	};
}
