/*
 * Drives the discover feed. reload empties the adapter and asks for page 1. onLoadMore asks for
 * the next page. loadPage picks the request for all posts or for followed people's posts, and
 * appends each OK reply to the adapter. A sequence number ties each reply to the latest load, so
 * replies to older loads are ignored. The adapter calls back doLike and doShare. Liking updates
 * the row in place. Sharing fetches a picture off the UI thread and then opens the share panel.
 */
package com.mellavo.imstar.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.mellavo.imstar.R;
import com.mellavo.imstar.activity.CommentActivity_;
import com.mellavo.imstar.activity.DiscoverDetailActivity_;
import com.mellavo.imstar.activity.PublishDynActivity_;
import com.mellavo.imstar.adapter.DiscoverListAdapter;
import com.mellavo.imstar.api.APIHandler;
import com.mellavo.imstar.api.APITask;
import com.mellavo.imstar.api.request.ApiRequestBase;
import com.mellavo.imstar.api.request.DynDoLikeRequest;
import com.mellavo.imstar.api.request.InteractiveFriendDynRequest;
import com.mellavo.imstar.api.request.InteractiveShowingRequest;
import com.mellavo.imstar.api.response.InteractiveShowingResponse;
import com.mellavo.imstar.api.utils.SCToastUtil;
import com.mellavo.imstar.model.Discover;
import com.mellavo.imstar.utils.ImageByUrl;
import com.mellavo.imstar.utils.PreferenceUtil;
import com.mellavo.imstar.utils.SharedFunction;
import com.mellavo.imstar.views.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 发现 (main tab 2): the post feed, all posts (Interactive_showing) or the posts of the people
 * followed (Interactive_friendDyn), ten per page with pull-to-refresh and load-more. A row opens
 * the post; its praise, share and comment areas like, share and comment on it.
 */
@EFragment(R.layout.fragment_discover)
public class FragmentDiscover extends Fragment implements XListView.IXListViewListener,
		DiscoverListAdapter.OnDiscoverButtonAction {

	/**
	 * The page size sent as row in every feed request. A short page is not taken as the end of the
	 * feed; only a NODATA reply marks the end.
	 */
	private static final int ROW = 10;
	/** Comment and publish both come back with RESULT_OK when something was posted. */
	private static final int REQUEST_POST = 1;

	@ViewById(R.id.tv_head_title)
	TextView mTitle;
	@ViewById(R.id.tv_right)
	TextView btnPublish;
	@ViewById(R.id.btn_all_discover)
	Button btnAll;
	@ViewById(R.id.btn_friend_discover)
	Button btnFriend;
	@ViewById(R.id.lv_discovers)
	XListView lvDiscovers;

	private Context context;
	private AQuery aQuery;
	private DiscoverListAdapter listAdapter;
	private long userId;
	private String sessionId;
	/** true: followed people's posts, false: all posts. */
	private boolean friendMode = false;
	/**
	 * The 1-based page being requested. reload resets it, and it steps back when a later page
	 * comes back empty.
	 */
	private int pageNo = 1;
	/**
	 * Set when a NODATA reply arrives. While it is true, load-more only closes its footer, until
	 * the next reload clears it.
	 */
	private boolean noData = false;
	/** Raised by every new load, so a reply to an older one (other tab, refresh) is dropped. */
	private int loadSeq = 0;

	@AfterViews
	void init() {
		context = getActivity();
		aQuery = new AQuery(context);
		mTitle.setText("发现");
		btnPublish.setVisibility(View.VISIBLE);
		btnPublish.setText("写心情");
		btnAll.setSelected(true);

		// The avatar corner radius is 30 dp converted to pixels: at density 2.0 it is 60 px.
		// RGB_565 uses two bytes per pixel, half of what ARGB_8888 uses.
		float density = getResources().getDisplayMetrics().density;
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.logo)
				.displayer(new RoundedBitmapDisplayer((int) (30 * density))).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).showImageOnLoading(R.drawable.logo)
				.cacheInMemory(true).cacheOnDisk(false).build();
		// The listeners are attached again on every getView call, so a recycled row always acts on
		// the position it currently shows.
		listAdapter = new DiscoverListAdapter(context, R.layout.item_discover_layout, ImageLoader.getInstance(),
				options, new ArrayList<Discover>()) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				// The row opens the post; its comment area opens the comment screen.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, DiscoverDetailActivity_.class);
						intent.putExtra("discoverId", getItem(position).id);
						startActivity(intent);
					}
				});
				view.findViewById(R.id.layout_comment).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, CommentActivity_.class);
						intent.putExtra("friendDynId", getItem(position).id);
						// Started for a result, so that a posted comment leads to a reload in
						// onActivityResult.
						startActivityForResult(intent, REQUEST_POST);
					}
				});
				return view;
			}
		};
		listAdapter.setAction(this);
		lvDiscovers.setAdapter(listAdapter);
		lvDiscovers.setPullLoadEnable(true);
		lvDiscovers.setPullRefreshEnable(true);
		lvDiscovers.setXListViewListener(this);
	}

	/**
	 * The ids are read again on every resume, so a login made elsewhere applies. An empty feed
	 * (first show, or nothing loaded before the login) is loaded here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
		userId = PreferenceUtil.readLongValue(context, "userId");
		sessionId = PreferenceUtil.readStringValue(context, "sessionId");
		// An already filled feed is kept when the user returns to it; only an empty list is
		// fetched.
		if (listAdapter.isEmpty()) {
			reload(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_POST && resultCode == Activity.RESULT_OK) {
			reload(false);
		}
	}

	@Click(R.id.btn_all_discover)
	void showAll() {
		switchMode(false);
	}

	@Click(R.id.btn_friend_discover)
	void showFriends() {
		switchMode(true);
	}

	@Click(R.id.tv_right)
	void publish() {
		startActivityForResult(new Intent(context, PublishDynActivity_.class), REQUEST_POST);
	}

	private void switchMode(boolean friend) {
		// The button highlight follows every tap, but tapping the mode already shown starts no
		// load.
		btnAll.setSelected(!friend);
		btnFriend.setSelected(friend);
		if (friendMode != friend) {
			friendMode = friend;
			// Counts as the user's own action for the NOT_LOGIN handling in loadPage.
			reload(true);
		}
	}

	@Override
	public void onRefresh() {
		reload(true);
	}

	private void reload(boolean byUser) {
		// The list goes blank before the request is sent and stays blank until page 1 arrives.
		// pageNo and noData start over as well.
		listAdapter.clear();
		pageNo = 1;
		noData = false;
		loadPage(byUser);
	}

	@Override
	public void onLoadMore() {
		if (noData) {
			// Once the end of the feed is known, this closes the footer spinner without sending a
			// request.
			lvDiscovers.stopLoadMore();
		} else {
			// pageNo moves forward before the request is sent, and a NODATA reply moves it back: 2
			// becomes 3, then 2 again.
			pageNo++;
			loadPage(true);
		}
	}

	/**
	 * A "not logged in" reply (the followed feed needs a session) opens the login screen only for
	 * the user's own actions: on automatic loads MainActivity's session check already does.
	 */
	private void loadPage(final boolean byUser) {
		ApiRequestBase<InteractiveShowingResponse> request;
		if (friendMode) {
			InteractiveFriendDynRequest friendRequest = new InteractiveFriendDynRequest();
			friendRequest.userId = userId;
			friendRequest.sessionId = sessionId;
			friendRequest.pageNo = pageNo;
			friendRequest.row = ROW;
			request = friendRequest;
		} else {
			InteractiveShowingRequest showingRequest = new InteractiveShowingRequest();
			showingRequest.userId = userId;
			showingRequest.sessionId = sessionId;
			showingRequest.pageNo = pageNo;
			showingRequest.row = ROW;
			request = showingRequest;
		}
		// Each load takes a new number. A handler whose number is no longer the latest returns at
		// once, so switching tabs or refreshing during a load never adds an old page to the new
		// list.
		final int seq = ++loadSeq;
		APITask task = new APITask(aQuery, request, new APIHandler(context) {
			@Override
			public void handleMessage(Message msg) {
				if (seq != loadSeq) {
					return;
				}
				// Both the header and the footer indicator stop on every reply to the latest load,
				// whatever the outcome.
				lvDiscovers.stopRefresh();
				lvDiscovers.stopLoadMore();
				// super.handleMessage is skipped only for a NOT_LOGIN reply on an automatic load.
				// Every other reply goes through it.
				if (byUser || msg.what != APIHandler.NOT_LOGIN) {
					super.handleMessage(msg);
				}
				switch (msg.what) {
				case APIHandler.OK:
					// Results are appended, so pages build up in order.
					listAdapter.addAll(((InteractiveShowingResponse) msg.obj).result);
					listAdapter.notifyDataSetChanged();
					break;
				case APIHandler.NODATA:
					noData = true;
					// On page 1 an empty reply just leaves the feed empty, with no toast. On a
					// later page the counter returns to the last page that had posts. For example:
					// pages 1 and 2 are shown, load-more asks for page 3, and NODATA sets pageNo
					// back to 2.
					if (pageNo > 1) {
						pageNo--;
						SCToastUtil.showToast(context, "已经是最后一页啦", 3);
					}
					break;
				default:
					break;
				}
			}
		});
		task.start(context);
	}

	@Override
	public void doLike(int position) {
		final Discover discover = listAdapter.getItem(position);
		// A non-zero isDoGood means the post is already liked, so no request is sent.
		if (discover.isDoGood != 0) {
			return;
		}
		DynDoLikeRequest request = new DynDoLikeRequest();
		request.userId = userId;
		request.sessionId = sessionId;
		request.friendDynId = discover.id;
		APITask task = new APITask(aQuery, request, new APIHandler(context) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == APIHandler.OK) {
					// The row is updated in memory instead of reloading the feed: the like flag
					// becomes 1 and the count goes up by one, for example from 7 to 8.
					discover.isDoGood = 1;
					discover.goodNum++;
					listAdapter.notifyDataSetChanged();
					SCToastUtil.showToast(context, "点赞成功了", 2);
				}
			}
		});
		task.start(context);
	}

	@Override
	public void doShare(int position) {
		shareDiscover(listAdapter.getItem(position));
	}

	/** The share picture is the post's first image, else the author's avatar, else the app icon. */
	@Background
	void shareDiscover(Discover discover) {
		// @Background runs this method on a worker thread, so the picture download does not block
		// the UI. images holds comma-separated addresses, so "a.jpg,b.jpg" gives "a.jpg".
		String url = TextUtils.isEmpty(discover.images) ? discover.headPic : discover.images.split(",")[0];
		// An empty address, or a null result from the download, leaves bitmap null, and the
		// bundled ic_launcher is used instead.
		Bitmap bitmap = TextUtils.isEmpty(url) ? null : ImageByUrl.getImageByUrl(url);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		}
		openShare(discover, bitmap);
	}

	@UiThread
	void openShare(Discover discover, Bitmap bitmap) {
		// The download can outlast the screen. If the fragment has been detached, getActivity() is
		// null and the share is dropped.
		if (getActivity() == null) {
			return;
		}
		// The same title serves as the share title and, joined with the post text, as the full
		// share text.
		String title = discover.nickName + "发表一条心情，马上查看说说。";
		new SharedFunction(getActivity()).sharedFunction(bitmap, "", title, discover.text, title + discover.text);
	}
}
