/*
 * Hosts the app's four-tab home screen: a ViewPager filled by MyFragmentPagerAdapter, with four
 * RelativeLayout bars that mirror the selected page. init runs after views are injected. It
 * enables push, builds the bar list and the adapter, reads the stored userId and sessionId, then
 * starts the session check through APITask. Bar clicks go to onClickBar, which moves the pager,
 * and swipes go through MyOnPageChangeListener, which updates the bars and passes scroll progress
 * to pages that are AnimationFragment instances. Location fixes from getLocation or
 * locationListener are sent to the server by upLoadLocation with the stored credentials.
 */
package com.mellavo.imstar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.android.pushservice.PushManager;
import com.mellavo.imstar.R;
import com.mellavo.imstar.api.APIHandler;
import com.mellavo.imstar.api.APITask;
import com.mellavo.imstar.api.request.LoginCheckLiveRequest;
import com.mellavo.imstar.api.request.UpCoordinateRequest;
import com.mellavo.imstar.fragment.AnimationFragment;
import com.mellavo.imstar.fragment.FragmentDiscover_;
import com.mellavo.imstar.fragment.FragmentEvent;
import com.mellavo.imstar.fragment.FragmentNearBy_;
import com.mellavo.imstar.fragment.FragmentPersonCenter_;
import com.mellavo.imstar.fragment.FragmentStarPage_;
import com.mellavo.imstar.utils.PreferenceUtil;
import com.mellavo.imstar.utils.Utils;
import com.mellavo.imstar.views.effects.Effectstype;
import com.mellavo.imstar.views.effects.NiftyDialogBuilder;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_main_layout)
public class MainActivity extends FragmentActivity implements FragmentEvent.OnEventListener {

	/**
	 * Page indices used by onClickBar and onPageSelected; each one matches the position of its bar
	 * in barsId and the order in which loadFragment adds the tabs.
	 */
	private static final int TOP_BTN_ONE = 0;

	private static final int TOP_BTN_TWO = 1;

	private static final int TOP_BTN_THREE = 2;

	private static final int TOP_BTN_FOUR = 3;

	/**
	 * With four tabs, a limit of 3 keeps every other page within range of any selected page, so
	 * all four fragments stay alive while swiping.
	 */
	private static final int OFFSCREEN_PAGE_LIMIT = 3;

	/**
	 * Static so that the static setCurrentPage can reach it.
	 */
	@ViewById(R.id.vPager)
	static ViewPager mPager;

	/**
	 * Bar views in barsId order, so index i is the bar for page i.
	 */
	private static List<RelativeLayout> listBars;

	/**
	 * Its tag holds the bar view last marked selected, so the next click or page change can
	 * deselect it first.
	 */
	public View externView;

	private MyFragmentPagerAdapter mFragmentAdapter;

    private NiftyDialogBuilder dialogBuilder;

	private LocationManager locationManager;

	private PushAgent mPushAgent;

	private long userId;

	private String sessionId;

	/**
	 * The order of these ids decides which page each bar opens.
	 */
	private Integer[] barsId = { R.id.recentcalls_layout, R.id.near_by_layout,
			R.id.contact_layout, R.id.more_layout };

	/**
	 * Page whose bar was last selected; onPageSelected compares against it to decide whether to
	 * snap back.
	 */
	private int mLastItemPosition = 0;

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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * checkLive must run after query is created and the credentials are read, because it builds
	 * its APITask from query, userId and sessionId.
	 */
	@AfterViews
	void init() {
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		PushAgent.getInstance(MainActivity.this).onAppStart();
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		listBars = new ArrayList<RelativeLayout>();
		query = new AQuery(this);
		for (Integer barId : barsId) {
			listBars.add((RelativeLayout) findViewById(barId));
		}
		externView = new View(this);
		loadFragment();
		userId = PreferenceUtil.readLongValue(this, "userId");
		sessionId = PreferenceUtil.readStringValue(this, "sessionId");
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		bindService();
		checkLive();
	}

	public void bindService() {
        PushManager.startWork(this, 0,
                Utils.getMetaValue(this,  "api_key"));
    }

	/**
	 * Sends userId as a string together with sessionId; the reply goes to checkLiveHandler, which
	 * may call this method again.
	 */
	public void checkLive() {
		LoginCheckLiveRequest request = new LoginCheckLiveRequest();
		request.userId = userId + "";
		request.sessionId = sessionId;

		APITask task = new APITask(query, request, checkLiveHandler);
		task.start(this);
	}

	/**
	 * Counts retries made by checkLiveHandler; nothing in this class resets it, so the limit
	 * applies for the life of the activity.
	 */
	public int checkTime = 0;
	
	private APIHandler checkLiveHandler = new APIHandler(this) {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case APIHandler.ERROR:
				// retry the session check up to three times
				if(checkTime < 3) {
					// checkLive runs before the counter rises: errors seen at 0, 1 and 2 each send
					// a retry, and the error seen at 3 stops, giving three retries after the first
					// request.
					checkLive();
					checkTime ++;
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Only onLocationChanged acts; each new fix goes to upLoadLocation.
	 */
	private LocationListener locationListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(Location location) {
			upLoadLocation(location);
		}
	};
	

	/**
	 * Tabs are added after setAdapter, and addTab calls notifyDataSetChanged each time so the
	 * pager sees the new count; the order must match barsId.
	 */
	void loadFragment() {
		 mFragmentAdapter = new MyFragmentPagerAdapter(
	                getSupportFragmentManager(),this);
		 mPager.setAdapter(mFragmentAdapter);
		mFragmentAdapter.addTab(FragmentStarPage_.class, null);
		mFragmentAdapter.addTab(FragmentNearBy_.class, null);
		mFragmentAdapter.addTab(FragmentDiscover_.class, null);
		mFragmentAdapter.addTab(FragmentPersonCenter_.class, null);

		/**
		 * 缓存页数
		 */
		mPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);

		updateView();
	}

	/**
	 * Selects the first bar directly instead of through setTopBtnStatus, so mLastItemPosition
	 * keeps its initial 0, which matches page 0.
	 */
	@UiThread
	void updateView() {

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.recentcalls_layout);
		layout.setSelected(true);
	}

	/**
	 * If GPS is on, only a toast is shown; otherwise a dialog offers the system location settings
	 * or cancel.
	 */
	private void openGPSSettings() {
		LocationManager alm = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			Toast.makeText(this, "GPS模块正常", Toast.LENGTH_SHORT).show();
			return;
		} else {
			dialogBuilder = NiftyDialogBuilder.getInstance(this);
            Effectstype effectstype = Effectstype.Slit;
            dialogBuilder.withMessage("是否开启GPS查看附近的人")
                    .withMessageColor("#6c3c31")
                    .isCancelableOnTouchOutside(true).withEffect(effectstype)
                    .withDuration(700).withButton1Text("设置")
                    .withButton2Text("取消").setButton1Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            MainActivity.this.startActivityForResult(intent, 0);
                            dialogBuilder.dismiss();
                        }
                    })
                    .setButton2Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogBuilder.dismiss();
                        }
                    }).show();
		}

	}

	/**
	 * After the GPS prompt, GPS is used if enabled, else the network provider. The last known fix
	 * is uploaded at once, and updates are requested every 2000 ms with no minimum distance. The
	 * provider check here is separate from the prompt, so the dialog can still be open while the
	 * network provider is used.
	 */
	void getLocation() {

		openGPSSettings();
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		String provider = LocationManager.GPS_PROVIDER;

		if (locationManager.isProviderEnabled(provider)) {
			Location lastLocation = locationManager.getLastKnownLocation(provider);
			upLoadLocation(lastLocation);
			locationManager.requestLocationUpdates(provider, 2000L, 0.0F, locationListener);
		} else {
			provider = LocationManager.NETWORK_PROVIDER;
			Location lastLocation = locationManager
					.getLastKnownLocation(provider);
			upLoadLocation(lastLocation);
			locationManager.requestLocationUpdates(provider, 2000L, 0.0F, locationListener);
		}
	}

	/**
	 * A null location, which getLastKnownLocation can return, sends nothing; coordinates go as
	 * decimal strings, so 31.2 becomes "31.2".
	 */
	public void upLoadLocation(Location location) {
		if (location != null) {
			UpCoordinateRequest byUpRequest = new UpCoordinateRequest();
			byUpRequest.userId = userId;
			byUpRequest.sessionId = sessionId;
			byUpRequest.latitude = String.valueOf(location.getLatitude());
            byUpRequest.longitude = String.valueOf(location.getLongitude());
			APITask task = new APITask(query, byUpRequest, upLoadHandler);
			task.start(this);
		}

	}

	/**
	 * Upload replies get only the base APIHandler handling; no case here acts on them.
	 */
	private APIHandler upLoadHandler = new APIHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			default:
				break;
			}
		}
	};

	/**
	 * Selects the bar at selectedPos, records the position and deselects every other bar;
	 * selectedPos must be 0 to 3, or listBars.get throws.
	 */
	private void setTopBtnStatus(int selectedPos) {

		listBars.get(selectedPos).setSelected(true);
		mLastItemPosition = selectedPos;
		for (int i = 0; i < listBars.size(); i++) {
			if (i == selectedPos)
				continue;
			listBars.get(i).setSelected(false);
		}
	}

	/**
	 * Deselects the bar held in externView's tag, selects the clicked one, then moves the pager to
	 * the matching page.
	 */
	public void onClickBar(View v) {

		if (externView.getTag() != null) {
			((View) externView.getTag()).setSelected(false);
		}
		externView.setTag(v);
		v.setSelected(true);

		switch (v.getId()) {
		case R.id.recentcalls_layout:
			mPager.setCurrentItem(TOP_BTN_ONE);
			break;
		case R.id.near_by_layout:
			mPager.setCurrentItem(TOP_BTN_TWO);
			break;
		case R.id.contact_layout:
			mPager.setCurrentItem(TOP_BTN_THREE);
			break;
		case R.id.more_layout:
			mPager.setCurrentItem(TOP_BTN_FOUR);
			break;
		}
	}

	/**
	 * Time of the last back press that showed the exit toast.
	 */
	private long exitTime = 0;

	/**
	 * On back key down, a press more than 2000 ms after exitTime shows a toast and restarts the
	 * timer, while a sooner press finishes and ends the process. For example, presses at 0 and
	 * 1500 ms exit, but presses at 0 and 2500 ms show the toast twice. Other back actions fall
	 * through to super.
	 */
	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次退出我是明星",
							Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					finish();
					System.exit(0);
				}
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onEvent(int msgId, Bundle args, Object result) {
	}

	/**
	 * Turns a list of fragment classes and argument bundles into pages; tabs keep the order of
	 * addTab.
	 */
	static class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private final Context mContext;

		private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

		public MyFragmentPagerAdapter(FragmentManager fm,
				Activity activity) {
			super(fm);
			mContext = activity;
		}

		public void addTab(Class<?> clss, Bundle args) {
			TabInfo info = new TabInfo(clss, args);
			mTabs.add(info);
			 notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mTabs.size();
		}

		/**
		 * Builds a new fragment from the class name and args on every call.
		 */
		@Override
		public Fragment getItem(int position) {
			TabInfo info = mTabs.get(position);
			return Fragment.instantiate(mContext, info.clss.getName(),
					info.args);
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		
		  /**
		   * getItem builds new instances, so onResume runs on freshly instantiated fragments.
		   */
		  public void refresh(){  
			  for(int i = 0; i < this.getCount(); i++){
				  Fragment fg = this.getItem(i);  
				  fg.onResume();
			  }
		  }
		
		static final class TabInfo {
			private final Class<?> clss;
			private final Bundle args;

			TabInfo(Class<?> _class, Bundle _args) {
				clss = _class;
				args = _args;
			}
		}

	}

	/**
	 * Uses the scroll state and the last pixel offset to judge drag direction, and tells the
	 * affected page to prepare for the scroll and then follow it.
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Resetting mLastPos to -1 makes the next onPageScrolled only record an offset.
			mLastPos = -1;
			mPageState = arg0;
		}

		@Override
		public void onPageScrolled(int position, float percentage,
				int coodinate) {
			// The first call after a state change, or a call where either offset is 0, only stores
			// the offset; direction is judged on the next call.
			if (mLastPos == -1 || mLastPos == 0 || coodinate == 0) {
				mLastPos = coodinate;
				return;
			}
			// mLastPageState is -1 only until the first call that gets past the early return,
			// because it is then set to mPageState and nothing sets it back. So the locate branch
			// can run once, and later calls use listItemScroll with the stored mStartScroll.
			if (mLastPos - coodinate > 0) {
				if (mPageState == ViewPager.SCROLL_STATE_DRAGGING && mLastPageState == -1) {
					// to the left
					listItemScrollLocate(percentage, position, 2, 1);
					mStartScroll = 2;
					mCurScrollPage = position;
				} else if (mStartScroll != 0) {

					listItemScroll(percentage, mCurScrollPage, mStartScroll, 2);

				}

			} else if (mLastPos - coodinate < 0) {
				// to the right
				if (mPageState == ViewPager.SCROLL_STATE_DRAGGING && mLastPageState == -1) {
					// For a growing offset, the target is the next page, position + 1, with
					// direction 1.
					listItemScrollLocate(percentage, position + 1, 1, 1);
					mStartScroll = 1;
					mCurScrollPage = position + 1;
				} else if (mStartScroll != 0)
					listItemScroll(percentage, mCurScrollPage, mStartScroll, 1);
			}
			mLastPos = coodinate;
			mLastPageState = mPageState;
		}

		/**
		 * If the page changes while the pager is idle and mLastItemPosition is 0 to 2, a posted
		 * call sends the pager back to mLastItemPosition and the bars are left as they are.
		 * Otherwise the previous bar is deselected and the bar for position is selected. Any
		 * exception is printed and ignored.
		 */
		@SuppressWarnings("deprecation")
		@Override
		public void onPageSelected(int position) {
			
			try{
				
				if (mLastItemPosition != position)
				{
					if (mPageState == ViewPager.SCROLL_STATE_IDLE && 
							mLastItemPosition >= 0 && mLastItemPosition < 3) {
						externView.post(new Runnable() {
							@Override
							public void run() {
								mPager.setCurrentItem(mLastItemPosition);
							}
						});
						return;
					}
				}

				if (externView.getTag() != null) {
					((View) externView.getTag()).setSelected(false);
				} else
					externView = new View(MainActivity.this);
				if (listBars != null) {
					externView.setTag(listBars.get(position));
					setTopBtnStatus(position);
				} else {
					listBars = new ArrayList<RelativeLayout>();
					for (Integer barId : barsId) {
						listBars.add((RelativeLayout) findViewById(barId));
					}
				}
				// When listBars had to be rebuilt, this switch is what selects the bar; otherwise
				// it repeats the selection already made by setTopBtnStatus(position).
				switch (barsId[position]) {
				case R.id.recentcalls_layout:
					setTopBtnStatus(TOP_BTN_ONE);
					break;
				case R.id.near_by_layout:
					setTopBtnStatus(TOP_BTN_TWO);
					break;
				case R.id.contact_layout:
					setTopBtnStatus(TOP_BTN_THREE);
					break;
				case R.id.more_layout:
					setTopBtnStatus(TOP_BTN_FOUR);
					break;
				}
				

			}catch(Exception e)
			{
				e.printStackTrace();
			}

		}

	}
	
	/**
	 * Only indices 0 to 2 are handled, so index 3 returns. instantiateItem gives the fragment the
	 * adapter already holds for that index, or creates one.
	 */
	private void listItemScrollLocate(float percentage, int curindex, int direct,
			int startOrEnd)
	{
		if(curindex < 0 || curindex >= 3)
			return;
		Fragment f = (Fragment) mPager.getAdapter().instantiateItem(mPager, curindex);
		if(f instanceof AnimationFragment)
		{
			AnimationFragment nf = (AnimationFragment) f;
			nf.scrollLocate(direct, startOrEnd);
		}
	}

	private void listItemScroll(float percentage, int curindex, int originDirect,
			int direct) {
		if(curindex < 0 || curindex >= 3)
			return;
		// int sign 1 = right, 2 = left
		Fragment f = (Fragment) mPager.getAdapter().instantiateItem(mPager, curindex);
		if(f instanceof AnimationFragment)
		{
			AnimationFragment nf = (AnimationFragment) f;
			nf.scrollTo(percentage, originDirect, direct);
		}
	}
	
	private AQuery query;

	/**
	 * Scroll-tracking state: mLastPos is the last pixel offset (-1 after a state change),
	 * mLastPageState is -1 until the first tracked scroll, mStartScroll is the direction chosen at
	 * drag start (0 for none), and mCurScrollPage is the page being moved.
	 */
	private int mCurScrollPage;
	private int mPageState;
	private int mLastPos = -1;
	private int mLastPageState = -1;
	private int mStartScroll = 0;
	
	/**
	 * Does nothing until the pager has been injected.
	 */
	public static void setCurrentPage(int page)
	{
		if(mPager != null)
			mPager.setCurrentItem(page);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// getItem builds a new fragment for each index, so onDetach is called on those new
		// instances.
		FragmentPagerAdapter fAdapter = (FragmentPagerAdapter) mPager.getAdapter();
		if (fAdapter != null) {
			for (int count = 0; count < fAdapter.getCount(); count++) {
				Fragment f = fAdapter.getItem(count);
				f.onDetach();
			}
		}

	}

}
