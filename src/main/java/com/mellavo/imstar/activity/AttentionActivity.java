/*
 * Shows two lists in one ListView: people the user follows and people who follow the user. Two
 * header buttons switch between them, and whichever is selected decides which list onResume
 * reloads. Both requests reply to the same handler, which replaces the adapter's contents, so the
 * reply that arrives last decides what is shown. Edit mode exists only on the followed list; in it
 * the adapter calls back to unfollow a person, and that entry waits in needCancle until the server
 * confirms. Tapping a row opens that person's details.
 */
package com.mellavo.imstar.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.adapter.AttentionListAdapter;
import com.mellavo.imstar.api.APIHandler;
import com.mellavo.imstar.api.APITask;
import com.mellavo.imstar.api.request.CancleAttentionRequest;
import com.mellavo.imstar.api.request.MyConcernsRequest;
import com.mellavo.imstar.api.request.MyFansRequest;
import com.mellavo.imstar.api.response.MyConcernsResponse;
import com.mellavo.imstar.api.utils.SCToastUtil;
import com.mellavo.imstar.model.Concern;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * <p>
 * 我的关注
 * </p>
 */

@EActivity(R.layout.activiy_attention_layout)
public class AttentionActivity extends BaseActivity implements View.OnClickListener, AttentionListAdapter.OnCancleAttentionListener {

	/** 我关注的按钮。 */
	@ViewById(R.id.btn_my_attention)
	TextView btnMyAttention;
	/** 关注我的按钮。 */
	@ViewById(R.id.btn_attention_me)
	TextView btnAttentionMe;
	/** 关注列表。 */
	@ViewById(R.id.iv_attention_slist)
	ListView attentionListViews;

	@ViewById(R.id.tv_right)
	TextView mRight;
	/**
	 * Copied into the adapter with setIsEdit. edit() toggles it, and switching to the fans tab
	 * resets it to false.
	 */
	private boolean isEdit = false;
	/** 返回按钮。 */
	@ViewById(R.id.btn_head_left)
	ImageView mBack;

	/** 顶部标题。 */
	@ViewById(R.id.tv_head_title)
	TextView mTitle;

	/** 关注数据。 */
	private ArrayList<Concern> data;
	/**
	 * 关注适配器。
	 */
	private AttentionListAdapter listAdapter;

	/**
	 * Round corners of radius 50, RGB_565 to halve per-pixel memory, memory cache only, and the
	 * logo shown while loading or for an empty URI.
	 */
	private DisplayImageOptions options;
	/** ImageLoader. */
	private ImageLoader imageLoader;

	/**
	 * Holds the row whose unfollow request is still waiting; a second request sent before the
	 * first reply replaces it.
	 */
	private Concern needCancle;

	@AfterViews
	void init() {
		PushAgent.getInstance(this).onAppStart();
		mTitle.setText(R.string.attentions);
		mBack.setVisibility(View.VISIBLE);
		setBtnLeft(mBack);
		mRight.setVisibility(View.VISIBLE);
		mRight.setText("编辑");
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.logo)
				.displayer(new RoundedBitmapDisplayer(50)).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).showImageOnLoading(R.drawable.logo).cacheInMemory(true).cacheOnDisk(false).build();

		btnMyAttention.setOnClickListener(this);
		btnAttentionMe.setOnClickListener(this);
		data = new ArrayList<Concern>();
		listAdapter = new AttentionListAdapter(this, R.layout.item_attention_layout, imageLoader, options, data);
		listAdapter.setListener(this);
		listAdapter.setIsEdit(isEdit);
		attentionListViews.setAdapter(listAdapter);

		// The followed tab is selected here, so the onResume that comes after creation loads the
		// followed list.
		btnMyAttention.setSelected(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// onClick always selects one tab and clears the other, so each resume reloads only the
		// visible list.
		if (btnMyAttention.isSelected()) {
			getMyConcerns();
		}
		if (btnAttentionMe.isSelected()) {
			getMyFans();
		}
	}

	@Click(R.id.tv_right)
	void edit() {
		isEdit = !isEdit;
		listAdapter.setIsEdit(isEdit);
		// The right-hand label reads done while editing and edit otherwise.
		listAdapter.notifyDataSetChanged();
		if(isEdit){
			mRight.setText("完成");
		}else{
			mRight.setText("编辑");
		}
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
	
	@ItemClick(R.id.iv_attention_slist)
	void itemClick(int position){
		Concern item = listAdapter.getItem(position);
		Intent intent = new Intent(context, PersonDetailActivity_.class);
		// The row's id is passed to the detail screen as otherUserId.
		intent.putExtra("otherUserId", item.id);
		startActivity(intent);
	}

	@SuppressLint("HandlerLeak")
	private APIHandler handler = new APIHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			cancelProgress();
			super.handleMessage(msg);
			switch (msg.what) {
				case APIHandler.OK:
					MyConcernsResponse mResponse = ((MyConcernsResponse) msg.obj);
					// Clearing before addAll replaces the rows instead of adding to them, since
					// both tabs share this adapter.
					listAdapter.clear();
					listAdapter.addAll(mResponse.result);
					listAdapter.notifyDataSetChanged();
					break;

				case APIHandler.ERROR:
					listAdapter.clear();
					listAdapter.notifyDataSetChanged();
					// msg.obj is shown as text, so an ERROR reply is expected to carry a message
					// object.
					SCToastUtil.showToast(context, msg.obj.toString(), 3);
					break;
				case APIHandler.NOT_LOGIN:
					// Login opens without clearing the list, unlike the error and default
					// branches.
					Intent intent = new Intent(context, LoginActivity_.class);
					startActivity(intent);
					break;
				default:
					listAdapter.clear();
					listAdapter.notifyDataSetChanged();
					break;
			}

		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_my_attention:
				btnMyAttention.setSelected(true);
				btnAttentionMe.setSelected(false);
				mRight.setVisibility(View.VISIBLE);
				getMyConcerns();
				break;
			case R.id.btn_attention_me:
				btnMyAttention.setSelected(false);
				btnAttentionMe.setSelected(true);
				// The fans list hides the edit button and turns edit mode off in the adapter; the
				// reload that follows redraws the rows in normal mode.
				mRight.setVisibility(View.GONE);
				isEdit = false;
				mRight.setText("编辑");
				listAdapter.setIsEdit(isEdit);
				getMyFans();
				break;
			default:
				break;
		}
	}
	
	public void getMyConcerns() {
		showProgress(this);
		MyConcernsRequest mRequest = new MyConcernsRequest();
		mRequest.userId = userId;
		mRequest.sessionId = sessionId;
		APITask mTask = new APITask(aquery, mRequest, handler);
		mTask.start(context);
	}

	public void getMyFans() {
		showProgress(this);
		MyFansRequest mRequest = new MyFansRequest();
		mRequest.userId = userId;
		mRequest.sessionId = sessionId;
		APITask mTask = new APITask(aquery, mRequest, handler);
		mTask.start(context);
	}

	@Override
	public void onCancleAttention(Concern concern) {
		// Kept in a field because cancleHanlder needs this same object to remove it from the
		// adapter.
		needCancle = concern;
		cancleAttention(needCancle);
	}
	public void cancleAttention(Concern concern){
		showProgress(this);
		CancleAttentionRequest mRequest = new CancleAttentionRequest();
		mRequest.userId = userId;
		mRequest.sessionId = sessionId;
		mRequest.otherUserId = concern.id;
		APITask mTask = new APITask(aquery, mRequest, cancleHanlder);
		mTask.start(this);
	}
	
	@SuppressLint("HandlerLeak")
	private APIHandler cancleHanlder = new APIHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			cancelProgress();
			super.handleMessage(msg);
			switch (msg.what) {
				case APIHandler.OK:
					// The row is removed only after the server confirms; on any other result the
					// list stays as it was.
					listAdapter.remove(needCancle);
					listAdapter.notifyDataSetChanged();
					break;
			}
		}
	};
}
