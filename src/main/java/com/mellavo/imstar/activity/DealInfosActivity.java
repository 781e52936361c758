/*
 * Shows the wallet balance and a paged list of transaction records, with shortcuts to recharge and
 * to withdraw. onResume reads the balance from UserInfoManager, clears the list and requests page
 * 1. A finger lifted from the scroll view while the last row is visible requests the next page.
 * The touch listener and the handler share pageNo and noData: the handler appends each page, and
 * rolls back the page step when a page is empty or fails. Tapping a record opens its detail screen
 * with that record's order id.
 */
package com.mellavo.imstar.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.adapter.DealAdapter;
import com.mellavo.imstar.api.APIHandler;
import com.mellavo.imstar.api.APITask;
import com.mellavo.imstar.api.request.TranRecordsRequest;
import com.mellavo.imstar.api.response.TranRecordsResponse;
import com.mellavo.imstar.api.utils.SCToastUtil;
import com.mellavo.imstar.manager.UserInfoManager;
import com.mellavo.imstar.model.DealInfo;
import com.mellavo.imstar.model.UserInfo;
import com.mellavo.imstar.views.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_package_info_layout)
public class DealInfosActivity extends BaseActivity {

	@ViewById(R.id.btn_head_left)
	ImageView btnLeft;
	@ViewById(R.id.tv_head_title)
	TextView mTitle;
	@ViewById(R.id.tv_money)
	TextView money;
	@ViewById(R.id.lv_infos)
	MyListView mDealInfos;
	@ViewById(R.id.layout_main)
	LinearLayout linearLayout;
	@ViewById(R.id.sv)
	ScrollView sv;

	private List<DealInfo> data;
	private DealAdapter dealAdapter;
	private UserInfo userInfo;
	/**
	 * Number of the last page requested, starting at 1.
	 */
	private int pageNo = 1;
	/**
	 * Set once the server has no further page; it stops loading more until the next resume.
	 */
	private boolean noData = false;

	@AfterViews
	void init() {
		mTitle.setText("我的钱包");
		btnLeft.setVisibility(View.VISIBLE);
		setBtnLeft(btnLeft);

		data = new ArrayList<DealInfo>();
		dealAdapter = new DealAdapter(this, R.layout.item_deal_info_layout, data);
		mDealInfos.setAdapter(dealAdapter);

		sv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					// With 10 rows loaded and row 9 visible, 9 equals count minus 1, so pageNo
					// goes from 1 to 2 and the next page is fetched.
					if(!noData && mDealInfos.getLastVisiblePosition() == (dealAdapter.getCount() -1)){
						pageNo++;
						getDealInfos();
					}
				}
				// Returning false leaves the touch to the ScrollView, so scrolling still works.
				return false;
			}
		});

		mDealInfos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				DealInfo dealInfo = dealAdapter.getItem(arg2);
				Intent intent = new Intent(DealInfosActivity.this,DealInfoDetailActivity_.class);
				// Matches the tranOrderId extra that DealInfoDetailActivity reads.
				intent.putExtra("tranOrderId",dealInfo.tranOrderId);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// userInfo must be set here before getDealInfos reads its id.
		userInfo = UserInfoManager.getInstance().getUserInfo();
		money.setText(userInfo.wallet + "元");

		// Clearing the list and resetting the paging makes every resume, such as after a recharge
		// or withdrawal, start again from page 1.
		dealAdapter.clear();
		noData = false;
		pageNo = 1;
		getDealInfos();
	}

	@Click(R.id.tv_credit)
	void clickCredit(){
		startActivity(new Intent(this, RechargeActivity_.class));
	}

	@Click(R.id.tv_advance)
	void clickAdvance(){
		startActivity(new Intent(this, ChangeCashActivity_.class));
	}

	void getDealInfos() {
		showProgress(this);
		TranRecordsRequest request = new TranRecordsRequest();
		request.userId = userInfo.id;
		request.sessionId = sessionId;
		request.pageNo = pageNo;
		// Each page holds at most 10 records.
		request.row = 10;
		APITask task = new APITask(aquery, request, handler);
		task.start(this);
	}

	private APIHandler handler = new APIHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			cancelProgress();
			super.handleMessage(msg);
			switch (msg.what) {
				case APIHandler.OK:
					TranRecordsResponse response = (TranRecordsResponse) msg.obj;
					data = response.result;
					// Pages are appended, so the list grows with each page; data only holds the
					// latest page.
					dealAdapter.addAll(data);
					dealAdapter.notifyDataSetChanged();
					break;
				case APIHandler.NODATA:
					// Undoing the increment keeps pageNo on the last page that had data.
					pageNo --;
					noData = true;
					break;
				case APIHandler.ERROR:
					// Undoing the increment makes the next touch retry the same page.
					pageNo --;
					SCToastUtil.showToast(context, R.string.msg_text_server_error, 3);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 方法功能描述：自动滚动到底部
	 */
	public static void scrollToBottom(final View scroll, final View inner) {
		// The Handler is bound to the calling thread's Looper, so this must be called from a
		// thread that has one, such as the main thread.
		Handler mHandler = new Handler();

		mHandler.post(new Runnable() {
			public void run() {
				if (scroll == null || inner == null) {
					return;
				}
				// With content 1200 px tall in an 800 px view the offset is 400; content 500 px
				// tall gives minus 300, which is clamped to 0.
				int offset = inner.getMeasuredHeight() - scroll.getHeight();
				if (offset < 0) {
					offset = 0;
				}

				scroll.scrollTo(0, offset);
			}
		});
	}

}
