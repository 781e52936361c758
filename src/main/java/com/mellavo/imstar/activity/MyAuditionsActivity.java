/*
 * Shows the logged-in user's own audition entry, passed in as a Partner extra, and asks the server
 * for the next star level so it can show how many votes remain. Two independent API calls feed
 * shared state: the level reply stores nextLevelSys, and each successful vote increments
 * currentPartner.overGoodNum. Whichever reply arrives later recomputes the remaining-votes text
 * from both. The click actions do nothing when the extra is absent.
 */
package com.mellavo.imstar.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.api.APIHandler;
import com.mellavo.imstar.api.APITask;
import com.mellavo.imstar.api.request.MemberNextLevelSysRequest;
import com.mellavo.imstar.api.request.VoteForAudiRequest;
import com.mellavo.imstar.api.response.MemberNextLevelSysResponse;
import com.mellavo.imstar.manager.UserInfoManager;
import com.mellavo.imstar.model.NextLevelSys;
import com.mellavo.imstar.model.Partner;
import com.mellavo.imstar.model.UserInfo;
import com.mellavo.imstar.utils.ImageByUrl;
import com.mellavo.imstar.utils.TimeUtils;
import com.mellavo.imstar.views.DiscoverContainerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 我的海选信息页
 */
@EActivity(R.layout.activity_my_auditions)
public class MyAuditionsActivity extends BaseActivity {
	
	@ViewById(R.id.btn_head_left)
	ImageView btnLeft;
	
	@ViewById(R.id.tv_head_title)
	TextView mTitle;
	
	/** 传入的海选实体类 */
	@Extra("audition")
	Partner currentPartner;
	
	/** 我的海选头像 */
	@ViewById(R.id.user_imageview)
	ImageView headView;
	/** 我的海选昵称 */
	@ViewById(R.id.user_name_textview)
	TextView mName;

	/** 我的海选年龄 */
	@ViewById(R.id.iv_icon)
	TextView mSex;

	/** 我的海选获得的票数 */
	@ViewById(R.id.tv_vote_num)
	TextView mVoteNum;
	
	@ViewById(R.id.tv_need_poll)
	TextView needPoll;
	
	@ViewById(R.id.iv_star_level)
	ImageView nextStarLevel;
	
	@ViewById(R.id.contentview)
	DiscoverContainerView containerView;
	
	/** 封装待升级明星的字段实体类 */
	private NextLevelSys nextLevelSys;
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so Umeng analytics can track this screen's
		// sessions.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/** 当前登录用户信息 */
	private UserInfo userInfo;
	
	@AfterViews
	void init() {
		PushAgent.getInstance(this).onAppStart();
		btnLeft.setVisibility(View.VISIBLE);
		setBtnLeft(btnLeft);
		
		// Must be non-null here, because getNextStarLevel reads its starLevel and userType without
		// a check.
		userInfo = UserInfoManager.getInstance().getUserInfo();

		mTitle.setText("我的海选");
		
		if (currentPartner != null) {
			mName.setText(currentPartner.nickName);
			mSex.setText(TimeUtils.getAge(currentPartner.birthday));
			// Sex 0 selects the female icon and any other value selects the male one; the age text
			// sits on this background.
			mSex.setBackgroundResource(currentPartner.sex == 0 ? R.drawable.icon_sex_female
					: R.drawable.icon_sex_man);
			mVoteNum.setText(currentPartner.overGoodNum + "");
			initImageLoad();
		}
		// Runs even without a Partner extra; then only the level icon can update and the
		// remaining-votes text stays unset.
		getNextStarLevel();
	}
	
	/**
	 * 获取用户当前待升级的明星信息
	 */
	public void getNextStarLevel() {
		MemberNextLevelSysRequest request = new MemberNextLevelSysRequest();
		request.userId = userId;
		request.sessionId = sessionId;
		// Level and type come from the logged-in user's userInfo, not from currentPartner.
		request.starLevel = userInfo.starLevel;
		request.userType = userInfo.userType;
		APITask task = new APITask(aquery, request, getNextHandler);
		task.start(this);
	}
	
	private APIHandler getNextHandler = new APIHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case APIHandler.OK:
				MemberNextLevelSysResponse response = (MemberNextLevelSysResponse) msg.obj;
				nextLevelSys = response.result;
				if (nextLevelSys != null) {
					if (currentPartner != null) {
						// Remaining votes are minPoll minus votes held, e.g. minPoll 100 and
						// overGoodNum 37 gives 63. Nothing clamps the result, so a count above
						// minPoll shows a negative number.
						needPoll.setText(getString(R.string.need_poll, nextLevelSys.minPoll - currentPartner.overGoodNum));
					}
					// userType 1 and 2 map starLevel 1 to 5 onto the same v1 to v5 drawables; any
					// other type or level leaves the icon unchanged.
					if (nextLevelSys.userType == 1) { // 根据待升级明星的userType，starLevel属性，显示明星等级图标
						switch (nextLevelSys.starLevel) {
						case 1:
							nextStarLevel.setBackgroundResource(R.drawable.v1);
							break;
						case 2:
							nextStarLevel.setBackgroundResource(R.drawable.v2);
							break;
						case 3:
							nextStarLevel.setBackgroundResource(R.drawable.v3);
							break;
						case 4:
							nextStarLevel.setBackgroundResource(R.drawable.v4);
							break;
						case 5:
							nextStarLevel.setBackgroundResource(R.drawable.v5);
							break;
						}
					}
					if (nextLevelSys.userType == 2) {
						switch (nextLevelSys.starLevel) {
						case 1:
							nextStarLevel.setBackgroundResource(R.drawable.v1);
							break;
						case 2:
							nextStarLevel.setBackgroundResource(R.drawable.v2);
							break;
						case 3:
							nextStarLevel.setBackgroundResource(R.drawable.v3);
							break;
						case 4:
							nextStarLevel.setBackgroundResource(R.drawable.v4);
							break;
						case 5:
							nextStarLevel.setBackgroundResource(R.drawable.v5);
							break;
						}
					}
				}
				break;
			}
		};
	};
	
	/**
	 * Decodes in RGB_565 with memory caching and sampled downscaling, and shows ic_empty while
	 * loading, on failure and for an empty URL.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnLoading(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.ic_empty).build();

	private void initImageLoad() {
		// The tag marks the avatar as already requested, so repeated calls start no second display
		// for this view.
		if (headView.getTag() == null) {
			ImageLoader.getInstance().displayImage(currentPartner.headPic,
					headView, options);
			headView.setTag(new Object());
		}

	}

	/**
	 * 打开海选专属页
	 */
	@Click(R.id.btn_open_detail)
	void clickGoDetail() {
		if (currentPartner != null) {
			Intent intent = new Intent(context, PersonDetailActivity_.class);
			intent.putExtra("otherUserId", currentPartner.userId);
			startActivity(intent);
		}

	}

	/** 分享自己 */
	@Click(R.id.btn_share)
	void clickGoShare() {
		if (currentPartner != null) {
			// The avatar URL has "YM0000" replaced with "240X240" before the bitmap for the share
			// is fetched.
			Bitmap mBitmap = ImageByUrl.getImageByUrl(currentPartner.headPic
					.replace("YM0000", "240X240"));

			String friendsStr = currentPartner.nickName
					+ "正在我是明星参与海选，请帮我投一票！顺便帮我转到朋友圈，谢谢！";
			sharedFunction(mBitmap, "http://www.app-host.example/star/vote/"
					+ currentPartner.userId, "我是明星", friendsStr,
					friendsStr);
		}
	}

	/**
	 * 点赞，为用户的海选投票
	 */
	@Click(R.id.btn_fabulous)
	void clickPraise() {
		if (currentPartner != null) {
			voteForAudi();
		}
	}
	
	private APIHandler mVoteHandler = new APIHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case APIHandler.OK:
				// The pre-increment changes the shared Partner count before showing it, so each
				// successful vote adds one locally without reloading; other reply codes leave it
				// unchanged.
				mVoteNum.setText(String.valueOf(++currentPartner.overGoodNum));
				if (nextLevelSys != null) {
					// Recomputed only once the level reply has arrived; if the vote finishes
					// first, the level handler later uses the already increased count.
					needPoll.setText(getString(R.string.need_poll, nextLevelSys.minPoll - currentPartner.overGoodNum));
				}
				break;
			}
		};
	};
	
	/**
	 * 正常投票
	 */
	private void voteForAudi() {
		VoteForAudiRequest request = new VoteForAudiRequest();
		request.userId = userId;
		request.sessionId = sessionId;
		request.auditionUserId = currentPartner.userId;
		APITask task = new APITask(aquery, request, mVoteHandler);
		task.start(this);
	}
}
