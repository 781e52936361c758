/*
 * Lets the user edit their profile across two fragment pages, base info and private info, inside a
 * MyViewPager that two tab buttons switch between. init builds the fragment list, the adapter and
 * the pager, and it marks the first tab as selected. The title bar's right-hand "预览" text opens
 * PersonDetailActivity_ for the current user. onResume and onPause report the screen to the
 * analytics agent.
 */
package com.mellavo.imstar.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.fragment.FragmentBaseInfoModify_;
import com.mellavo.imstar.fragment.FragmentPrivateInfoModify_;
import com.mellavo.imstar.manager.UserInfoManager;
import com.mellavo.imstar.views.MyViewPager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_personal_file_layout)
public class PersonalFileActivity extends FragmentActivity implements View.OnClickListener {

    @ViewById(R.id.vPager)
    MyViewPager mPager;

    @ViewById(R.id.btn_head_left)
    ImageView mBack;
    @ViewById(R.id.tv_head_title)
    TextView mTitle;
    @ViewById(R.id.tv_right)
    TextView mRight;

    @ViewById(R.id.btn_base_info)
    TextView btnBaseInfo;
    @ViewById(R.id.btn_private_info)
    TextView btnPrivateInfo;

    /**
     * The order is fixed: index 0 is the base-info fragment and index 1 is the private-info
     * fragment, matching the tab handlers in onClick.
     */
    private List<Fragment> fragments;
    private MyPagerFragmentAdapter fragmentAdapter;
    private FragmentManager fm;

    /**
     * 统计日志参数
     */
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
        mBack.setVisibility(View.VISIBLE);
        mTitle.setText(R.string.star_file);

        mRight.setVisibility(View.VISIBLE);
        mRight.setText("预览");

        fm = getSupportFragmentManager();

        // Matches the initial page set by setCurrentItem(0) below.
        btnBaseInfo.setSelected(true);

        fragments = new ArrayList<Fragment>();

        FragmentBaseInfoModify_ baseInfoModify_ = new FragmentBaseInfoModify_();
        FragmentPrivateInfoModify_ privateInfoModify_ = new FragmentPrivateInfoModify_();

        fragments.add(baseInfoModify_);
        fragments.add(privateInfoModify_);

        fragmentAdapter = new MyPagerFragmentAdapter(fm, fragments);

        mPager.setAdapter(fragmentAdapter);

        mPager.setCurrentItem(0);
        // Turns on MyViewPager's no-scroll setting; the tab handlers in onClick still change pages
        // through setCurrentItem.
        mPager.setNoScroll(true);

        btnBaseInfo.setOnClickListener(this);
        btnPrivateInfo.setOnClickListener(this);
    }

    @Click(R.id.btn_head_left)
    void back() {
        finish();
    }

    @Click(R.id.tv_right)
    void preview() {
        Intent intent = new Intent(this, PersonDetailActivity_.class);
        // Passes the current user's own id as otherUserId, so the detail screen shows that user's
        // profile.
        intent.putExtra("otherUserId", UserInfoManager.getInstance().getUserInfo().id);
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        // Each branch sets both tab states and the page together, so the highlighted tab always
        // matches the visible fragment.
        switch (v.getId()) {
            case R.id.btn_base_info:
                btnBaseInfo.setSelected(true);
                btnPrivateInfo.setSelected(false);
                mPager.setCurrentItem(0);
                break;
            case R.id.btn_private_info:
                btnBaseInfo.setSelected(false);
                btnPrivateInfo.setSelected(true);
                mPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * 配置主界面分页的adapter
     */
    private class MyPagerFragmentAdapter extends FragmentPagerAdapter {

        /**
         * Holds the same list that init fills, not a copy.
         */
        private List<Fragment> fragmentList;

        public MyPagerFragmentAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.fragmentList = list;
        }

        @Override
        public Fragment getItem(int arg0) {
            // Returns null for a null or empty list; otherwise a position beyond the list throws
            // from List.get.
            if (fragmentList == null || fragmentList.size() == 0) {
                return null;
            }
            return fragmentList.get(arg0);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages, so getItem is not asked for any position.
            return fragmentList == null ? 0 : fragmentList.size();
        }
    }
}
