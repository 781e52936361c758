/*
 * Shows the user's album as a grid backed by the shared static ImageChooseBaseActivity.checkList.
 * A bottom popup adds photos by camera or picker, and delete mode removes them. On every resume
 * and after each deletion, uploadImageList rebuilds uploadUrls: paths containing "http" are kept
 * as they are, and each local file is uploaded with its own request. Save is enabled only when
 * uploadUrls holds as many entries as checkList and delete mode is off. Saving joins the URLs with
 * commas and sends them in a background request, and checkList is cleared when the activity is
 * destroyed.
 */
package com.mellavo.imstar.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.adapter.MainAdapter;
import com.mellavo.imstar.api.APIHandler;
import com.mellavo.imstar.api.APITask;
import com.mellavo.imstar.api.request.ModifyImagePicsRequest;
import com.mellavo.imstar.api.request.YmUpLoadImageRequest;
import com.mellavo.imstar.api.response.YmUpLoadImageResponse;
import com.mellavo.imstar.api.utils.SCToastUtil;
import com.mellavo.imstar.bean.Photo;
import com.mellavo.imstar.manager.UserInfoManager;
import com.mellavo.imstar.model.UserInfo;
import com.mellavo.imstar.utils.Bimp;
import com.mellavo.imstar.utils.ImageManager;
import com.mellavo.imstar.utils.TakePhotoUtils;
import com.mellavo.imstar.views.MyGridView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 个人相册
 */
@EActivity(R.layout.activity_personal_photos)
public class PersonalPhotosActivity extends BaseActivity {
	/**
	 * Both keys hold the same string, so an extra written under one can be read under the other.
	 */
	public static final String ARG_PHOTO_LIST = "my.android.app.chooseimages.PHOTO_LIST";// 接收数据
	public static final String RES_PHOTO_LIST = "my.android.app.chooseimages.PHOTO_LIST";
	public static final int RESULT_CHANGE = 10010;

	@ViewById(R.id.tv_head_title)
	TextView mTitle;
	@ViewById(R.id.btn_head_left)
	ImageView btnLeft;
	@ViewById(R.id.btn_head_right)
	ImageView btnRight;
	@ViewById(R.id.btn_save)
	Button btnSave;
	@ViewById(R.id.gv_images)
	MyGridView mImages; 
	@ViewById(R.id.iv_ad)
	ImageView mAd;

	private UserInfo userInfo;
	public static int MAX_SIZE = 8;
	private ArrayList<Photo> mList; // 图片列表
	private PopupWindow pop = null; // 弹出底部菜单
	private LinearLayout ll_popup;
	private View parentView;
	private MainAdapter mainAdapter;// 图片列表适配器
	/**
	 * Holds the server URLs for the current pass of uploadImageList; each pass creates a new list
	 * object, and upload callbacks compare against it by identity.
	 */
	private ArrayList<String> uploadUrls = new ArrayList<String>();
	/**
	 * True while grid taps delete photos instead of opening them; the right header button toggles
	 * it.
	 */
	private boolean deleteMode = false;

	@AfterViews
	void init() {
		PushAgent.getInstance(this).onAppStart();
		
		mTitle.setText("个人相册");
		btnLeft.setVisibility(View.VISIBLE);
		setBtnLeft(btnLeft);
		btnRight.setVisibility(View.VISIBLE);

		// Sets the picker's MAX_SIZE to 8 before the popup can open it.
		ImagesActivity.MAX_SIZE = 8;

		pop = new PopupWindow(this);
		View view = this.getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		// A separately inflated copy of the layout serves only as the anchor view passed to
		// showAtLocation.
		parentView = this.getLayoutInflater().inflate(R.layout.activity_personal_photos, null);

		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.MATCH_PARENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		ImageManager.init();

		// The adapter starts on whatever checkList already holds, and is switched to the saved
		// album below only when imagePics is non-empty.
		mainAdapter = new MainAdapter(this, R.layout.i_main, ImageChooseBaseActivity.checkList);
		mImages.setAdapter(mainAdapter);

		// 获取用户数据
		userInfo = UserInfoManager.getInstance().getUserInfo();
		mList = new ArrayList<Photo>();
		// 配置图片列表
		if (!TextUtils.isEmpty(userInfo.imagePics)) {
			// imagePics is comma-separated, so two server URLs become two Photo entries; their
			// paths already contain "http", so uploadImageList keeps them without uploading.
			String[] array = userInfo.imagePics.split(",");

			for (String item : array) {
				Photo item_bean = new Photo();
				item_bean.imgPath = item;
				mList.add(item_bean);
			}
			// checkList is replaced by this list, so the adapter, the picker extra and the upload
			// pass all share one object.
			ImageChooseBaseActivity.checkList = mList;
			mainAdapter.setData(mList);
			mainAdapter.notifyDataSetChanged();
		}

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		// Tapping the popup's background closes it the same way the cancel button does.
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		// 打开相机，
		bt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// onActivityResult reads the captured file from TakePhotoUtils.path when the
				// request code is 100.
				TakePhotoUtils.photo(PersonalPhotosActivity.this);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		// 打开图片选择区
		bt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 开启图片选择区
				Intent intent = new Intent(PersonalPhotosActivity.this, ImagesActivity.class);
				// The picker receives the current checkList and is started with request code 1,
				// which onActivityResult does not handle; the grid is refreshed from checkList on
				// resume.
				intent.putExtra(ARG_PHOTO_LIST, ImageChooseBaseActivity.checkList);
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		// 关闭弹出框
		bt3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		// 图片列表项点击事件
		mImages.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (deleteMode) {
					// Indexes past the last photo are ignored, so tapping the cell at
					// checkList.size() in delete mode removes nothing.
					if (position < ImageChooseBaseActivity.checkList.size()) {
						ImageChooseBaseActivity.checkList.remove(position);
						mainAdapter.notifyDataSetChanged();
					}
					// Rerunning the pass rebuilds uploadUrls, so the removed photo's URL no longer
					// counts toward enabling Save; local photos still in the list are uploaded
					// again.
					uploadImageList();
				} else {

					// The position just past the last photo opens the add-photo popup; with three
					// photos, position 3 opens it and positions 0 to 2 open a preview.
					if (position == ImageChooseBaseActivity.checkList.size()) {
						// 开启动画，显示popupwindow；
						Log.i("ddddddd", "----------");
						ll_popup.startAnimation(AnimationUtils.loadAnimation(PersonalPhotosActivity.this, R.anim.activity_translate_in));
						pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
					} else {
						Photo photo = ImageChooseBaseActivity.checkList.get(position);
						Intent intent = new Intent(PersonalPhotosActivity.this, PhotoPreviewActivity.class);
						// The preview receives a single path under "images" and splits that value
						// on commas.
						intent.putExtra("images", photo.imgPath);
						startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 100 is handled; the new local photo is added to checkList here, and
		// onResume, which runs after this result, uploads it through uploadImageList.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 100:	// 拍照返回
			{
				Photo photo =new Photo();
				photo.imgPath = TakePhotoUtils.path;
				ImageChooseBaseActivity.checkList.add(photo);
				mainAdapter.notifyDataSetChanged();
			}
				break;
			default:
				break;
			}
		}
	}

	@Click(R.id.btn_save)
	void save() {
		// The save handler closes this progress indicator when the reply arrives.
		showProgress(this);
		modifyImagePics();
	}
	
	@Click(R.id.btn_head_right)
	void rightClick(){
		// Delete mode disables Save so the list cannot be saved while it is being edited. Leaving it
		// turns Save on only when every photo in checkList has its URL, as the upload handler does.
		deleteMode = !deleteMode;
		btnSave.setEnabled(!deleteMode && uploadUrls.size() == ImageChooseBaseActivity.checkList.size());
		mainAdapter.setDeleteFlag(deleteMode);
		mainAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Each resume refreshes the grid and starts a new upload pass, so photos added to
		// checkList while another screen was shown get uploaded.
		mainAdapter.notifyDataSetChanged();
		uploadImageList();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	// 上传图片到服务器
	void uploadImageList() {
		// A new list object is created here instead of calling clear(), so replies to uploads from
		// an earlier pass fail the identity check in uploadImage.
		uploadUrls = new ArrayList<String>();
		for (Photo item : ImageChooseBaseActivity.checkList) {
			// With one server URL and two local files, this loop adds one URL right away and sends
			// two uploads.
			if (!item.imgPath.contains("http")) {
				uploadImage(item);
			} else {
				uploadUrls.add(item.imgPath);
			}
		}
	}

	public void uploadImage(Photo item_bean) {
		// Each upload shows progress, and each reply closes it through uploadHandler or the
		// stale-reply branch; a failed image read closes it at once.
		showProgress(PersonalPhotosActivity.this);
		// Save stays disabled while any upload is outstanding.
		if (btnSave.isEnabled()) {
			btnSave.setEnabled(false);
		}
		YmUpLoadImageRequest uploadimageRequest = new YmUpLoadImageRequest();
		uploadimageRequest.isCompre = 1;
		uploadimageRequest.isCutImage = 1;
		uploadimageRequest.fileContentType = "image/png";
		uploadimageRequest.fileFileName = item_bean.imgPath;

		try {
			// The image is decoded through Bimp and then encoded as PNG in memory; PNG is
			// lossless, so the quality value 50 does not change the output.
			Bitmap bitmap = Bimp.revitionImageSize(item_bean.imgPath);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
			uploadimageRequest.data = baos.toByteArray();
			baos.close();
			bitmap.recycle();
		} catch (IOException e) {
			e.printStackTrace();
			cancelProgress();
			return;
		}

		// A reply that comes after uploadImageList has started a new list belongs to the old one:
		// it only closes the progress.
		final ArrayList<String> urls = uploadUrls;
		APITask uploadImageTask = new APITask(aquery, uploadimageRequest, new APIHandler() {
			@Override
			public void handleMessage(Message msg) {
				if (urls == uploadUrls) {
					uploadHandler.handleMessage(msg);
				} else {
					cancelProgress();
				}
			}
		});
		uploadImageTask.start(context);
	}

	/**
	 * Receives only replies that belong to the current upload pass.
	 */
	private APIHandler uploadHandler = new APIHandler(context) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case APIHandler.OK: {	// 上传图片成功
				YmUpLoadImageResponse uploadimageResponse = (YmUpLoadImageResponse) msg.obj;
				String url = uploadimageResponse.result;
				// Uploaded URLs are appended in arrival order, after the ones the loop added, so
				// uploadUrls may be ordered differently from checkList; the save uses this order.
				uploadUrls.add(url);
				cancelProgress();
				// With three photos of which one is already remote, Save turns on when the second
				// upload reply brings the count to three, unless delete mode is on.
				if (uploadUrls.size() == ImageChooseBaseActivity.checkList.size() && !deleteMode) {
					if (!btnSave.isEnabled()) {
						btnSave.setEnabled(true);
					}
				}
			}
				break;
			default:
				break;
			}
		}
	};

	// 修改个人相册
	@Background
	void modifyImagePics() {
		// ["a","b"] builds "a,b," and the trailing comma is then cut to give "a,b"; an empty
		// uploadUrls yields an empty string.
		String images = "";
		for (String url : uploadUrls) {
			images += url + ",";
		}

		if (images.length() > 1) {
			images = images.substring(0, images.length() - 1);
		}

		ModifyImagePicsRequest request = new ModifyImagePicsRequest();
		request.userId = userInfo.id;
		request.sessionId = sessionId;
		request.imagePics = images;
		APITask task = new APITask(this.aquery, request, handler);
		task.start(this);
	}


	private APIHandler handler = new APIHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// Closes the progress shown by save() before the result is handled.
			cancelProgress();
			super.handleMessage(msg);
			switch (msg.what) {
			case APIHandler.OK: {
				SCToastUtil.showToast(context, "保存成功", 2);
				// Only a successful save closes the screen; on error the user stays here and can
				// save again.
				finish();
			}
				break;

			case APIHandler.ERROR: {
				// 保存失败
				SCToastUtil.showToast(context, "保存失败", 2);
			}
				break;
			case APIHandler.NOT_LOGIN: { // 登录超时
				// An expired session opens the login screen without finishing this one.
				startActivity(new Intent(context, LoginActivity_.class));
			}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// checkList is static, so if it were not cleared here, the next screen that uses it would
		// start with this album's photos.
		ImageChooseBaseActivity.checkList.clear();
	}
}
