/*
 * Posts a text comment on the item identified by the friendDynId extra. It reuses the publishing
 * layout, hiding the image grid and showing a send label in the header. send rejects empty text.
 * Otherwise comment builds the review request, and the handler reports success to the caller with
 * RESULT_OK before closing the screen.
 */
package com.mellavo.imstar.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.api.APIHandler;
import com.mellavo.imstar.api.APITask;
import com.mellavo.imstar.api.request.DynDoReviewRequest;
import com.mellavo.imstar.api.utils.SCToastUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_publish_dyn_layout)
public class CommentActivity extends BaseActivity {

	@ViewById(R.id.btn_head_left)
	ImageView btnLeft;
	@ViewById(R.id.tv_head_title)
	TextView mTitle;
	@ViewById(R.id.tv_right)
	TextView btnSend;
	@ViewById(R.id.noScrollgridview)
	GridView gridView;
	@ViewById(R.id.et_disc)
	EditText etDisc;

	/**
	 * Id of the item being commented on, taken from the launching intent and copied into each
	 * request.
	 */
	@Extra("friendDynId")long friendDynId;

	@AfterViews
	void init(){
		mTitle.setText("发表评论");
		btnLeft.setVisibility(View.VISIBLE);
		setBtnLeft(btnLeft);

		// Only the text field of the shared publishing layout is used, so its image grid is
		// hidden.
		gridView.setVisibility(View.GONE);
		btnSend.setVisibility(View.VISIBLE);
	}

	@Click(R.id.tv_right)
	void send(){
		// TextUtils.isEmpty only catches zero-length text, so text made only of spaces still gets
		// sent.
		if(TextUtils.isEmpty(etDisc.getText().toString())){
			SCToastUtil.showToast(context,"说点什么吧...",3);
		}else{
			comment();
		}
	}

	void comment(){
		// The progress stays up until the handler cancels it, whatever the outcome.
		showProgress(this);
		DynDoReviewRequest request = new DynDoReviewRequest();
		request.userId = userId;
		request.sessionId = sessionId;
		request.friendDynId = friendDynId;
		request.text = etDisc.getText().toString();
		APITask task = new APITask(aquery, request, handler);
		task.start(context);
	}

	private APIHandler handler = new APIHandler(context){
		@Override
		public void handleMessage(Message msg) {
			cancelProgress();
			super.handleMessage(msg);
			// Outcomes other than success and a missing login keep the screen open with the typed
			// text intact.
			switch (msg.what) {
				case APIHandler.OK:
					SCToastUtil.showToast(context, "评论成功", 2);
					// RESULT_OK tells an activity that started this one for a result that a
					// comment was posted.
					setResult(RESULT_OK);
					finish();
					break;
				case APIHandler.NOT_LOGIN:
					startActivity(new Intent(context, LoginActivity_.class));
					break;
				default:
					break;
			}
		}
	};
}
