/*
 * Shows one post's details and its paged comments, and lets the user comment on the post, share
 * it, or open a commenter's profile. init prepares the views and requests the post, whose response
 * goes to updateView. Each onResume clears the comment list and asks for page 1. Scrolling to the
 * bottom asks for the next page, and a NODATA reply stops further paging. Each server call is an
 * APITask whose result comes back on an APIHandler, and that handler updates the shared fields:
 * discover, bitmap, pageNo and noData.
 */
package com.mellavo.imstar.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.adapter.DiscoverCommentAdapter;
import com.mellavo.imstar.adapter.NearByListAdapter;
import com.mellavo.imstar.adapter.PhotoAdapter;
import com.mellavo.imstar.api.APIHandler;
import com.mellavo.imstar.api.APITask;
import com.mellavo.imstar.api.request.DynDoLikeRequest;
import com.mellavo.imstar.api.request.DynDoReviewRequest;
import com.mellavo.imstar.api.request.InteractiveDynDetailRequest;
import com.mellavo.imstar.api.request.InteractiveSeeReviewsRequest;
import com.mellavo.imstar.api.response.InteractiveDynDetailResponse;
import com.mellavo.imstar.api.response.InteractiveSeeReviewsResponse;
import com.mellavo.imstar.api.utils.SCToastUtil;
import com.mellavo.imstar.model.Comment;
import com.mellavo.imstar.model.Discover;
import com.mellavo.imstar.utils.ImageByUrl;
import com.mellavo.imstar.utils.TimeUtils;
import com.mellavo.imstar.views.MyGridView;
import com.mellavo.imstar.views.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * Views and the discoverId extra are injected by AndroidAnnotations. discoverId identifies the
 * post in every request the screen sends.
 */
@EActivity(R.layout.activity_discover_detail_layout)
public class DiscoverDetailActivity extends BaseActivity {
    @ViewById(R.id.sv)
    ScrollView scrollView;
    @Extra("discoverId")
    long discoverId;
    @ViewById(R.id.iv_discover_logo)
    ImageView mHeadLogo;
    @ViewById(R.id.tv_nick_name)
    TextView tvName;
    @ViewById(R.id.iv_icon)
    TextView sex;
    @ViewById(R.id.tv_time)
    TextView tvTime;
    @ViewById(R.id.tv_disc)
    TextView tvDisc;
    @ViewById(R.id.gv_images)
    MyGridView gvImages;
    @ViewById(R.id.btn_head_left)
    ImageView btnLeft;
    @ViewById(R.id.iv_discover_logo)
    ImageView mLogo;
    @ViewById(R.id.lv_comment_list)
    MyListView mlistView;
    @ViewById(R.id.et_content)
    EditText mContent;
    @ViewById(R.id.linearLayout)
    LinearLayout linearLayout;

    /**
     * The same list is given to the comment adapter in init. The comment handler later points this
     * field at each page it receives.
     */
    private List<Comment> data;
    private DiscoverCommentAdapter adapter;
    private Discover discover;
    /**
     * Image passed to the share dialog: the post's first picture, else the poster's head picture,
     * else the launcher icon. onDestroy recycles it.
     */
    private Bitmap bitmap;
    private PhotoAdapter photoAdapter;
    /**
     * Picture URLs shown in the grid. updateView appends the post's URLs to this list.
     */
    private List<String> images;
    private DisplayImageOptions options;
    private ImageLoader loader;
    private NearByListAdapter.ImageLoadingListener loadingListener = new NearByListAdapter.ImageLoadingListener();
    /**
     * 1-based comment page to request next. The scroll listener raises it and a NODATA reply
     * lowers it again.
     */
    private int pageNo = 1;

    /**
     * Set when the server reports no more comments. While set, the scroll listener sends no page
     * requests, and it is cleared whenever the list reloads from page 1.
     */
    private boolean noData = false;


    @AfterViews
    void init() {
        PushAgent.getInstance(this).onAppStart();
        btnLeft.setVisibility(View.VISIBLE);
        setBtnLeft(btnLeft);
        loader = ImageLoader.getInstance();
        float density = getResources().getDisplayMetrics().density;
        // Round-cornered head images with a 30 dp radius converted to pixels (at density 2.0 that
        // is 60 px). The logo shows while loading and for an empty URL, and images are cached in
        // memory but not on disk.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.logo)
                .displayer(new RoundedBitmapDisplayer((int) (30 * density)))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).
                        showImageOnLoading(R.drawable.logo)
                .cacheInMemory(true).cacheOnDisk(false).build();
        this.data = new ArrayList<>();
        adapter = new DiscoverCommentAdapter(this, R.layout.item_discover_comment_layout, loader, this.data);
        mlistView.setAdapter(adapter);
        // Gives the header image the initial focus instead of another focusable view on the
        // screen.
        mLogo.setFocusable(true);
        mLogo.setFocusableInTouchMode(true);
        mLogo.requestFocus();
        ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
        mlistView.setSelector(drawable);
        mlistView.setAdapter(adapter);
        images = new ArrayList<>();
        // Loads the next page when a touch ends while the last adapter row is visible. For
        // example, after a first page of 10 comments, a last visible position of 9 equals count-1,
        // so page 2 is requested. Returning false lets the ScrollView still handle the gesture.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && !noData) {
                    if (mlistView.getLastVisiblePosition() == adapter.getCount() - 1) {
                        pageNo++;
                        showProgress(DiscoverDetailActivity.this);
                        getCommentInfo();
                    }
                }
                return false;
            }
        });
        // Only the post itself is requested here. Comments are loaded by onResume, which follows
        // this setup.
        getDiscover();
    }

    /**
     * Fills the header from a loaded post and picks the share bitmap. With images "a.jpg,b.jpg",
     * a.jpg is loaded for sharing and both are shown in the grid. With no images and no head
     * picture, the launcher icon is decoded synchronously. A null post changes nothing.
     */
    public void updateView(Discover discover) {
        if (discover != null) {
            loader.displayImage(discover.headPic, mHeadLogo, options, loadingListener);
            tvDisc.setText(discover.text);
            if (TextUtils.isEmpty(discover.images)) {
                if (TextUtils.isEmpty(discover.headPic)) {
                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                } else {
                    loadBitmap(discover.headPic);
                }
            } else {
                String[] strings = discover.images.split(",");
                loadBitmap(strings[0]);
            }
            tvTime.setText(TimeUtils.changeTime(discover.createTime));
            if (TextUtils.isEmpty(discover.nickName)) {
                // With no nickname, the numeric user id is shown as the name.
                tvName.setText(discover.userId + "");
            } else {
                tvName.setText(discover.nickName);
            }
            if (!TextUtils.isEmpty(discover.birthday)) {
                sex.setText(TimeUtils.getAge(discover.birthday));
            }

            // A sex value of 1 gets the male badge; any other value gets the female badge. The
            // badge text is the age, set only when a birthday is present.
            sex.setBackgroundResource(discover.sex == 1 ? R.drawable.icon_sex_man : R.drawable.icon_sex_female);

            if (!TextUtils.isEmpty(discover.images)) {
                String[] urls = discover.images.split(",");
                for (String url : urls) {
                    images.add(url);
                }
                gvImages.setVisibility(View.VISIBLE);
                photoAdapter = new PhotoAdapter(context, R.layout.item_photo_layout, loader, images);
                gvImages.setAdapter(photoAdapter);
            } else {
                gvImages.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches the share bitmap off the UI thread; until it arrives, bitmap stays as it was.
     */
    @Background
    void loadBitmap(String url) {
        bitmap = ImageByUrl.getImageByUrl(url);
    }


    /**
     * Stores the loaded post for sharing and liking, then shows it. Replies other than OK leave
     * discover null, so sharing stays a no-op.
     */
    private APIHandler getDiscoverHandler = new APIHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case APIHandler.OK:
                    InteractiveDynDetailResponse response = (InteractiveDynDetailResponse) msg.obj;
                    discover = response.result;
                    updateView(discover);
                    break;
            }

        }
    };

    public void getDiscover() {

        InteractiveDynDetailRequest request = new InteractiveDynDetailRequest();
        request.userId = userId;
        request.sessionId = sessionId;
        request.friendDynId = discoverId;

        APITask task = new APITask(aquery, request, getDiscoverHandler);
        task.start(this);
    }

    @Click(R.id.iv_share)
    void shareClick() {
        // Nothing to share until the post has loaded.
        if (discover == null) {
            return;
        }
        // The same title text is also prefixed to the post text to build the combined message.
        // bitmap may still be null or the fallback icon if the background load has not finished.
        sharedFunction(bitmap, "", discover.nickName + "发表一条心情，马上查看说说。", discover.text, discover.nickName + "发表一条心情，马上查看说说。" + discover.text);
    }

    @Click(R.id.btn_comment)
    void commentClick() {
        String content = mContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            // Empty input only shows a prompt and sends nothing.
            SCToastUtil.showToast(context, "说点什么吧...", 3);
        } else {
            comment();
        }
    }


    /**
     * Handles the result of posting a comment. On success it clears the input and reloads the
     * comments from page 1, so the new comment appears. A NOT_LOGIN reply opens the login screen
     * instead.
     */
    private APIHandler handler = new APIHandler(context) {
        @Override
        public void handleMessage(Message msg) {
            cancelProgress();
            super.handleMessage(msg);
            switch (msg.what) {
                case APIHandler.OK:
                    SCToastUtil.showToast(context, "评论成功", 2);
                    mContent.setText("");
                    adapter.clear();
                    pageNo = 1;
                    noData = false;
                    getCommentInfo();
                    break;
                case APIHandler.NOT_LOGIN:
                    startActivity(new Intent(context, LoginActivity_.class));
                    break;
            }
        }
    };


    /**
     * Sends the input text as a new comment on this post. The progress spinner shown here is
     * dismissed by the handler.
     */
    void comment() {
        mContent.clearFocus();
        showProgress(this);
        DynDoReviewRequest request = new DynDoReviewRequest();
        request.userId = userId;
        request.sessionId = sessionId;
        request.friendDynId = discoverId;
        request.text = mContent.getText().toString();
        APITask task = new APITask(aquery, request, handler);
        task.start(context);
    }

    @ItemClick(R.id.lv_comment_list)
    void itemClick(int position) {
        Intent intent = new Intent(this, PersonDetailActivity_.class);
        // The clicked comment's id is passed on as otherUserId to the profile screen.
        intent.putExtra("otherUserId", this.adapter.getItem(position).id);
        startActivity(intent);
    }

    /**
     * On success only the in-memory like count goes up; no view is refreshed here. A NOT_LOGIN
     * reply opens the login screen.
     */
    private APIHandler doLikeHandler = new APIHandler(context) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case APIHandler.OK:
                    if (DiscoverDetailActivity.this.discover != null) {
                        DiscoverDetailActivity.this.discover.goodNum++;
                    }
                    SCToastUtil.showToast(context, "点赞成功了", 3);
                    break;
                case APIHandler.NOT_LOGIN:
                    startActivity(new Intent(context, LoginActivity_.class));
                    break;
            }
        }
    };

    /**
     * Runs on a background thread. The like request's result arrives on doLikeHandler.
     */
    @Background
    public void doLikeAction(long id) {
        DynDoLikeRequest request = new DynDoLikeRequest();
        request.friendDynId = id;      //这是这个动态的id
        request.userId = userId;
        request.sessionId = sessionId;

        APITask task = new APITask(aquery, request, doLikeHandler);
        task.start(context);
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Returning to the screen drops the loaded comments and restarts paging at page 1, so the
        // list reflects the latest comments.
        if (adapter != null && data != null) {
            data.clear();
            adapter.clear();
        }
        pageNo = 1;
        noData = false;
        showProgress(this);
        getCommentInfo();

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * An OK reply appends the page to the adapter. NODATA stops paging and undoes the scroll
     * listener's increment; for example, an empty page 3 sets pageNo back to 2, so a later reload
     * asks for page 3 again.
     */
    private APIHandler getCommentHandler = new APIHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            cancelProgress();
            super.handleMessage(msg);
            switch (msg.what) {
                case APIHandler.OK:
                    InteractiveSeeReviewsResponse interactiveSeeReviewsResponse = (InteractiveSeeReviewsResponse) msg.obj;
                    data = interactiveSeeReviewsResponse.result;
                    adapter.addAll(data);
                    adapter.notifyDataSetChanged();
                    break;
                case APIHandler.NODATA:
                    noData = true;
                    pageNo--;
                    break;
            }

        }
    };

    @Background
    void getCommentInfo() {
        InteractiveSeeReviewsRequest request = new InteractiveSeeReviewsRequest();
        request.userId = userId;
        request.sessionId = sessionId;
        request.friendDynId = discoverId;
        // Pages hold 10 comments. This size is what the scroll example above relies on.
        request.row = 10;
        request.pageNo = pageNo;

        APITask task = new APITask(aquery, request, getCommentHandler);
        task.start(context);
    }
}
