/*
 * Shows the logged-in member's profile header and a set of entry points, and sends each tap to the
 * matching screen. On each resume it reads the user id and session id from preferences and asks
 * the server for member info. The reply fills the avatar, star number, nickname and level badge,
 * and caches the user in UserInfoManager. updateView reads that cache to choose between the
 * profile header and the login button. Taps on the entry points only show a toast until userInfo
 * is set. The model and hot entries run a chain of two server checks before opening
 * AuthHotActivity_, and the audition entry checks the join status before choosing its screen.
 */
package com.mellavo.imstar.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.mellavo.imstar.R;
import com.mellavo.imstar.activity.AboutUsActivity_;
import com.mellavo.imstar.activity.AttentionActivity_;
import com.mellavo.imstar.activity.AuthHotActivity_;
import com.mellavo.imstar.activity.DealInfosActivity_;
import com.mellavo.imstar.activity.JoinAuditionsActivity_;
import com.mellavo.imstar.activity.LoginActivity_;
import com.mellavo.imstar.activity.ModifyInfoActivity_;
import com.mellavo.imstar.activity.MyAuditionsActivity_;
import com.mellavo.imstar.activity.PersonalFileActivity_;
import com.mellavo.imstar.activity.PersonalPhotosActivity_;
import com.mellavo.imstar.activity.PhotoDynamicActivity_;
import com.mellavo.imstar.activity.RealNameAuthActivity_;
import com.mellavo.imstar.activity.SetPriceActivity_;
import com.mellavo.imstar.activity.WebActivity_;
import com.mellavo.imstar.api.APIHandler;
import com.mellavo.imstar.api.APITask;
import com.mellavo.imstar.api.request.AuditionMyJoinStatuRequest;
import com.mellavo.imstar.api.request.MemberInfoRequest;
import com.mellavo.imstar.api.request.StarVerifyStatusRequest;
import com.mellavo.imstar.api.request.VerifyCanUpStarInfoRequest;
import com.mellavo.imstar.api.response.AuditionMyJoinStatusResponse;
import com.mellavo.imstar.api.response.MemberInfoResponse;
import com.mellavo.imstar.api.response.StarVerifyStatusResponse;
import com.mellavo.imstar.api.utils.SCToastUtil;
import com.mellavo.imstar.application.ImStarApplication;
import com.mellavo.imstar.manager.UserInfoManager;
import com.mellavo.imstar.model.Partner;
import com.mellavo.imstar.model.StarAuthInfo;
import com.mellavo.imstar.model.UserInfo;
import com.mellavo.imstar.utils.PreferenceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_person_center)
public class FragmentPersonCenter extends FragmentClamour implements View.OnClickListener {
    @ViewById(R.id.btn_person_info)
    TextView personInfoLayout; // 个人资料

    @ViewById(R.id.btn_photos)
    TextView photosLayout; // 照片

    @ViewById(R.id.layout_personal_images)
    LinearLayout personalImagesLayout; // 照片

    @ViewById(R.id.btn_attentions)
    TextView attentiosnLayout; // 关注

    @ViewById(R.id.person_head_layout)
    RelativeLayout headLayout; // 头像

    @ViewById(R.id.layout_top)
    LinearLayout topLayout;

    @ViewById(R.id.btn_login)
    Button btnLogin;

    @ViewById(R.id.tv_head_title)
    TextView mTitle;// 标题

    @ViewById(R.id.tv_nick_name)
    TextView tvNickName;

    @ViewById(R.id.iv_head)
    ImageView headLogo;

    @ViewById(R.id.tv_user_id)
    TextView tvStarId;

    @ViewById(R.id.icon_star_level)
    ImageView mStarLevel;

    @ViewById(R.id.layout_join_auditions)
    LinearLayout joinAuditionsLayout;

    @ViewById(R.id.btn_my_package)
    TextView btnPackage;

    @ViewById(R.id.layout_set_price)
    LinearLayout setPriceLayout;
    
    @ViewById(R.id.layout_task_center)
    LinearLayout taskCenterLayout;

    @ViewById(R.id.layout_model)
    LinearLayout modelLayout;// 我要上模入口

    @ViewById(R.id.layout_hot)
    LinearLayout hotLayout;// 我要上火入口

    @ViewById(R.id.layout_renzheng)
    LinearLayout authLayout;// 实名入口

    @ViewById(R.id.layout_about)
    LinearLayout aboutUsLayout;// 关于我们

    /**
     * Null means logged out for onClick's guard; it is set by updateView from UserInfoManager and
     * by userInfoHandler from the server reply.
     */
    private UserInfo userInfo;

    private Context context; // 上下文

    private DisplayMetrics metrics; // 分辨率

    /**
     * Read from preferences on every resume, before any request is built.
     */
    private String sessionId;

    /**
     * Used as the user id by the member-info and verification requests; getAuditionInfo uses
     * userInfo.id instead.
     */
    private long starId;

    private ImageLoader imageLoader;

    private DisplayImageOptions options;

    private AQuery query;

    /**
     * Records which entry started the verification chain: 1 for the model entry, 2 for the hot
     * entry, 0 before either is tapped; authInfoHandler forwards it as verifyIdType and compares
     * it with the stored application.
     */
    private int ClickMode = 0;

    /**
     * Holds the last verification status returned by the server; it is passed on to
     * AuthHotActivity_.
     */
    private StarAuthInfo authInfo;

    @AfterViews
    void init() {
        // Runs once the views are bound, so the title view and other views are non-null here.
        context = getActivity();
        metrics = context.getResources().getDisplayMetrics();
        query = new AQuery(context);
        mTitle.setText(R.string.home_btn_vip_center);
        imageLoader = ImageLoader.getInstance();
        // Avatars get rounded corners of 50 dp converted to pixels: at density 2.0 the radius is
        // (int)(50 * 2.0) = 100 px. RGB_565 uses 2 bytes per pixel, and only the memory cache is
        // enabled.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.logo)
                .displayer(new RoundedBitmapDisplayer((int) (50 * metrics.density))).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).showImageOnLoading(R.drawable.logo).cacheInMemory(true).cacheOnDisk(false).build();
        // The loader is a process-wide singleton, so it is configured through the application only
        // when no earlier screen has done it; displayImage needs an initialized loader.
        if (!imageLoader.isInited()) {
            initImageLoader();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainScreen");
        // Listeners are attached again on every resume; setting the same listener again replaces
        // the earlier one.
        personInfoLayout.setOnClickListener(this);
        attentiosnLayout.setOnClickListener(this);
        headLayout.setOnClickListener(this);
        joinAuditionsLayout.setOnClickListener(this);
        photosLayout.setOnClickListener(this);
        setPriceLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        btnPackage.setOnClickListener(this);
        taskCenterLayout.setOnClickListener(this);
        personalImagesLayout.setOnClickListener(this);
        authLayout.setOnClickListener(this);
        modelLayout.setOnClickListener(this);
        hotLayout.setOnClickListener(this);
        // Id and session must be read before getUserInfo builds its request, which uses both.
        starId = PreferenceUtil.readLongValue(context, "userId");
        sessionId = PreferenceUtil.readStringValue(context, "sessionId");
        getUserInfo();
        // Runs at once against the cached user, so the header or the login button shows before the
        // reply arrives; userInfoHandler calls it again after the reply.
        updateView();
    }

    public void initImageLoader() {
        ImStarApplication.initImageLoader(context.getApplicationContext());
    }

    /**
     * Takes the user from the shared UserInfoManager, so a login stored there elsewhere appears on
     * the next call.
     */
    public void updateView() {
        userInfo = UserInfoManager.getInstance().getUserInfo();
        if (userInfo == null) {
            topLayout.setVisibility(View.GONE);
            btnLogin.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
            btnLogin.setVisibility(View.GONE);
        }
    }

    @Click(R.id.btn_login)
    void login() {
        startActivity(new Intent(context, LoginActivity_.class));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
        outState.putString("DO NOT CRASH", "OK");
    }

    @Override
    public void onClick(View v) {
        // Every entry point needs a loaded user; a null userInfo falls through to the login
        // reminder toast.
        if (userInfo != null) {
            switch (v.getId()) {
            // 个人中心
                case R.id.person_head_layout:
                    startActivity(new Intent(context, ModifyInfoActivity_.class));
                    break;

                // 我的服务包
                case R.id.btn_my_package:

                    // 我的交易流水
                    startActivity(new Intent(context, DealInfosActivity_.class));

                    break;


                case R.id.btn_person_info: // 个人资料
                    startActivity(new Intent(context, PersonalFileActivity_.class));
                    break;

                case R.id.btn_photos: // 照片
                    Intent intent = new Intent(context, PhotoDynamicActivity_.class);
                    startActivity(intent);
                    break;

                case R.id.btn_attentions: // 关注
                    startActivity(new Intent(context, AttentionActivity_.class));
                    break;

                case R.id.layout_personal_images:
                    startActivity(new Intent(context, PersonalPhotosActivity_.class));
                    break;

                case R.id.layout_set_price:// 示价
                    startActivity(new Intent(context, SetPriceActivity_.class));
                    break;

                // Does not open a screen directly: the reply to getAuditionInfo chooses between
                // the current audition and the join screen.
                case R.id.layout_join_auditions:// 参加海选
                    getAuditionInfo();
                    break;

                case R.id.layout_task_center: // 任务中心
                    Intent task = new Intent(context, WebActivity_.class);
                    // WebActivity_ receives the page address and its title through the "url" and
                    // "title" extras.
                    task.putExtra("url", "http://www.host.example/api/More_taskCenter");
                    task.putExtra("title", "任务中心");
                    startActivity(task);
                    break;

                case R.id.layout_model:// 我要上模
                    // ClickMode must be set before canUpAuthInfo, because authInfoHandler reads it
                    // only when the later status reply arrives.
                    ClickMode = 1;
                    canUpAuthInfo();

                    break;

                case R.id.layout_hot:// 我要上火
                    ClickMode = 2;
                    canUpAuthInfo();

                    break;

                case R.id.layout_renzheng:// 实名认证
                    startActivity(new Intent(context, RealNameAuthActivity_.class));
                    break;

                case R.id.layout_about:// 关于我们
                    startActivity(new Intent(context, AboutUsActivity_.class));
                    break;

                default:
                    break;
            }
        } else {
            SCToastUtil.showToast(context, "请选登录哦", 3);
        }
    }


    /***
     * 是否可以提交认证信息
     */
    @Background
    void canUpAuthInfo() {
        // Runs off the UI thread through the generated subclass; the reply goes to canHandler,
        // which on OK goes on to getAuthInfo.
        VerifyCanUpStarInfoRequest request = new VerifyCanUpStarInfoRequest();
        request.userId = starId;
        request.sessionId = sessionId;
        APITask task = new APITask(query, request, canHandler);
        task.start(context);
    }

    /**
     * First step of the verification chain: OK fetches the current status, NOT_LOGIN opens login,
     * and NOT_REAL_NAME_AUTH offers a dialog whose confirm button opens real-name authentication.
     * Other codes get only the base handler's processing.
     */
    private APIHandler canHandler = new APIHandler(context) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case APIHandler.OK:
                    getAuthInfo();
                    break;
                case APIHandler.NOT_LOGIN:
                    startActivity(new Intent(context, LoginActivity_.class));
                    break;

                case APIHandler.NOT_REAL_NAME_AUTH:

                    showAlertDialog(context, "我是明星-参加海选", "您还没有通过实名认证，请先实名认证。", "确定", "取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(context, RealNameAuthActivity_.class));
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

        ;
    };


    /***
     * 获取提交信息
     */
    @Background
    void getAuthInfo() {
        // Second step of the chain, reached only from canHandler's OK case; the reply goes to
        // authInfoHandler.
        StarVerifyStatusRequest request = new StarVerifyStatusRequest();
        request.userId = starId;
        request.sessionId = sessionId;
        APITask task = new APITask(query, request, authInfoHandler);
        task.start(context);
    }

    /**
     * NODATA opens the form for the tapped type with no authInfo extra. On OK the stored
     * application is passed along only if its type matches ClickMode. For example, a record with
     * verifyIdType 1 opens the form after a tap on the model entry (ClickMode 1), but gives a
     * toast after a tap on the hot entry (ClickMode 2).
     */
    private APIHandler authInfoHandler = new APIHandler(context) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case APIHandler.NODATA:
                    Intent intent = new Intent(context, AuthHotActivity_.class);
                    intent.putExtra("verifyIdType", ClickMode);
                    startActivity(intent);
                    break;

                case APIHandler.OK:
                    StarVerifyStatusResponse starVerifyStatusResponse = (StarVerifyStatusResponse) msg.obj;
                    authInfo = starVerifyStatusResponse.result;
                    Intent intent2 = new Intent(context, AuthHotActivity_.class);
                    // Putting authInfo in the Intent requires StarAuthInfo to be Serializable or
                    // Parcelable.
                    intent2.putExtra("authInfo", authInfo);

                    if (authInfo.verifyIdType == ClickMode) {
                        intent2.putExtra("verifyIdType", ClickMode);
                        startActivity(intent2);
                    } else {
                        SCToastUtil.showToast(context, "您已经申请过一种认证方式", 3);
                    }

                    break;
                case APIHandler.SERVER_ERROR:
                    SCToastUtil.showToast(context, context.getResources().getString(R.string.msg_text_server_error), 3);
                    break;
                case APIHandler.NOT_LOGIN:
                    startActivity(new Intent(context, LoginActivity_.class));
                    break;

                default:
                    break;
            }
        }

        ;
    };

    /**
     * 检查当前海选参加情况
     */
    public void getAuditionInfo() {
        AuditionMyJoinStatuRequest audition = new AuditionMyJoinStatuRequest();
        // userInfo is non-null here because onClick calls this method only inside its logged-in
        // branch.
        audition.userId = userInfo.id;
        audition.sessionId = sessionId;

        APITask task = new APITask(query, audition, auditionInfoHandler);
        task.start(context);
    }

    /**
     * An OK reply carries a Partner that is shown in MyAuditionsActivity_, ERROR opens
     * JoinAuditionsActivity_ instead, SERVER_ERROR shows a toast, and any other code is ignored.
     */
    private APIHandler auditionInfoHandler = new APIHandler(context) {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case APIHandler.OK:
                    AuditionMyJoinStatusResponse auditionResponse = (AuditionMyJoinStatusResponse) msg.obj;

                    Partner audition = auditionResponse.result;
                    Intent intent = new Intent(context, MyAuditionsActivity_.class);
                    intent.putExtra("audition", audition);
                    startActivity(intent);
                    break;
                case APIHandler.ERROR:
                    startActivity(new Intent(context, JoinAuditionsActivity_.class));
                    break;
                case APIHandler.SERVER_ERROR:
                    SCToastUtil.showToast(context, context.getResources().getString(R.string.msg_text_server_error), 3);
                    break;
            }
        };
    };

    /**
     * 获取个人信息
     */
    public void getUserInfo() {
        // Called on every resume; the reply arrives in userInfoHandler.
        MemberInfoRequest infoRequest = new MemberInfoRequest();
        infoRequest.userId = starId;
        infoRequest.sessionId = sessionId;
        APITask task = new APITask(query, infoRequest, userInfoHandler);
        task.start(context);
    }

    private APIHandler userInfoHandler = new APIHandler(context) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case APIHandler.NODATA:
                    updateView();
                    break;

                case APIHandler.OK:
                    MemberInfoResponse infoResponse = (MemberInfoResponse) msg.obj;
                    // Cached in UserInfoManager so that updateView, called at the end of this
                    // case, sees the new user.
                    userInfo = infoResponse.result;
                    UserInfoManager.getInstance().setUserInfo(userInfo);
                    // The head picture URL has its "YM0000" token replaced by "100X100" before the
                    // image is loaded into the rounded avatar.
                    imageLoader.displayImage(userInfo.headPic.replace("YM0000", "100X100"), headLogo, options);
                    tvStarId.setText("星号：" + userInfo.id);
                    // An empty or null nickname leaves the text shown before in place.
                    if (!TextUtils.isEmpty(userInfo.nickName)) {
                        tvNickName.setText(userInfo.nickName);
                    }
                    // User types 1 and 2 both map star levels 1 to 5 onto badges v1 to v5; any
                    // other type or level leaves the badge background as it was.
                    if (userInfo.userType == 1) {// 明星标识
                        switch (userInfo.starLevel) {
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
                        default:
                            break;
                        }
                    }
                    if (userInfo.userType == 2) {// 认证艺人
                        switch (userInfo.starLevel) {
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
                        default:
                            break;
                        }
                    }
                    updateView();
                    break;
                // Failures still refresh visibility from the cached user, so a user cached earlier
                // keeps the header showing.
                case APIHandler.SERVER_ERROR:
                    updateView();
                    break;
                case APIHandler.NOT_LOGIN:
                    updateView();
                    break;
            }
        }

        ;
    };

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume under the same page name.
        MobclickAgent.onPageEnd("MainScreen");
    }
}
