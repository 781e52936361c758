/*
 * Shows a paged list of nearby people around the device's current location, with a sex filter
 * chosen from a drop-down menu in the header. init builds the views, image options, list adapter
 * and a GPS prompt, reads the saved user ID and session, then starts the location client. Each fix
 * reported as type 61 or 161 goes to initData, which uploads the coordinates, resets paging,
 * clears the list and requests page 1 in the background. nearByHandler appends each page to the
 * adapter, and onLoadMore asks for the next page. The fields pageNo, noData, sex and location are
 * shared by these paths, so changing one path affects the others.
 */
package com.mellavo.imstar.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mellavo.imstar.R;
import com.mellavo.imstar.activity.PersonDetailActivity_;
import com.mellavo.imstar.adapter.NearByListAdapter;
import com.mellavo.imstar.api.APIHandler;
import com.mellavo.imstar.api.APITask;
import com.mellavo.imstar.api.request.FindNearByRequest;
import com.mellavo.imstar.api.request.UpCoordinateRequest;
import com.mellavo.imstar.api.response.FindNearByResponse;
import com.mellavo.imstar.api.utils.SCToastUtil;
import com.mellavo.imstar.model.PersonNearBy;
import com.mellavo.imstar.utils.PreferenceUtil;
import com.mellavo.imstar.views.XListView;
import com.mellavo.imstar.views.effects.Effectstype;
import com.mellavo.imstar.views.effects.NiftyDialogBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * The fragment is also the list's pull listener: XListView calls onRefresh and onLoadMore on it.
 */
@EFragment(R.layout.fragment_near_by)
public class FragmentNearBy extends Fragment implements XListView.IXListViewListener {

	private Context context;
	
	@ViewById(R.id.tv_head_title)
	TextView mTitle;
	@ViewById(R.id.btn_head_right)
	ImageView mBtnRight;
	@ViewById(R.id.layout_head)
	RelativeLayout headLayout;
	
	@ViewById(R.id.lv_near_by)
	XListView lvNearBy; 
	private List<PersonNearBy> data;
	private NearByListAdapter listAdapter;
	private DisplayMetrics metrics;
	
	private PopupWindow popupWindow; 
	private TextView mBtnAll;
	private TextView mBtnMan;
	private TextView mBtnFemale;
	
	/**
	 * Credentials sent with every request; init and onResume both reread them from preferences.
	 */
	private long userId;
	private String sessionId;
	/**
	 * Number of the last page requested, starting at 1. A filter change, a reload or a NODATA
	 * reply moves it.
	 */
	private int pageNo = 1;
	/**
	 * Sex filter sent as request.sex: 2 for all, 1 for man, 0 for female, matching the header icon
	 * that the menu sets.
	 */
	private int sex = 2;
	/**
	 * Set by a NODATA reply; while true, onLoadMore sends no request.
	 */
	private boolean noData = false;
	
	/**
	 * Last fix passed to initData. It stays null until the first fix, which onLoadMore checks
	 * before paging.
	 */
	private BDLocation location;
	private LocationClient mLocationClient;
	private AQuery aQuery;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private NiftyDialogBuilder dialogBuilder;

	@AfterViews
	void init(){
		this.context = getActivity();
		// 初始化
		mTitle.setText(R.string.icon_near_by);
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setImageResource(R.drawable.icon_select_all_hit);
		// Density and screen width from here size and place the filter popup.
		metrics = context.getResources().getDisplayMetrics();
		
		initLocationClient();
		
		imageLoader = ImageLoader.getInstance();
		// Corner radius scales with density, e.g. density 2.0 gives (int)(30 * 2.0) = 60 px.
		float density = this.getResources().getDisplayMetrics().density;
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.logo)
		.displayer(new RoundedBitmapDisplayer((int) (30 * density)))  //圆角
		.bitmapConfig(Bitmap.Config.RGB_565) 
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.showImageOnLoading(R.drawable.logo)
		.cacheInMemory(true)
		.cacheOnDisk(false).build();
		
		data = new ArrayList<PersonNearBy>();
		listAdapter = new NearByListAdapter(context, R.layout.item_near_by_layout, data, imageLoader, options);
		lvNearBy.setAdapter(listAdapter);
		lvNearBy.setPullLoadEnable(true);
		lvNearBy.setPullRefreshEnable(true);
		lvNearBy.setXListViewListener(this);
		
		aQuery = new AQuery(context);
		
		
		// The dialog is only configured here; openGPSSettings shows it when the GPS provider is
		// off.
		dialogBuilder = NiftyDialogBuilder.getInstance(context);
		Effectstype effect = Effectstype.Slit;
	        dialogBuilder.withMessage("是否开启gps查看附近的人")
	                .withMessageColor("#6c3c31")
	                .isCancelableOnTouchOutside(true)
	                .withEffect(effect)
	                .withDuration(700)
	                .withButton1Text("设置")
	                .withButton2Text("取消")
	                .setButton1Click(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS); 
							// Opens the system location settings page so the user can turn GPS on.
							startActivityForResult(intent, 0); 
							dialogBuilder.dismiss();
						}
					})
	                .setButton2Click(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                    	dialogBuilder.dismiss();
	                		dialogBuilder.hide();
	                    }
	                });
	        
		// The prompt does not block anything below; the location client starts whatever the user
		// answers.
		openGPSSettings();//检测GPS
		
		userId = PreferenceUtil.readLongValue(context, "userId");
		sessionId = PreferenceUtil.readStringValue(context, "sessionId");
		
		//定位
		if(mLocationClient == null) initLocationClient();
    	// Starting the client leads to the first fix reaching MyLocationListener, which loads page
    	// 1.
    	if(!mLocationClient.isStarted()){
    		mLocationClient.start(); 
    	}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
		// Rereading here means requests after a resume use whatever user ID and session are saved
		// now.
		userId = PreferenceUtil.readLongValue(context, "userId");
		sessionId = PreferenceUtil.readStringValue(context, "sessionId");
	}
	
	// 显示右侧弹出框
	@Click(R.id.btn_head_right)
	void rightClick(View v) {
		showPopUp(headLayout);
	}
	    
    // 显示性别筛选弹出框
	private void showPopUp(View v) {
		// The popup and its three menu views are built once, on first click, and reused
		// afterwards.
		if(popupWindow == null){
			LayoutInflater mLayoutInflater = getActivity().getLayoutInflater();
		    View view = mLayoutInflater.inflate(R.layout.menu_up_layout, null);
		    popupWindow = new PopupWindow(view,(int) (80 * metrics.density),(int) (90 * metrics.density));
		    popupWindow.setFocusable(false);
		    popupWindow.setOutsideTouchable(true);
		    // Giving the window a background drawable lets outside touches dismiss it.
		    popupWindow.setBackgroundDrawable(new BitmapDrawable());
		    
		    mBtnAll = (TextView)view.findViewById(R.id.menu_all);
			mBtnMan = (TextView)view.findViewById(R.id.menu_man);
			mBtnFemale = (TextView)view.findViewById(R.id.menu_female);
			
			mBtnAll.setOnClickListener(menuClickListener);
			mBtnMan.setOnClickListener(menuClickListener);
			mBtnFemale.setOnClickListener(menuClickListener);
		}
		
		if(popupWindow.isShowing()) {
			popupWindow.dismiss(); //已显示时再次点击则关闭
		} else {
			// The x offset aligns the popup with the right edge, e.g. a 1080 px wide screen at
			// density 3 gives a 240 px popup and an offset of 1080 - 240 = 840.
			popupWindow.showAsDropDown(v, (metrics.widthPixels - popupWindow.getWidth()), 0);
	    }
	}
	
	private View.OnClickListener menuClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The default branch only closes the menu, yet the list is still cleared and reloaded
			// with the current sex.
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
			listAdapter.clear();
			pageNo = 1;
			noData = false;
			// The new location reaches MyLocationListener, which calls initData. That reloads page
			// 1 using the sex value chosen above. A client that onPause stopped is started again.
			if(!mLocationClient.isStarted()){
				mLocationClient.start();
			}else{
				mLocationClient.requestLocation();
			}
		}
	};
	
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
		// The client is stopped while the fragment is paused. Later filter changes, refreshes or
		// load-more calls start it again.
		if(mLocationClient != null && mLocationClient.isStarted()){
			mLocationClient.stop();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(mLocationClient != null && mLocationClient.isStarted()){
			mLocationClient.stop();
			System.out.println("is stop");
		}
	}
	
	/**
	 * Type codes 61 and 161 both go to initData, and any other code only shows a toast. The scan
	 * span is 15 minutes, so each periodic fix also clears the list and reloads page 1.
	 */
	public class MyLocationListener implements BDLocationListener {
		public static final int GPS_LOC = 61;
		public static final int NET_LOC = 161;

		@Override
		public void onReceiveLocation(BDLocation location) {
			int code = location.getLocType();
			switch (code) {
			case NET_LOC:
				initData(location);
				break;
			case GPS_LOC:
				initData(location);
				break;
			default:
				SCToastUtil.showToast(context, "GPS或者WIFI定位失败，请检查网络！", 3);
				break;
			}
		}
	 }
	
	
	public void initLocationClient() {
		// The client holds the application context rather than the activity.
		mLocationClient = new LocationClient(context.getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(new MyLocationListener()); // 注册监听函数

		LocationClientOption option = new LocationClientOption();

		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("gcj02");// 返回国测局经纬度坐标
		// 15 * 60 * 1000 = 900000 ms between automatic location requests.
		option.setScanSpan(15 * 60 * 1000);// 设置发起定位请求的间隔时间为15分钟
		option.setIsNeedAddress(false);// 返回的定位结果不包含地址信息

		mLocationClient.setLocOption(option);
		
	}
	
	private void openGPSSettings() {
		LocationManager alm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// If GPS is already enabled the prompt is skipped.
		if (alm
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {

			return;

		}
		
		try {
			// Any exception thrown while showing the dialog is caught and printed, so init carries
			// on.
			if(dialogBuilder != null)dialogBuilder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@ItemClick(R.id.lv_near_by)
	void itemClick(int position) {
		// Adapter indexes run one behind list positions, so tapping position 1 opens the person at
		// adapter index 0.
		PersonNearBy personNearBy = listAdapter.getItem(position - 1);
		Intent intent = new Intent(context, PersonDetailActivity_.class);
		intent.putExtra("otherUserId", personNearBy.id);
		startActivity(intent);
	}

	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The fragment is marked visible to the user again, and one fixed entry is always added to
        // the saved bundle.
        setUserVisibleHint(true);
        outState.putString("DO NOT CRASH", "OK");
       
    }
	
	// 获取附近的人
	@Background
	public void getPersonBearBy(int pageNo){
		FindNearByRequest request = new FindNearByRequest();
		request.userId = userId + "";
		request.sessionId = sessionId;
		request.sex = sex;
		request.latitude = location.getLatitude() + "";
		request.longitude = location.getLongitude() + "";
		request.pageNo = pageNo;
		// Each page asks for 10 rows.
		request.row = 10;
		// The reply comes back to nearByHandler, which updates the list.
		APITask apiTask = new APITask(aQuery, request, nearByHandler);
		apiTask.start(context);
	}
	
	// 获取附近的人
	private APIHandler nearByHandler = new APIHandler(context) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both list indicators are stopped on every reply, whether it came from a refresh or a
			// load-more.
			lvNearBy.stopLoadMore();
			lvNearBy.stopRefresh();
			switch (msg.what) {
			case APIHandler.OK:
				FindNearByResponse response = (FindNearByResponse) msg.obj;
				// Each reply is appended with addAll, so paging grows the list. A reload clears
				// the adapter before it asks for page 1.
				data = response.result;
				listAdapter.addAll(data);
				listAdapter.notifyDataSetChanged();
				lvNearBy.setRefreshTime("刚刚");
				break;
			case APIHandler.NODATA:
				noData = true;
				// This undoes the ++pageNo from onLoadMore, so the next load asks for the same
				// page again. noData stays true until a filter change or a reload resets it, so
				// load-more sends no more requests until then.
				pageNo--;
				SCToastUtil.showToast(context, "已经是最后一页啦", 3);
				break;
			default:
				break;
			}
		}
	};
	
	
	// 上传位置坐标
	@Background
	public void upLoadLoction(){
		// The same fix used for the nearby query is uploaded here. upLoadHandler does no work for
		// any reply code.
		UpCoordinateRequest request = new UpCoordinateRequest();
		request.userId = userId;
		request.sessionId = sessionId;
		request.latitude = location.getLatitude()+"";
		request.longitude = location.getLongitude() + "";
		
		APITask task = new APITask(aQuery, request, upLoadHandler);
		task.start(context);
	}
	
	// 上传位置坐标 回调函数
	private APIHandler upLoadHandler = new APIHandler(context) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:
				break;
			}
		}
	};
	
	@Override
	public void onRefresh() {
		// A stopped client is only started. Its first fix reaches initData, which clears the list,
		// so no clear is needed in this branch.
		if(!mLocationClient.isStarted()){
    		mLocationClient.start(); 
    	}else{
    		listAdapter.clear();
    		mLocationClient.requestLocation();
    	}
		
	}
	
	@Override
	public void onLoadMore() {
		// Example: with pageNo 1 this requests page 2; a NODATA reply then sets noData and steps
		// pageNo back to 1.
		if(location != null){
			if(!noData){
				getPersonBearBy(++pageNo);
			}else{
				lvNearBy.stopLoadMore(); // nothing to load: the footer leaves its loading state
			}
    	}else{
    		// With no fix yet, this starts the client instead of paging, and the first fix loads
    		// page 1.
    		if(mLocationClient != null) mLocationClient.start();
    	}
	}
	
	public void initData(BDLocation location){
		// The location is stored first because both background calls below read this field.
		this.location = location;
		upLoadLoction();
		pageNo = 1;
		noData = false;
		// The list is cleared before page 1 is requested, since the reply is appended.
		listAdapter.clear();
		getPersonBearBy(pageNo);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
