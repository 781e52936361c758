/*
 * Shows audition entrants as a stack of swipeable cards, loaded ten per page, and lets the user
 * open, share or vote for the card on top. getPartnerList sends the page request. mHandler appends
 * the results to partners and rebuilds containerView from the whole queue. The container then
 * calls loadMore for the next page and onFeelOperat after a swipe. voteForAudi queues the top card
 * in votedCards before sending its request, and mVoteHandler takes one card off that queue for
 * each reply.
 */
package com.mellavo.imstar.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.api.APIHandler;
import com.mellavo.imstar.api.APITask;
import com.mellavo.imstar.api.request.AudParsListRequest;
import com.mellavo.imstar.api.request.VoteForAudiRequest;
import com.mellavo.imstar.api.response.AudParsListResponse;
import com.mellavo.imstar.model.Audition;
import com.mellavo.imstar.model.Partner;
import com.mellavo.imstar.utils.ImageByUrl;
import com.mellavo.imstar.views.DiscoverContainerView;
import com.mellavo.imstar.views.SlidingCard;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_auditions_layout)
public class AuditionsActivity extends BaseActivity implements DiscoverContainerView.ContainerInterface {

	@Extra("audition")
	Audition audition;

	@ViewById(R.id.contentview)
	DiscoverContainerView containerView;

	@ViewById(R.id.tv_head_title)
	TextView mTitle;

	@ViewById(R.id.btn_head_left)
	ImageView btnLeft;

	@ViewById(R.id.tv_empty)
	TextView empty;

	@ViewById(R.id.layout_buttons)
	LinearLayout layoutButtons;

	@ViewById(R.id.tv_mind)
	TextView mind;

	/**
	 * Page to request next. loadMore raises it before asking, and a NODATA reply lowers it again:
	 * if page 3 comes back empty, pageNo returns to 2 and the next loadMore asks for page 3 again.
	 */
	private int pageNo = 1;
	/**
	 * Card on top of containerView. It is null until the first page arrives and after the last
	 * card leaves, and the three button handlers do nothing while it is null.
	 */
	private SlidingCard currentCard;
	/**
	 * Every partner from every page so far; the whole queue is passed to initCardView on each
	 * reply.
	 */
	private ConcurrentLinkedQueue<Partner> partners = new ConcurrentLinkedQueue<Partner>();
	// The cards voted for, in the order of the votes: each reply belongs to the oldest one left,
	// even if it has been swiped away since.
	private ConcurrentLinkedQueue<SlidingCard> votedCards = new ConcurrentLinkedQueue<SlidingCard>();

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@AfterViews
	void init() {
		PushAgent.getInstance(this).onAppStart();
		btnLeft.setVisibility(View.VISIBLE);
		setBtnLeft(btnLeft);
		mTitle.setText(R.string.icon_auditions);
		getPartnerList();
		containerView.setContainerInterface(this);
	}

	// 查看详情
	@Click(R.id.btn_look)
	void clickGoDetail() {
		if (currentCard != null) {
			Intent intent = new Intent(context, PersonDetailActivity_.class);
			intent.putExtra("otherUserId", currentCard.getPartner().userId);
			startActivity(intent);
		}
	}

	// 分享
	@Click(R.id.btn_share)
	void clickGoShare() {
		if (currentCard != null) {

			Bitmap mBitmap = ImageByUrl.getImageByUrl(currentCard.getPartner().headPic.replace("YM0000", "240X240"));
			sharedFunction(mBitmap, "http://www.share.example/star/vote/" + currentCard.getPartner().userId, "我是明星", currentCard.getPartner().nickName
					+ "正在参与我是明星海选，大家来帮忙！", currentCard.getPartner().nickName + "正在参与我是明星海选，大家来帮忙！");

		}
	}

	// 点赞
	@Click(R.id.btn_praise)
	void clickPraise() {
		if (currentCard != null) {
			voteForAudi();
		}
	}

	private APIHandler mVoteHandler = new APIHandler(context) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The card is taken before the switch, so a failed vote also drops its card and later
			// replies stay matched to their own votes.
			SlidingCard card = votedCards.poll();
			switch (msg.what) {
			case APIHandler.OK:
				card.getPartner().overGoodNum += 1;

				card.setPartner(card.getPartner());
				break;
			}
		}
	};

	private void voteForAudi() {
		VoteForAudiRequest request = new VoteForAudiRequest();
		request.userId = userId;
		request.sessionId = sessionId;
		request.auditionUserId = currentCard.getPartner().userId;
		// Queued before the task starts, so the card is already waiting when its reply comes back.
		votedCards.add(currentCard);
		APITask task = new APITask(aquery, request, mVoteHandler);
		task.start(context);
	}

	private void getPartnerList() {
		AudParsListRequest request = new AudParsListRequest();
		request.userId = userId;
		request.sessionId = sessionId;
		request.pageNo = pageNo;
		request.row = 10;
		APITask task = new APITask(aquery, request, mHandler);
		task.start(context);
	}

	private APIHandler mHandler = new APIHandler(context) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case APIHandler.OK:
				AudParsListResponse response = (AudParsListResponse) msg.obj;
				for (Partner item : response.result) {
					partners.add(item);
				}
				// The container is rebuilt from all partners loaded so far, and currentCard is
				// reset to its top card.
				containerView.initCardView(AuditionsActivity.this, partners);
				currentCard = containerView.getCurrentView();
				break;
			case APIHandler.NODATA:
				pageNo--;
				break;
			}
		}
	};

	@Override
	public void loadMore() {
		pageNo++;
		getPartnerList();
	}

	@Override
	public void onFeelOperat(Partner userVo, int feelType) {
		// Re-reads the top card after a swipe; once none is left, the empty notice is shown and
		// the action buttons and the mind text are hidden.
		currentCard = containerView.getCurrentView();
		if (currentCard == null) {
			empty.setVisibility(View.VISIBLE);
			layoutButtons.setVisibility(View.GONE);
			mind.setVisibility(View.GONE);
		}
	}
}
