/*
 * Hosts the current user's photo feed in a single fragment and adds a header button that opens the
 * screen for publishing a post. init builds a FragmentPhotoDynamic_ whose arguments are the
 * logged-in user's info and the CAN_DELETE mode. The fragment is added to R.id.fragment_layout
 * only when the fragment manager has not already restored one there.
 */
package com.mellavo.imstar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.adapter.PhotosDynamicAdapter;
import com.mellavo.imstar.fragment.FragmentEvent;
import com.mellavo.imstar.fragment.FragmentPhotoDynamic_;
import com.mellavo.imstar.manager.UserInfoManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 照片动态
 *
 */
@EActivity(R.layout.activity_photo_dynamic_layout)
public class PhotoDynamicActivity extends FragmentActivity implements FragmentEvent.OnEventListener {

	@ViewById(R.id.tv_head_title)
	TextView mTitle;
	@ViewById(R.id.btn_head_left)
	ImageView btnLeft;
	@ViewById(R.id.tv_right)
	TextView tvRight;
		
	@AfterViews
	void init(){
		PushAgent.getInstance(this).onAppStart();
		
		btnLeft.setVisibility(View.VISIBLE);
		mTitle.setText(R.string.photo_msg);
		
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText("写心情");
		
		// The fragment and its arguments are built on every init, but they are used only when no
		// restored fragment exists.
		FragmentPhotoDynamic_ mPhotoDyn = new FragmentPhotoDynamic_();
		
		Bundle mArg = new Bundle();
		mArg.putSerializable("otherUserInfo", UserInfoManager.getInstance().getUserInfo());
		mArg.putInt("mode", PhotosDynamicAdapter.CAN_DELETE);
		mPhotoDyn.setArguments(mArg);
		
		FragmentManager fm = getSupportFragmentManager();
		// A recreated activity keeps the fragment that the fragment manager restored.
		if (fm.findFragmentById(R.id.fragment_layout) != null) {
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.fragment_layout, mPhotoDyn);
		ft.commit();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page statistics go to MobclickAgent in matching onResume and onPause calls.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Click(R.id.btn_head_left)
	void back(){
		finish();
	}
	
	@Click(R.id.tv_right)
	void sendDyn(){
		// The publish screen opens on top of this one, which stays in the back stack.
		startActivity(new Intent(this, PublishDynActivity_.class));
	}

	/**
	 * Events that fragments send through FragmentEvent arrive here and are ignored.
	 */
	@Override
	public void onEvent(int what, Bundle data, Object handler) {
		
	}
}
