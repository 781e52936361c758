/*
 * Shows another user's profile and lets the signed-in user follow them, vote for them, send them a
 * red packet or share their page. On setup it starts three independent requests, for the profile,
 * the relationship and the visitors; each request is an APITask that reports back through its own
 * APIHandler, and each handler updates the views. The profile handler stores otherUserInfo and
 * calls updateView, which fills the header, rebuilds the three tab fragments in the pager and
 * starts a chain of fade animations that cycles the banner images. The share, vote and follow
 * paths read otherUserInfo, so they depend on the profile having loaded. A single static progress
 * dialog is opened before some requests and closed by their handlers.
 */
package com.mellavo.imstar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.mellavo.imstar.R;
import com.mellavo.imstar.adapter.DetailVisiterListAdapter;
import com.mellavo.imstar.api.APIHandler;
import com.mellavo.imstar.api.APITask;
import com.mellavo.imstar.api.request.AttentionOtherRequest;
import com.mellavo.imstar.api.request.CheckRelationshipRequest;
import com.mellavo.imstar.api.request.InfoVisitorsRequest;
import com.mellavo.imstar.api.request.InteractiveOtherInfoRequest;
import com.mellavo.imstar.api.request.VoteForAudiRequest;
import com.mellavo.imstar.api.response.CheckRelationshipResponse;
import com.mellavo.imstar.api.response.InfoVisitorsResponse;
import com.mellavo.imstar.api.response.InteractiveOtherInfoResponse;
import com.mellavo.imstar.api.utils.SCToastUtil;
import com.mellavo.imstar.fragment.AnimationFragment;
import com.mellavo.imstar.fragment.FragmentEvent;
import com.mellavo.imstar.fragment.FragmentInfo_;
import com.mellavo.imstar.fragment.FragmentPhotoDynamic_;
import com.mellavo.imstar.fragment.FragmentPrivacyInfo_;
import com.mellavo.imstar.manager.UserInfoManager;
import com.mellavo.imstar.model.Relationship;
import com.mellavo.imstar.model.UserInfo;
import com.mellavo.imstar.model.Visitor;
import com.mellavo.imstar.utils.PreferenceUtil;
import com.mellavo.imstar.utils.SharedFunction;
import com.mellavo.imstar.utils.TimeUtils;
import com.mellavo.imstar.views.CustomProgressDialog;
import com.mellavo.imstar.views.CustomerScrollView;
import com.mellavo.imstar.views.MyGridView;
import com.mellavo.imstar.views.MyViewPager;
import com.mellavo.imstar.views.effects.Effectstype;
import com.mellavo.imstar.views.effects.NiftyDialogBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_person_detail_layout)
public class PersonDetailActivity extends FragmentActivity implements View.OnClickListener,
        FragmentEvent.OnEventListener {
    /**
     * Order matters: index i here, in listBars and in fragments all refer to pager page i.
     */
    private Integer[] barsId = {R.id.tv_info, R.id.tv_news, R.id.tv_privacy_connect}; // tab按钮的ID
    private static final int TOP_BTN_NUMBER = 3; // tab数量
    /**
     * Read by onPageSelected, which sends the pager back to this page when the selection changed
     * while the pager was idle.
     */
    private int mLastItemPosition = 0; // 上一次选中的tab
    @ViewById(R.id.tv_info)
    TextView tvInfo;
    @ViewById(R.id.tv_news)
    TextView tvNews;
    @ViewById(R.id.tv_privacy_connect)
    TextView tvProvacy;
    private DetailVisiterListAdapter adapter;
    private MyPagerAdapter mFragmentAdapter;
    @ViewById(R.id.vPager)
    MyViewPager mPager;
    @ViewById(R.id.iv_main_logo)
    ImageView mainLogo;
    private Animation mFadeIn;
    private Animation mFadeInScale;
    private Animation mFadeOut;
    private static final int TOP_BTN_ONE = 0;
    private static final int TOP_BTN_TWO = 1;
    private static final int TOP_BTN_THREE = 2;
    /**
     * Static, so every instance of this activity shares one list; each init replaces it with the
     * tab views of the instance that ran it.
     */
    private static List<TextView> listBars;
    /**
     * Static and shared by every instance; showProgress closes any dialog still open before it
     * creates a new one, so at most one is shown through these methods.
     */
    private static CustomProgressDialog mProgressDialog;
    private Context context;
    private FragmentManager fm;
    private String sessionId;
    /**
     * Null until the first profile response arrives; share checks for null, and the vote and
     * follow handlers read its counts to show the incremented values.
     */
    private UserInfo otherUserInfo;
    @ViewById(R.id.tv_vote_num)
    TextView mVoteNum;
    @ViewById(R.id.tv_fans_num)
    TextView mFansNum;
    @ViewById(R.id.tv_popu_num)
    TextView mPopuNum;
    @ViewById(R.id.icon_sex)
    TextView mSex;
    @ViewById(R.id.iv_head_imag)
    ImageView mHeadImage;
    @ViewById(R.id.tv_name)
    TextView mName;
    @ViewById(R.id.tv_auth)
    TextView mAuth;
    @ViewById(R.id.icon_star_level)
    ImageView mStarLevel;
    /**
     * Injected from the intent extra "otherUserId"; the visitor grid and the red-packet button
     * pass it on under the same key.
     */
    @Extra("otherUserId")
    long otherUserId;
    private List<Visitor> visitorList;
    @ViewById(R.id.lv_visiter)
    MyGridView mVisiter;
    /**
     * Page size for the visitor request; init sets it to 5 before the first request, so five
     * visitors are asked for.
     */
    private int visitorRow = 1;
    /**
     * A plain View that is never added to the layout; its tag holds the tab view that is currently
     * selected, so the next tab click can deselect it. Created in updateView.
     */
    public View externView;
    /**
     * Index in images of the next banner to display; the fade-out listener advances it and wraps
     * it to 0.
     */
    private int currentIndex = 0;
    private AQuery query;
    @ViewById(R.id.btn_vote)
    ImageView btnVote;
    @ViewById(R.id.btn_attention)
    ImageView btnAttention;
    @ViewById(R.id.sv)
    CustomerScrollView sv;
    /**
     * Prebuilt fragments for pages 0 to 2; the pager adapter hands these instances out instead of
     * creating new ones.
     */
    private Fragment[] fragments = new Fragment[3];
    /**
     * When a page's flag is true, instantiateItem swaps the fragment cached under that page's tag
     * for the current one in fragments, and then clears the flag.
     */
    private boolean fragmentsUpdateFlag[] = {false, false, false};// 用于判断是否需要刷新Fragment
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private DisplayImageOptions headOptions;
    /**
     * Banner URLs split from imagePics; it stays null until a profile arrives with a non-empty
     * imagePics.
     */
    private List<String> images;
    private int screenWidth;
    private FragmentInfo_ fragmentInfo_;
    private FragmentPhotoDynamic_ dynamic_;
    private FragmentPrivacyInfo_ privacyInfo_;
    private long userId;
    private SharedFunction sharedFunction;
    /**
     * Unrounded head picture kept for sharing; null until the second head-image load completes, so
     * a share made earlier passes null.
     */
    private Bitmap bitmap;
    /**
     * Set from the share dialog's input; when it is non-empty, shareUrl appends it to the link as
     * a query parameter.
     */
    private String shareUserId;

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics agent can track each visible session of
        // this screen.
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
        sharedFunction = new SharedFunction(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        context = this;
        fm = getSupportFragmentManager();
        query = new AQuery(context);
        imageLoader = ImageLoader.getInstance();
        // Options for the round head image: the corner radius is 50 dp converted to pixels, so at
        // density 2.0 the radius is 100 px. Images are cached in memory only.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.logo)
                .displayer(new RoundedBitmapDisplayer((int) (50 * dm.density))).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).showImageOnLoading(R.drawable.icon_detail_logo)
                .cacheInMemory(true).cacheOnDisk(false).build();
        // Options with no rounding, used both for the banner images and for the bitmap kept for
        // sharing.
        headOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_detail_empty)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true)
                .cacheOnDisk(false).build();
        // Follow stays enabled unless the relationship check reports that the user is already
        // followed.
        btnAttention.setEnabled(true);
        mPager.setNoScroll(true);
        listBars = new ArrayList<TextView>();
        for (Integer id : barsId) {
            listBars.add((TextView) findViewById(id));
        }
        sv.setMeasureAllChildren(true);
        visitorList = new ArrayList<Visitor>();
        // Reads the signed-in user's id and session from preferences; a missing session makes
        // checkRelationShip skip its request.
        userId = PreferenceUtil.readLongValue(context, "userId");
        sessionId = PreferenceUtil.readStringValue(context, "sessionId");
        adapter = new DetailVisiterListAdapter(this, R.layout.item_visiter_layout, visitorList);
        visitorRow = 5;
        mVisiter.setAdapter(adapter);
        // Tapping a visitor opens a new copy of this screen for that visitor. The class used is
        // the generated subclass, which reads the "otherUserId" extra into the annotated field.
        mVisiter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Visitor user = adapter.getItem(position);
                Intent intent = new Intent(context, PersonDetailActivity_.class);
                intent.putExtra("otherUserId", user.id);
                startActivity(intent);
            }
        });

        // The three requests run independently and their responses can arrive in any order. Only
        // the profile response builds the tabs and the banner; the other two touch the buttons and
        // the visitor grid only.
        getOtherUserInfo();
        checkRelationShip();
        getVisitorList();
    }

    @Click(R.id.btn_back)
    void back() {
        finish();
    }

    @Click(R.id.btn_share)
    void share() {
        // Nothing to share until the profile has loaded.
        if (otherUserInfo == null) {
            return;
        }
        // The input box is prefilled with the signed-in user's id. Confirming stores the edited
        // text in shareUserId; cancelling still shares but leaves shareUserId as it was, which is
        // null on the first share or the value from an earlier confirm.
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        Effectstype effectstype = Effectstype.Slit;
        dialogBuilder.withMessage("用户通过您的分享付费给明星，您也可以得到20%的佣金，分享越多佣金越多")
                .withMessageColor("#6c3c31").isCancelableOnTouchOutside(true)
                .withInput(UserInfoManager.getInstance().getUserInfo().id + "").withEffect(effectstype)
                .withDuration(500).withButton1Text("确定").withButton2Text("取消").setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareUserId = dialogBuilder.editText.getText().toString();
                        shareUrl();
                        dialogBuilder.dismiss();
                    }
                }).setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareUrl();
                        dialogBuilder.dismiss();
                    }
                }).show();
    }

    /**
     * Builds the link from the profile id and adds the query only when shareUserId is non-empty:
     * with otherUserId 42 and shareUserId "7" the link ends in "42?shareUserId=7", and with an
     * empty shareUserId it ends in "42". The title and texts are built from the nickname.
     */
    public void shareUrl() {
        sharedFunction.sharedFunction(bitmap, "http://share-host.example/star/info/" + otherUserId
                + (TextUtils.isEmpty(shareUserId) ? "" : "?shareUserId=" + shareUserId), otherUserInfo.nickName
                + "正在参与我是明星晋级", otherUserInfo.nickName + "正在参与我是明星晋级,喜欢我就点我", otherUserInfo.nickName
                + "正在参与我是明星晋级,正在参与我是明星晋级,喜欢我就点我");
    }

    @Click(R.id.btn_attention)
    void clickAttention() {
        attention();
    }

    @Click(R.id.btn_vote)
    void voteClick() {
        // The dialog is shown on the UI thread before the background vote starts; voteHandler
        // closes it.
        showProgress(this);
        vote();
    }

    @Click(R.id.btn_envelope)
    void envelopeClick() {
        Intent intent = new Intent(this, ActivitySendRedpackage_.class);
        intent.putExtra("otherUserId", otherUserId);
        startActivity(intent);
    }

    @Background
    void vote() {
        VoteForAudiRequest request = new VoteForAudiRequest();
        request.userId = userId;
        request.sessionId = sessionId;
        request.auditionUserId = otherUserId;
        APITask task = new APITask(query, request, voteHandler);
        task.start(this);
    }

    private APIHandler voteHandler = new APIHandler(this) {
        // cancelProgress runs before anything else so the dialog closes whatever the result is.
        public void handleMessage(Message msg) {
            cancelProgress();
            super.handleMessage(msg);
            switch (msg.what) {
                case APIHandler.OK:
                    SCToastUtil.showToast(context, "投票成功", 2);
                    // Disables the button and shows the count plus one without fetching the
                    // profile again; with pollQuantity 10 the label shows 11. otherUserInfo itself
                    // is not updated, so a later updateView shows the server count.
                    btnVote.setEnabled(false);
                    mVoteNum.setText(getString(R.string.vote, otherUserInfo.pollQuantity + 1));
                    break;
                case APIHandler.NOT_LOGIN:
                    // Unlike login(), this opens the login screen without finishing this one.
                    startActivity(new Intent(PersonDetailActivity.this, LoginActivity_.class));
                    break;
            }
        }
    };

    public void login() {
        // Finishes this screen after opening login, so pressing back does not return to a profile
        // the session cannot load.
        Intent intent = new Intent(context, LoginActivity_.class);
        startActivity(intent);
        finish();
    }

    /**
     * Builds a tag in the format FragmentPagerAdapter uses for its fragments; for view id 100 and
     * index 2 it returns "android:switcher:100:2".
     */
    public static String makeFragmentName(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + index;
    }

    public void refresh() {
        // 刷新3个子页面
        fragmentsUpdateFlag[0] = true;
        // Marking all three pages makes instantiateItem replace any cached fragments. The profile
        // request then rebuilds the fragments and the adapter through updateView.
        fragmentsUpdateFlag[1] = true;
        fragmentsUpdateFlag[2] = true;
        getOtherUserInfo();
        getVisitorList();
        checkRelationShip();
    }

    public void updateView() {
        // Requires a non-null otherUserInfo; only the profile handler calls this method, right
        // after it stores the response.
        mFansNum.setText(getString(R.string.fans, otherUserInfo.fansQuantity));
        mVoteNum.setText(getString(R.string.vote, otherUserInfo.pollQuantity));
        mPopuNum.setText(getString(R.string.popu_num, otherUserInfo.popularity));
        // With no birthday the age text is left as it was, so after a refresh it can keep the
        // value from a previous profile.
        if (!TextUtils.isEmpty(otherUserInfo.birthday)) {
            mSex.setText(TimeUtils.getAge(otherUserInfo.birthday));
        }
        // Only sex 1 shows the male icon; every other value, 0 included, shows the female icon.
        mSex.setBackgroundResource(otherUserInfo.sex == 1 ? R.drawable.icon_sex_man : R.drawable.icon_sex_female);
        /** 头像 **/
        imageLoader.displayImage(otherUserInfo.headPic.replace("YM0000", "240X240"),
                mHeadImage, options);
        // The same URL, with the token "YM0000" replaced, is loaded twice: once into the head view
        // with rounded corners, and once without rounding through a listener that keeps the bitmap
        // for sharing. The empty callbacks leave bitmap unchanged on failure or cancel.
        imageLoader.loadImage(otherUserInfo.headPic.replace("YM0000", "240X240"),
                headOptions, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        bitmap = loadedImage;
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });

        mName.setText(otherUserInfo.nickName);
        if (!TextUtils.isEmpty(otherUserInfo.starTag)) {
            // Expects tags wrapped in '#': "#a#b#" becomes ",a,b," and, after the first and last
            // characters are dropped, "a,b".
            String auths = otherUserInfo.starTag.replace("#", ",");
            auths = auths.substring(1, auths.length() - 1);
            mAuth.setText("认证：" + auths);
        } else {
            mAuth.setText("认证：普通用户");
        }

        // A fresh holder replaces the previous one, so the first tab becomes the selected one
        // again.
        externView = new View(this);
        // User types 1 and 2 both map star levels 1 to 5 onto the five badge drawables; any other
        // type or level leaves the badge background unchanged.
        if ((otherUserInfo.userType == 1)) {
            switch (otherUserInfo.starLevel) {
                case 1:
                    mStarLevel.setBackgroundResource(R.drawable.v1);
                    break;
                case 2:
                    mStarLevel.setBackgroundResource(R.drawable.v2);
                    break;
                case 3:
                    mStarLevel.setBackgroundResource(R.drawable.v3);
                    break;
                case 4:
                    mStarLevel.setBackgroundResource(R.drawable.v4);
                    break;
                case 5:
                    mStarLevel.setBackgroundResource(R.drawable.v5);
                    break;
            }
        }
        if ((otherUserInfo.userType == 2)) {
            switch (otherUserInfo.starLevel) {
                case 1:
                    mStarLevel.setBackgroundResource(R.drawable.v1);
                    break;
                case 2:
                    mStarLevel.setBackgroundResource(R.drawable.v2);
                    break;
                case 3:
                    mStarLevel.setBackgroundResource(R.drawable.v3);
                    break;
                case 4:
                    mStarLevel.setBackgroundResource(R.drawable.v4);
                    break;
                case 5:
                    mStarLevel.setBackgroundResource(R.drawable.v5);
                    break;
            }
        }

        // One bundle is shared by all three new fragments. A new adapter is set on every call, so
        // the pager drops its old pages.
        Bundle bundle = new Bundle();
        bundle.putSerializable("otherUserInfo", otherUserInfo);
        fragmentInfo_ = new FragmentInfo_();
        fragmentInfo_.setArguments(bundle);
        dynamic_ = new FragmentPhotoDynamic_();
        dynamic_.setArguments(bundle);
        privacyInfo_ = new FragmentPrivacyInfo_();
        privacyInfo_.setArguments(bundle);
        fragments[0] = fragmentInfo_;
        fragments[1] = dynamic_;
        fragments[2] = privacyInfo_;
        mFragmentAdapter = new MyPagerAdapter(fm);
        mPager.setAdapter(mFragmentAdapter);
        // 设置Logo宽高
        ViewGroup.LayoutParams lp = mainLogo.getLayoutParams();
        // Makes the banner a square as wide as the screen; for example, 1080 px wide gives 1080 ×
        // 1080.
        lp.width = screenWidth;
        lp.height = screenWidth;
        mainLogo.setLayoutParams(lp);
        // The info tab starts selected, matching page 0. Tab click listeners are attached only
        // here, so onClick cannot run before the profile loads and externView exists.
        externView.setTag(tvInfo);
        tvInfo.setSelected(true);
        tvInfo.setOnClickListener(this);
        tvNews.setOnClickListener(this);
        tvProvacy.setOnClickListener(this);
        if (images != null) {
            images.clear();
        }
        // Resets the banner to the placeholder and stops any running fade, so a refresh restarts
        // the rotation from the first image.
        mainLogo.setBackgroundResource(R.drawable.ic_empty);
        mainLogo.clearAnimation();
        currentIndex = 0;
        if (!TextUtils.isEmpty(otherUserInfo.imagePics)) {
            images = new ArrayList<String>();
            // Comma-separated list: "a.jpg,b.jpg" gives two entries. The animation chain starts
            // only when the list is non-empty.
            String[] imageUrls = otherUserInfo.imagePics.split(",");
            for (String url : imageUrls) {
                images.add(url);
            }
            initAnim();
            setListener();
            mainLogo.startAnimation(mFadeIn);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity started from here that returns RESULT_OK triggers the refresh, whatever the
        // request code was.
        if (resultCode == RESULT_OK) {
            onPaySuccess();
        }
    }

    // 成功付款回调 刷新隐私资料界面
    public void onPaySuccess() {
        // Fetches the same profile as getOtherUserInfo but routes the result to a handler that
        // rebuilds only the privacy tab.
        showProgress(this);
        InteractiveOtherInfoRequest request = new InteractiveOtherInfoRequest();
        request.userId = userId;
        request.sessionId = sessionId;
        request.otherUserId = otherUserId;
        APITask task = new APITask(query, request, onPaySuccessHandler);
        task.start(context);
    }

    /**
     * context is still null when this field is created, because init assigns it later; the same
     * holds for the other handlers built with context.
     */
    private APIHandler onPaySuccessHandler = new APIHandler(context) {
        public void handleMessage(Message msg) {
            cancelProgress();
            super.handleMessage(msg);
            switch (msg.what) {
                case APIHandler.OK:
                    InteractiveOtherInfoResponse response = (InteractiveOtherInfoResponse) msg.obj;
                    otherUserInfo = response.result;
                    // Only the privacy page is rebuilt here; the header counts and the other tabs
                    // keep the values from the last updateView.
                    updatePrivateInfo();
                    break;
                case APIHandler.ERROR:
                    SCToastUtil.showToast(context, msg.obj.toString(), 3);
                    break;
                case APIHandler.NOT_LOGIN:
                    login();
                    break;
            }
        }
    };

    public void updatePrivateInfo() {
        // The flag makes instantiateItem remove the fragment cached for page 2 and add the new one
        // under the same tag.
        fragmentsUpdateFlag[2] = true;
        Bundle bundle = new Bundle();
        bundle.putSerializable("otherUserInfo", otherUserInfo);
        privacyInfo_ = new FragmentPrivacyInfo_();
        privacyInfo_.setArguments(bundle);
        fragments[2] = privacyInfo_;
        mFragmentAdapter = new MyPagerAdapter(fm);
        // A new adapter, together with getItemPosition returning POSITION_NONE, makes the pager
        // instantiate its pages again before it moves to the privacy page.
        mPager.setAdapter(mFragmentAdapter);
        mFragmentAdapter.notifyDataSetChanged();
        mPager.setCurrentItem(2);
    }

    /***
     * 检测关系
     */
    public void checkRelationShip() {
        // Only runs with a stored session; without one, both buttons keep the enabled state that
        // init gave them.
        if (!TextUtils.isEmpty(sessionId)) {
            CheckRelationshipRequest request = new CheckRelationshipRequest();
            request.userId = userId;
            request.sessionId = sessionId;
            request.otherUserId = otherUserId;
            APITask task = new APITask(query, request, checkHandler);
            task.start(this);
        }
    }

    private APIHandler checkHandler = new APIHandler(this) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case APIHandler.OK:
                    CheckRelationshipResponse response = (CheckRelationshipResponse) msg.obj;
                    Relationship relationship = response.result;
                    if (relationship != null) {
                        // A flag of 0 means not yet followed or voted, so the button stays
                        // enabled; any other value disables it. A null result leaves both buttons
                        // as they are.
                        btnAttention.setEnabled(relationship.isAttention == 0);
                        btnVote.setEnabled(relationship.isGoodFor == 0);
                    }
                    break;
            }
        }
    };

    /**
     * 获取资料
     */
    public void getOtherUserInfo() {
        // The dialog opened here is closed by getOtherUserInfoHandler, whatever the result.
        showProgress(this);
        InteractiveOtherInfoRequest request = new InteractiveOtherInfoRequest();
        request.userId = userId;
        request.sessionId = sessionId;
        request.otherUserId = otherUserId;
        APITask task = new APITask(query, request, getOtherUserInfoHandler);
        task.start(context);
    }

    private APIHandler getOtherUserInfoHandler = new APIHandler(context) {
        public void handleMessage(Message msg) {
            cancelProgress();
            super.handleMessage(msg);
            switch (msg.what) {
                case APIHandler.OK:
                    InteractiveOtherInfoResponse response = (InteractiveOtherInfoResponse) msg.obj;
                    // Replaces the stored profile before updateView reads it; ERROR shows the
                    // server message, and NOT_LOGIN finishes this screen through login().
                    otherUserInfo = response.result;
                    updateView();
                    break;
                case APIHandler.ERROR:
                    SCToastUtil.showToast(context, msg.obj.toString(), 3);
                    break;
                case APIHandler.NOT_LOGIN:
                    login();
                    break;
            }
        }
    };

    /***
     * 访客列表
     */
    public void getVisitorList() {
        // Always asks for page 1 with visitorRow entries, so the grid shows only the most recent
        // page the server returns.
        InfoVisitorsRequest request = new InfoVisitorsRequest();
        request.userId = userId;
        request.sessionId = sessionId;
        request.otherUserId = otherUserId;
        request.pageNo = 1;
        request.row = visitorRow;
        APITask task = new APITask(query, request, visitorHandler);
        task.start(context);
    }

    private APIHandler visitorHandler = new APIHandler(context) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case APIHandler.OK:
                    InfoVisitorsResponse response = (InfoVisitorsResponse) msg.obj;
                    // Replaces the grid's contents on each success; other results leave the
                    // previous visitors in place.
                    visitorList = response.result;
                    adapter.clear();
                    adapter.addAll(visitorList);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /***
     * 关注
     */

    public void attention() {
        // Reads the user id and session from preferences again instead of using the fields set in
        // init.
        showProgress(this);
        AttentionOtherRequest request = new AttentionOtherRequest();
        request.userId = PreferenceUtil.readLongValue(context, "userId");
        request.sessionId = PreferenceUtil.readStringValue(context, "sessionId");
        request.otherUserId = otherUserId;
        APITask task = new APITask(query, request, attentionHandler);
        task.start(context);
    }

    private APIHandler attentionHandler = new APIHandler(context) {
        public void handleMessage(Message msg) {
            cancelProgress();
            super.handleMessage(msg);
            switch (msg.what) {
                case APIHandler.OK:
                    SCToastUtil.showToast(context, "关注成功", 3);
                    btnAttention.setEnabled(false);
                    // Shows the fan count plus one without fetching the profile again; with
                    // fansQuantity 20 the label shows 21.
                    mFansNum.setText(getString(R.string.fans, otherUserInfo.fansQuantity + 1));
                    break;
                case APIHandler.ERROR:
                    SCToastUtil.showToast(context, msg.obj.toString(), 3);
                    break;
                case APIHandler.NOT_LOGIN:
                    login();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Deselects the tab held as the tag, makes the clicked tab the new tag and selects it,
        // then moves the pager to the matching page.
        if (externView.getTag() != null) {
            ((View) externView.getTag()).setSelected(false);
        }
        externView.setTag(v);
        v.setSelected(true);
        switch (v.getId()) {
            case R.id.tv_info:
                mPager.setCurrentItem(0);
                break;

            case R.id.tv_news:
                mPager.setCurrentItem(1);
                break;
            case R.id.tv_privacy_connect:
                mPager.setCurrentItem(2);
                break;
        }
    }

    /***
     * 显示加载对话框
     *
     * @param mActivity
     */
    public static void showProgress(Activity mActivity) {
        // Closing first keeps the static field pointing at the only open dialog; otherwise the
        // earlier dialog could not be closed through it.
        cancelProgress();
        mProgressDialog = CustomProgressDialog.createDialog(mActivity);
        mProgressDialog.show();
    }

    /***
     * 关闭加载对话框
     */
    public static void cancelProgress() {
        // Clearing the field makes a second call do nothing, so handlers can call this even when
        // no dialog was opened.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Serves the prebuilt fragments for three pages and can replace a cached page with a newer
     * instance.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        FragmentManager fm;

        MyPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        public int getCount() {
            // Always 3, so positions passed in are 0 to 2 and the modulo below leaves them
            // unchanged.
            return fragments.length;
        }

        public int getItemPosition(Object object) {
            // POSITION_NONE makes every data-set change treat all pages as removed, so the pager
            // instantiates them again.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance stored in the array; the base class calls this only when no
            // fragment is cached under the page's tag.
            Fragment fragment = fragments[position % fragments.length];
            Log.i("mainframework03", "getItem:position=" + position + ",fragment:" + fragment.getClass().getName()
                    + ",fragment.tag=" + fragment.getTag());

            return fragments[position % fragments.length];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the fragment already cached under the page's tag if there is
            // one; otherwise it calls getItem. The tag is kept so the replacement can be added
            // under the same name.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            String fragmentTag = fragment.getTag();

            if (fragmentsUpdateFlag[position % fragmentsUpdateFlag.length]) {
                // 如果这个Fragment需要更新
                FragmentTransaction ft = fm.beginTransaction();
                // Removing the old fragment and adding the current one under the same tag means
                // later lookups by that tag find the new instance.
                ft.remove(fragment);
                fragment = fragments[position % fragments.length];

                ft.add(container.getId(), fragment, fragmentTag);
                ft.attach(fragment);
                ft.commit();

                // Clearing the flag keeps the swap to a single time per flag set.
                fragmentsUpdateFlag[position % fragmentsUpdateFlag.length] = false;
            }
            return fragment;
        }

    }

    private void setTopBtnStatus(int selectedPos) {
        // Selects one tab, deselects the rest and records the page so onPageSelected can compare
        // against it.
        listBars.get(selectedPos).setSelected(true);
        mLastItemPosition = selectedPos;
        for (int i = 0; i < listBars.size(); i++) {
            if (i != selectedPos)
                listBars.get(i).setSelected(false);
        }
    }

    @Override
    public void onEvent(int what, Bundle data, Object object) {

    }

    /**
     * Tracks drag direction from the change in positionOffsetPixels between callbacks and forwards it to
     * AnimationFragment pages.
     */
    private final class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Turns pager scroll callbacks into drag-direction calls on pages that are
         * AnimationFragment.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            // A state change discards the last offset, so the next onPageScrolled only records a
            // starting point.
            mLastPos = -1;
            mPageState = state;
        }

        @Override
        public void onPageScrolled(int position, float ratio, int positionOffsetPixels) {
            // With no usable previous offset, or a zero offset, the direction cannot be known, so
            // only the offset is recorded.
            if (mLastPos == -1 || mLastPos == 0 || positionOffsetPixels == 0) {
                mLastPos = positionOffsetPixels;
                return;
            }

            // A falling offset means a leftward move: 300 px followed by 250 px gives 50 > 0. The
            // first drag callback, while mLastPageState is -1, anchors the current page with
            // direction 2; later callbacks pass the ratio to the anchored page.
            if (mLastPos - positionOffsetPixels > 0) {
                // left
                if (mPageState == ViewPager.SCROLL_STATE_DRAGGING && mLastPageState == -1) {
                    listItemScrollLocate(ratio, position, 2, 1);
                    mStartScroll = 2;
                    mCurScrollPage = position;
                } else {
                    if (mStartScroll != 0)
                        listItemScroll(ratio, mCurScrollPage, mStartScroll, 2);
                }

            } else if (mLastPos - positionOffsetPixels < 0) {
                // right
                if (mPageState == ViewPager.SCROLL_STATE_DRAGGING && mLastPageState == -1) {
                    // For a rightward move the page being revealed is position + 1, so that page
                    // is anchored with direction 1.
                    listItemScrollLocate(ratio, position + 1, 1, 1);
                    mStartScroll = 1;
                    mCurScrollPage = position + 1;
                } else {
                    if (mStartScroll != 0)
                        listItemScroll(ratio, mCurScrollPage, mStartScroll, 1);
                }
            }
            // Stores this offset and state so the next callback can compare against them.
            mLastPos = positionOffsetPixels;
            mLastPageState = mPageState;

        }

        @Override
        public void onPageSelected(int curItem) {
            try {
                // A selection change that happens while the pager is idle is undone: a post sends
                // the pager back to the last recorded page, and the method returns without
                // touching the tabs.
                if (mLastItemPosition != curItem && mPageState == ViewPager.SCROLL_STATE_IDLE
                        && mLastItemPosition >= 0 && mLastItemPosition < TOP_BTN_NUMBER) {
                    externView.post(new Runnable() {
                        @Override
                        public void run() {
                            mPager.setCurrentItem(mLastItemPosition);
                        }
                    });
                    return;
                }
                // Deselects the previously held tab; if the holder is missing, a new one is
                // created so the tag can be set.
                if (externView.getTag() != null) {
                    ((View) externView.getTag()).setSelected(false);
                } else {
                    externView = new View(context);
                }
                // When the list has to be rebuilt, no tab is selected during this call.
                if (listBars != null) {
                    externView.setTag(listBars.get(curItem));
                    setTopBtnStatus(curItem);
                } else {
                    listBars = new ArrayList<TextView>();
                    for (Integer id : barsId) {
                        listBars.add((TextView) findViewById(id));
                    }
                }
                switch (barsId[curItem]) {

                    case R.id.home_top_btn_recentcalls:
                        setTopBtnStatus(TOP_BTN_ONE);
                        break;

                    case R.id.home_top_btn_contacts:
                        setTopBtnStatus(TOP_BTN_TWO);
                        break;

                    case R.id.home_top_btn_more:
                        setTopBtnStatus(TOP_BTN_THREE);
                        break;
                }
            } catch (Exception e) {
                // Any exception thrown while selecting is printed and ignored, so a page change
                // never crashes the screen.
                e.printStackTrace();
            }
        }
    }

    /**
     * Scroll-tracking state shared by the listener's callbacks: the anchored page, the last pager
     * state, the last pixel offset, the previous state and the direction the drag started in (0
     * when none).
     */
    private int mCurScrollPage;
    private int mPageState;
    private int mLastPos = -1;
    private int mLastPageState = -1;
    private int mStartScroll = 0;

    private void listItemScrollLocate(float ratio, int curIndex, int direct, int startOrEnd) {
        // Positions outside pages 0 to 2 are ignored.
        if (curIndex < 0 || curIndex >= 3)
            return;

        // instantiateItem returns the fragment already attached for that page, so this reaches the
        // live page rather than creating one.
        Fragment tf = (Fragment) mPager.getAdapter().instantiateItem(mPager, curIndex);
        if (tf instanceof AnimationFragment) {
            AnimationFragment nf = (AnimationFragment) tf;
            nf.scrollLocate(direct, startOrEnd);
        }

    }

    private void listItemScroll(float ratio, int curIndex, int originDirect, int direct) {
        // Uses the same bounds check and lookup as listItemScrollLocate; only AnimationFragment
        // pages receive the scroll ratio.
        if (curIndex < 0 || curIndex >= 3)
            return;

        Fragment tf = (Fragment) mPager.getAdapter().instantiateItem(mPager, curIndex);
        if (tf instanceof AnimationFragment) {
            AnimationFragment nf = (AnimationFragment) tf;
            nf.scrollTo(ratio, originDirect, direct);
        }

    }

    private void initAnim() {
        // 得到加载动画
        mFadeIn = AnimationUtils.loadAnimation(this, R.anim.welcome_fade_in);
        // The durations set here override those from the animation resources: 1 s fade in, 6 s
        // scale and 1 s fade out, so each banner cycle takes about 8 s.
        mFadeIn.setDuration(1000);
        mFadeInScale = AnimationUtils.loadAnimation(this, R.anim.welcome_fade_in_scale);
        mFadeInScale.setDuration(6000);
        mFadeOut = AnimationUtils.loadAnimation(this, R.anim.welcome_fade_out);
        mFadeOut.setDuration(1000);
    }

    public void setListener() {
        // Each animation's end starts the next: fade in, then scale, then fade out, then load the
        // next image and fade in again, so the chain runs until clearAnimation stops it.
        mFadeIn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                mainLogo.startAnimation(mFadeInScale);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {

            }
        });
        mFadeInScale.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                mainLogo.startAnimation(mFadeOut);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });

        mFadeOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // The first cycle animates the placeholder, because the first image is loaded only
                // when the first fade-out ends.
                if (images.size() > 0) {
                    imageLoader.displayImage(images.get(currentIndex), mainLogo, headOptions);
                    // Wraps after the last image: with three images the index runs 0, 1, 2, 0.
                    if (currentIndex == images.size() - 1) {
                        currentIndex = 0;
                    } else {
                        currentIndex++;
                    }
                    mainLogo.startAnimation(mFadeIn);
                } else {
                    mainLogo.startAnimation(mFadeIn);
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

}
