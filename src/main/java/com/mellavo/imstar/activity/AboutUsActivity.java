/*
 * Shows a fixed about-us page from its layout. It only sets the header title and makes the back
 * button visible before handing it to the base class; it sends no requests and keeps no state.
 */
package com.mellavo.imstar.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellavo.imstar.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 关于我们
 */
@EActivity(R.layout.activity_about_us_layout)
public class AboutUsActivity extends BaseActivity {

	/** 返回按钮。 */
	@ViewById(R.id.btn_head_left)
	ImageView btnLeft; 
	/** 顶部标题。  */
	@ViewById(R.id.tv_head_title)
	TextView mTitle;

	@AfterViews
	void init() {
		mTitle.setText(R.string.about_us);
		btnLeft.setVisibility(View.VISIBLE);
		setBtnLeft(btnLeft);
	}
}
