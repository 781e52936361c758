/*
 * Hosts the nearby list, which lives entirely in the FragmentNearBy declared in the layout. The
 * activity only shows the header back button and closes itself when it is tapped.
 */
package com.mellavo.imstar.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.fragment.FragmentNearBy;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.ViewById;

/**
 * Extends FragmentActivity, not BaseActivity, so the back button is bound here by hand.
 */
@EActivity(R.layout.activity_near_by_layout)
public class NearByActivity extends FragmentActivity {

	@ViewById(R.id.btn_head_left)
	ImageView btnLeft;

	@FragmentById(R.id.fragment_near_by)
	FragmentNearBy fragmentNearBy;

	@AfterViews
	void init() {
		btnLeft.setVisibility(View.VISIBLE);
	}

	@Click(R.id.btn_head_left)
	void back() {
		finish();
	}
}
