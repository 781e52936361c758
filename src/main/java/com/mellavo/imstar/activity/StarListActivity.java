/*
 * Shows a paged grid of stars for one ranking type, filtered by sex through a drop-down menu.
 * onResume and every menu choice reset to page 1, clear the adapter and call getComplexInfo. That
 * method requests ten rows in the background for the current type, sex and page. The scroll
 * listener asks for the next page when scrolling stops on the last item, and the handler appends
 * each page to the adapter. Any non-OK result sets noData and steps pageNo back, which stops
 * paging until the next reset. Tapping an item opens PersonDetailActivity_ with that star's id.
 */
package com.mellavo.imstar.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.adapter.StarListAdapter;
import com.mellavo.imstar.api.APIHandler;
import com.mellavo.imstar.api.APITask;
import com.mellavo.imstar.api.request.IndexComplexRequest;
import com.mellavo.imstar.api.response.IndexComplexResponse;
import com.mellavo.imstar.model.Complex;
import com.nostra13.universalimageloader.core.ImageLoader;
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
 * 明星列表
 */
@EActivity(R.layout.activity_star_list_layout)
public class StarListActivity extends BaseActivity {
	@ViewById(R.id.layout_head)
	RelativeLayout headLayout;
	@ViewById(R.id.btn_head_left)
	ImageView btnLeft;
	@ViewById(R.id.btn_head_right)
	ImageView mBtnRight;
	@ViewById(R.id.tv_head_title)
	TextView mTitle;
	@ViewById(R.id.gv_stars)
	GridView gvStars;

	private TextView mBtnAll;
	private TextView mBtnMan;
	private TextView mBtnFemale;

	private List<Complex> data;
	private StarListAdapter starListAdapter;
	private int sex = 2;// 0.女 1.男 2.全部 (默认传2)
	private PopupWindow popupWindow;
	private DisplayMetrics metrics;

	/**
	 * The extra is read under the key "pisition", so the launching screen must put the position
	 * under exactly that key.
	 */
	@Extra("pisition")
	int position;
	/**
	 * A string resource id, passed straight to setText for the header title.
	 */
	@Extra("title")
	int titleRes;
	/**
	 * A 1-based page number: the scroll listener increments it before asking for the next page,
	 * and the handler decrements it when that request fails.
	 */
	private int pageNo;
	/**
	 * Set by any non-OK response; while it is true, the scroll listener requests no more pages.
	 */
	private boolean noData = false;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Every return to this screen reloads from page 1, so the grid always starts from the top
		// with fresh data.
		pageNo = 1;
		noData = false;
		starListAdapter.clear();
		starListAdapter.notifyDataSetChanged();
		getComplexInfo();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@AfterViews
	void init() {
		PushAgent.getInstance(StarListActivity.this).onAppStart();
		btnLeft.setVisibility(View.VISIBLE);
		setBtnLeft(btnLeft);
		mTitle.setText(titleRes);
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setImageResource(R.drawable.btn_choose_type_selector);
		metrics = context.getResources().getDisplayMetrics();
		data = new ArrayList<Complex>();
		starListAdapter = new StarListAdapter(this, R.layout.item_star_list_layout, ImageLoader.getInstance(), data);
		gvStars.setAdapter(starListAdapter);

		gvStars.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only the end of a gesture (idle) asks for the next page, once per gesture.
				if (!noData && scrollState == SCROLL_STATE_IDLE) {
					// getCount() - 1 is the last item's index, so with 10 items loaded, stopping
					// with index 9 visible asks for page 2.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						pageNo++;
						getComplexInfo();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Click(R.id.btn_head_right)
	void rightClick(View v) {
		showPopUp(headLayout);
	}

	private View.OnClickListener menuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menu_all:
				// Each menu entry selects only its own item and sets the sex code from the field's
				// legend.
				mBtnAll.setSelected(true);
				mBtnMan.setSelected(false);
				mBtnFemale.setSelected(false);
				sex = 2;
				popupWindow.dismiss();
				break;
			case R.id.menu_man:
				mBtnAll.setSelected(false);
				mBtnMan.setSelected(true);
				mBtnFemale.setSelected(false);
				sex = 1;
				popupWindow.dismiss();
				break;
			case R.id.menu_female:
				mBtnAll.setSelected(false);
				mBtnMan.setSelected(false);
				mBtnFemale.setSelected(true);
				sex = 0;
				popupWindow.dismiss();
				break;

			default:
				popupWindow.dismiss();
				break;
			}
			// After any menu choice, including the default branch, the list resets to page 1 and
			// reloads with the chosen sex.
			starListAdapter.clear();
			noData = false;
			pageNo = 1;
			getComplexInfo();
		}
	};

	private void showPopUp(View v) {
		if (popupWindow == null) {
			View view = getLayoutInflater().inflate(R.layout.menu_up_layout,
					null);
			// The menu is 80 by 90 dp, converted to pixels with density, so a density of 2.0 gives
			// 160 by 180 pixels.
			popupWindow = new PopupWindow(view, (int) (80 * metrics.density),
					(int) (90 * metrics.density));
			// 如果为true则不能响应点击事件
			popupWindow.setFocusable(false);
			popupWindow.setOutsideTouchable(true);
			// Making the window touchable outside, together with a background drawable, lets a
			// touch outside the menu dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			mBtnAll = (TextView) view.findViewById(R.id.menu_all);
			mBtnMan = (TextView) view.findViewById(R.id.menu_man);
			mBtnFemale = (TextView) view.findViewById(R.id.menu_female);
			mBtnAll.setOnClickListener(menuClickListener);
			mBtnMan.setOnClickListener(menuClickListener);
			mBtnFemale.setOnClickListener(menuClickListener);
		}
		// The right header button toggles the menu, closing it if it is already open.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			// An x offset of screen width minus menu width right-aligns the menu under the header;
			// a 1080-pixel screen with a 160-pixel menu gives 920.
			popupWindow.showAsDropDown(v, metrics.widthPixels
					- popupWindow.getWidth(), 0);
		}
	}

	@ItemClick(R.id.gv_stars)
	void click(int position) {
		Complex complex = starListAdapter.getItem(position);
		Intent intent = new Intent(StarListActivity.this,
				PersonDetailActivity_.class);
		intent.putExtra("otherUserId", complex.id);
		startActivity(intent);
	}

	/**
	 * 取得首页明星列表
	 */
	@Background
	void getComplexInfo() {
		IndexComplexRequest request = new IndexComplexRequest();
		// complexType is 1-based, so position 0 asks for type 1.
		request.complexType = position + 1;
		request.sex = sex;
		request.pageNo = pageNo;
		request.row = 10;
		APITask task = new APITask(aquery, request, handler);
		task.start(context);
	}

	/**
	 * 处理首页获取信息的Handler
	 */
	private APIHandler handler = new APIHandler(context) {
		@Override
		public void handleMessage(Message msg) {
			cancelProgress();
			super.handleMessage(msg);
			switch (msg.what) {
			case APIHandler.OK:
				IndexComplexResponse response = (IndexComplexResponse) msg.obj;
				data.clear();
				data = response.result;
				// Each page is added after the ones already shown; onResume and the filter menu
				// are the only places that clear the adapter.
				starListAdapter.addAll(data);
				starListAdapter.notifyDataSetChanged();
				break;
			default:
				// Any non-OK result ends paging and undoes the scroll listener's increment, so a
				// failing page 3 leaves pageNo at 2; a failure on the first request leaves it at 0
				// until the next reset.
				noData = true;
				pageNo--;
				break;
			}
		}
	};
}
