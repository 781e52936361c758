/*
 * Runs the home star page, with a fixed grid of eight icons that open other screens and a paged
 * grid of users loaded from an index API. init builds both adapters and asks for page 1. A
 * touch-up on the scroll view asks for the next page, and the header filter menu resets paging and
 * reloads with a new sex value. getStarList sends each request off the main thread, and handler
 * takes the reply, clears isLoading, gives the page to the user adapter or sets noData. pageNo,
 * sex, noData and isLoading are shared by these paths and keep them in step.
 */
package com.mellavo.imstar.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.mellavo.imstar.R;
import com.mellavo.imstar.activity.AuditionsActivity_;
import com.mellavo.imstar.activity.JoinAuditionsActivity_;
import com.mellavo.imstar.activity.MainActivity_;
import com.mellavo.imstar.activity.PersonDetailActivity_;
import com.mellavo.imstar.activity.StarListActivity_;
import com.mellavo.imstar.activity.WebActivity_;
import com.mellavo.imstar.adapter.StarPageIconsAdapter;
import com.mellavo.imstar.adapter.StarPageUserAdapter;
import com.mellavo.imstar.api.APIHandler;
import com.mellavo.imstar.api.APITask;
import com.mellavo.imstar.api.request.IndexComplexRequest;
import com.mellavo.imstar.api.response.IndexComplexResponse;
import com.mellavo.imstar.model.Complex;
import com.mellavo.imstar.views.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_star_page)
public class FragmentStarPage extends Fragment {
	private StarPageIconsAdapter iconsAdapter;
	private List<StarPageIconsAdapter.IconListItem> iconListItems;
	private StarPageUserAdapter starPageUserAdapter;
	private List<Complex> userListItems;
	/**
	 * Parallel to iconText and read by the same index in init, so both arrays need the same
	 * length. Their order fixes what middleItemClick does: positions 0–3 open the star list, and
	 * 4–7 each have their own action.
	 */
	private int[] iconImages = { R.drawable.icon_star_selector, R.drawable.icon_model_selector, R.drawable.icon_new_star_selector,
			R.drawable.icon_popularity_selector, R.drawable.icon_auditions_selector, R.drawable.icon_join_selector,
			R.drawable.icon_near_by_selector, R.drawable.icon_more_selector };
	private int[] iconText = { R.string.home_btn_star, R.string.icon_model, R.string.icon_new_star, R.string.icon_popularity,
			R.string.icon_auditions, R.string.icon_join, R.string.icon_near_by, R.string.icon_more };
	/**
	 * Last page requested; init and the filter menu set it back to 1.
	 */
	private int pageNo = 1;
	private AQuery query;
	/**
	 * Filter value sent with each request: 2 for all, 1 for man, 0 for female, as the menu sets
	 * it. It starts at 2 to match the "all" header icon set in init.
	 */
	private int sex = 2;
	/**
	 * Set when the server answers NODATA, which stops scroll loading until init or the menu resets
	 * it.
	 */
	private boolean noData = false;
	private boolean isLoading = false; // a page request is waiting for its reply
	@ViewById(R.id.main_layout)
	LinearLayout mainLayout;
	@ViewById(R.id.main_layout)
	LinearLayout mLayout;
	@ViewById(R.id.gv_middle)
	MyGridView gvMiddle;
	@ViewById(R.id.gv_bottom)
	MyGridView gvButtom;
	@ViewById(R.id.layout_head)
	RelativeLayout headLayout;
	@ViewById(R.id.tv_head_title)
	TextView mTitle;
	@ViewById(R.id.btn_head_right)
	ImageView mBtnRight;
	@ViewById(R.id.sv)
	ScrollView sv;
	private Context context;
	private PopupWindow popupWindow;
	private TextView mBtnAll;
	private TextView mBtnMan;
	private TextView mBtnFemale;
	private DisplayMetrics metrics;

	@AfterViews
	void init() {
		this.context = getActivity();
		query = new AQuery(context);
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setImageResource(R.drawable.icon_select_all_hit);
		metrics = context.getResources().getDisplayMetrics();
		iconListItems = new ArrayList<StarPageIconsAdapter.IconListItem>();
		for (int i = 0; i < iconImages.length; i++) {
			StarPageIconsAdapter.IconListItem iconListItem = new StarPageIconsAdapter.IconListItem(iconImages[i], iconText[i]);
			iconListItems.add(iconListItem);
		}
		iconsAdapter = new StarPageIconsAdapter(context);
		iconsAdapter.setData(iconListItems);
		gvMiddle.setAdapter(iconsAdapter);
		// One transparent selector is shared by both grids to hide the default press highlight.
		ColorDrawable sel = new ColorDrawable(Color.TRANSPARENT);
		gvMiddle.setSelector(sel);
		userListItems = new ArrayList<Complex>();
		starPageUserAdapter = new StarPageUserAdapter(context, R.layout.item_star_page_user, ImageLoader.getInstance(), userListItems);
		gvButtom.setAdapter(starPageUserAdapter);
		gvButtom.setSelector(sel);
		sv.setOnTouchListener(new ScrollView.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				// load the next page once the last item is visible
				if (ev.getAction() == MotionEvent.ACTION_UP) {
					// isLoading keeps repeated touch-ups from sending a second request before the
					// first reply arrives.
					if (!noData && !isLoading) {
						if (gvButtom.getLastVisiblePosition() == gvButtom.getCount() - 1) {
							// Incremented before the call, so the first scroll load asks for page
							// 2 of the same list (9 rows, complexType 2).
							isLoading = true;
							pageNo++;
							getStarList(pageNo, sex,9, 2);
						}
					}
				}
				// Returning false leaves the event to the ScrollView, so scrolling still works.
				return false;
			}
		});
		mLayout.setFocusable(true);
		mLayout.setFocusableInTouchMode(true);
		mLayout.requestFocus();
		// Sets the paging state before the first load, because the scroll listener reads it.
		pageNo = 1;
		noData  = false;
		isLoading = true;
		starPageUserAdapter.clear();
		getStarList(pageNo, sex,9, 2);
	}

	@Click(R.id.btn_head_right)
	void rightClick(View v) {
		showPopUp(headLayout);
	}

	private void showPopUp(View v) {
		// Built on the first click and reused after that, so the menu views and listeners are set
		// up only once.
		if (popupWindow == null) {
			View view = getActivity().getLayoutInflater().inflate(R.layout.menu_up_layout, null);
			// Size is 80×90 dp turned into pixels; at density 2.0 that gives 160×180 px.
			popupWindow = new PopupWindow(view, (int) (80.0f * metrics.density), (int) (90.0f * metrics.density));
			popupWindow.setFocusable(false);
			// With outside touches allowed and a background drawable set, a tap outside the popup
			// closes it.
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			mBtnAll = (TextView) view.findViewById(R.id.menu_all);
			mBtnMan = (TextView) view.findViewById(R.id.menu_man);
			mBtnFemale = (TextView) view.findViewById(R.id.menu_female);
			mBtnAll.setOnClickListener(menuClickListener);
			mBtnMan.setOnClickListener(menuClickListener);
			mBtnFemale.setOnClickListener(menuClickListener);
		}
		// A second press on the header button closes the open popup.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			// The x offset from the anchor's left edge pushes the popup to the right; on a 1080 px
			// wide screen a 160 px popup is offset by 920.
			popupWindow.showAsDropDown(v, metrics.widthPixels - popupWindow.getWidth(), 0);
		}
	}

	private View.OnClickListener menuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menu_all:
				mBtnAll.setSelected(true);
				mBtnMan.setSelected(false);
				mBtnFemale.setSelected(false);
				mBtnRight.setImageResource(R.drawable.icon_select_all_hit);
				sex = 2;
				popupWindow.dismiss();
				break;
			case R.id.menu_man:
				mBtnAll.setSelected(false);
				mBtnMan.setSelected(true);
				mBtnFemale.setSelected(false);
				mBtnRight.setImageResource(R.drawable.icon_select_man_hit);
				sex = 1;
				popupWindow.dismiss();
				break;
			case R.id.menu_female:
				mBtnAll.setSelected(false);
				mBtnMan.setSelected(false);
				mBtnFemale.setSelected(true);
				mBtnRight.setImageResource(R.drawable.icon_select_female_hit);
				sex = 0;
				popupWindow.dismiss();
				break;
			default:
				popupWindow.dismiss();
				break;
			}
			// Every menu click, the default case included, resets paging and reloads page 1 with
			// the current sex.
			pageNo = 1;
			noData = false;
			isLoading = true;
			starPageUserAdapter.clear();
			getStarList(pageNo, sex, 9, 2);
		}
	};

	@ItemClick(R.id.gv_middle)
	void middleItemClick(int position) {
		// Position 6 switches MainActivity_'s page and does not start an activity.
		if (position > 3) {
			switch (position) {
			case 4:
				Intent auditionsStarIntent = new Intent(context, AuditionsActivity_.class);
				startActivity(auditionsStarIntent);
				break;
			case 5:
				Intent joinAuditionsStarIntent = new Intent(context, JoinAuditionsActivity_.class);
				startActivity(joinAuditionsStarIntent);
				break;
			case 6:
				MainActivity_.setCurrentPage(1);
				break;
			case 7:
				Intent intent = new Intent(context, WebActivity_.class);
				String mUrl = "http://www.star-portal.example/" + "api/More_indexMore";
				intent.putExtra("url", mUrl);
				intent.putExtra("title", "更多");
				startActivity(intent);
				break;
			default:
				break;
			}
		} else {
			StarPageIconsAdapter.IconListItem iconListItem = iconsAdapter.getItem(position);
			Intent intent = new Intent(context, StarListActivity_.class);
			// The receiver must read the extra key exactly as written here; the title is sent as a
			// string resource id (an int), not as text.
			intent.putExtra("pisition", position);
			intent.putExtra("title", iconListItem.getTextResource());
			startActivity(intent);
		}

	}

	/**
	 * Posting to the calling thread's looper runs the scroll after the current layout pass. The
	 * offset is clamped at 0 when the content is shorter than the view; for example, 1500 inner
	 * and 800 scroll give 700.
	 */
	public static void scrollToBottom(final View scroll, final View inner) {

		Handler mHandler = new Handler();

		mHandler.post(new Runnable() {
			public void run() {
				if (scroll == null || inner == null) {
					return;
				}

				int offset = inner.getMeasuredHeight() - scroll.getHeight();
				if (offset < 0) {
					offset = 0;
				}

				scroll.scrollTo(0, offset);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@ItemClick(R.id.gv_bottom)
	void buttomItemClick(int position) {
		Complex user = starPageUserAdapter.getItem(position);
		Intent intent = new Intent(getActivity(), PersonDetailActivity_.class);
		// The detail screen gets the user's id under the key "otherUserId".
		intent.putExtra("otherUserId", user.id);
		startActivity(intent);
	}

	/**
	 * AndroidAnnotations runs this off the main thread, and the reply comes back through handler.
	 */
	@Background
	void getStarList(int pageNo, int sex,int row, int complexType) {
		IndexComplexRequest request = new IndexComplexRequest();
		request.pageNo = pageNo;
		request.row = row;
		request.sex = sex;
		request.complexType = complexType;
		APITask task = new APITask(query, request, handler);
		task.start(context);
	}

	private APIHandler handler = new APIHandler(context) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cleared on every reply, errors included, so the next touch-up can request again.
			isLoading = false;
			switch (msg.what) {

			case APIHandler.OK:
				IndexComplexResponse response = (IndexComplexResponse) msg.obj;
				userListItems.clear();
				userListItems = response.result;
				// Only the newly received page is passed to the adapter's addAll.
				starPageUserAdapter.addAll(userListItems);
				starPageUserAdapter.notifyDataSetChanged(); 
				break;
			case APIHandler.NODATA:
				// Later scroll loads are blocked until init or the menu resets noData.
				noData = true;
				break;
			}
		};
	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		setUserVisibleHint(true);
		outState.putString("DO NOT CRASH", "OK");
	}

	@Override
	public void onDestroyView() {
		System.out.println("onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

}
