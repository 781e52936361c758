/*
 * Fills in and submits a model verification request, or a star one when verifyIdType is 2. init
 * builds the add-picture popup and the grid, then asks getAuthInfo for any earlier submission,
 * whose text and remote pictures updateView loads into the form. Pictures live in the static
 * ImageChooseBaseActivity.checkList, which is shared with the picker screens. uploadImageList
 * uploads each local picture and gathers every URL in uploadUrls, and submit stays disabled until
 * the URL count matches checkList. clickAuth checks the fields, joins the URLs with commas and
 * passes them to authStarInfo; a successful reply closes the screen, and onDestroy empties the
 * shared list.
 */
package com.mellavo.imstar.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.adapter.MainAdapter;
import com.mellavo.imstar.api.APIHandler;
import com.mellavo.imstar.api.APITask;
import com.mellavo.imstar.api.request.StarVerifyStatusRequest;
import com.mellavo.imstar.api.request.VerifyUpStarInfoRequest;
import com.mellavo.imstar.api.request.YmUpLoadImageRequest;
import com.mellavo.imstar.api.response.StarVerifyStatusResponse;
import com.mellavo.imstar.api.response.YmUpLoadImageResponse;
import com.mellavo.imstar.api.utils.SCToastUtil;
import com.mellavo.imstar.bean.Photo;
import com.mellavo.imstar.manager.UserInfoManager;
import com.mellavo.imstar.model.StarAuthInfo;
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
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_join_auditions_hot_layout)
public class AuthHotActivity extends BaseActivity {

	@ViewById(R.id.btn_head_left)
	ImageView btnLeft;

	@ViewById(R.id.tv_head_title)
	TextView mTitle;

	@ViewById(R.id.tv_right)
	TextView btnRight;

	@ViewById(R.id.et_tag)
	EditText mTag;

	@ViewById(R.id.et_content)
	EditText mContent;

	@ViewById(R.id.tv_status)
	TextView mStatus;

	@ViewById(R.id.up_img)
	MyGridView mImages;

	@ViewById(R.id.tv_delete)
	TextView btnDelete;

	@ViewById(R.id.btn_go_auth)
	Button btnAuth;

	@Extra("verifyIdType")
	int verifyIdType;

	/**
	 * Draws checkList in the grid; the click handler treats the item at position checkList.size(),
	 * one past the last picture, as the add button.
	 */
	private MainAdapter mainAdapter;
	private LinearLayout ll_popup;
	/**
	 * Used only as the anchor view passed to showAtLocation.
	 */
	private View parentView;
	private PopupWindow pop = null;
	/**
	 * Re-read on each onResume; its id, not the inherited userId, is sent with the submission.
	 */
	private UserInfo userInfo;
	private StarAuthInfo authInfo;

	@AfterViews
	void init() {
		PushAgent.getInstance(this).onAppStart();
		mTitle.setText("模特认证");
		btnLeft.setVisibility(View.VISIBLE);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("认证说明");
		setBtnLeft(btnLeft);

		if (verifyIdType == 2) {
			mTitle.setText("明星认证");
			mTag.setHint("如主持人、导演、健身教练等等");
		}

		// Full-screen popup holding the camera, album and cancel buttons; tapping any of them, or
		// the parent layout around ll_popup, dismisses it.
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);

		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		parentView = getLayoutInflater().inflate(R.layout.activity_personal_photos, null);

		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.MATCH_PARENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		ImageManager.init();
		mainAdapter = new MainAdapter(this, R.layout.i_main, ImageChooseBaseActivity.checkList);
		mImages.setAdapter(mainAdapter);

		userInfo = UserInfoManager.getInstance().getUserInfo();

		// Sets the static picture limit of ImagesActivity to 6 before the picker can be opened
		// from this screen.
		ImagesActivity.MAX_SIZE = 6;

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		parent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TakePhotoUtils.photo(AuthHotActivity.this);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Request code 1 has no case in onActivityResult; when this screen comes back,
				// onResume redraws the grid from checkList and runs the uploads again.
				Intent intent = new Intent(AuthHotActivity.this, ImagesActivity.class);
				intent.putExtra(ImagesActivity.ARG_PHOTO_LIST, ImageChooseBaseActivity.checkList);
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		mImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 删除模式下移除图片；否则点击最后一项弹出添加图片，其它项预览图片
				if (flag) {
					// The check skips the trailing add item, whose position equals the list size;
					// tapping that item still reruns uploadImageList.
					if (position < ImageChooseBaseActivity.checkList.size()) {
						ImageChooseBaseActivity.checkList.remove(position);

						mainAdapter.notifyDataSetChanged();
					}
					uploadImageList();
				} else {
					if (position == ImageChooseBaseActivity.checkList.size()) {
						Log.i("ddddddd", "----------");
						ll_popup.startAnimation(AnimationUtils.loadAnimation(AuthHotActivity.this, R.anim.activity_translate_in));
						pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
					} else {
						Photo photo = ImageChooseBaseActivity.checkList.get(position);
						Intent intent = new Intent(AuthHotActivity.this, PhotoPreviewActivity.class);
						intent.putExtra("images", photo.imgPath);
						startActivity(intent);
					}
				}
			}
		});
		getAuthInfo();
	}

	@Click(R.id.tv_right)
	void showAuthDisc() {
		startActivity(new Intent(this, AuthDiscDialog.class));
	}

	/**
	 * 返回、退出到此Activity需要调用的方法
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// This runs after init on first start as well as on each return, so every local picture is
		// uploaded again each time; the check in uploadImage drops replies to uploads started
		// earlier.
		userInfo = UserInfoManager.getInstance().getUserInfo();
		mainAdapter.notifyDataSetChanged();
		uploadImageList();
	}

	/**
	 * 批量删除
	 */
	private boolean flag = false;

	@Click(R.id.tv_delete)
	void delete() {
		// While flag is true, grid taps remove pictures instead of previewing them, and submit
		// stays disabled.
		flag = !flag;
		if (flag) {
			btnDelete.setText("保存");
		} else {
			btnDelete.setText("删除图片");
		}
		btnAuth.setEnabled(flag ? false : true);
		mainAdapter.setDeleteFlag(flag);
		mainAdapter.notifyDataSetChanged();
	}

	@Background
	void getAuthInfo() {
		StarVerifyStatusRequest request = new StarVerifyStatusRequest();
		request.userId = userId;
		request.sessionId = sessionId;
		APITask task = new APITask(aquery, request, authInfoHandler);
		task.start(this);
	}

	private APIHandler authInfoHandler = new APIHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			cancelProgress();
			super.handleMessage(msg);
			switch (msg.what) {
			case APIHandler.OK:
				StarVerifyStatusResponse response = (StarVerifyStatusResponse) msg.obj;
				authInfo = response.result;
				updateView(authInfo);
				break;
			case APIHandler.NODATA:
				mStatus.setVisibility(View.GONE);
				break;
			// When the user is not logged in, this opens the login screen and leaves this one
			// open.
			case APIHandler.NOT_LOGIN:
				startActivity(new Intent(AuthHotActivity.this, LoginActivity_.class));
				break;
			}
		}
	};

	public void updateView(StarAuthInfo authInfo) {
		if (authInfo != null) {
			// A value of 0 hides submit and leaves the status text as it is. A value of 1 shows
			// the approved text and hides submit. A value of 2 shows the rejection with
			// authInfo.mark in parentheses and keeps submit visible. Any other value changes
			// neither.
			switch (authInfo.isChecked) {
			case 0:
				btnAuth.setVisibility(View.GONE);
				break;
			case 1:
				mStatus.setText("审核通过");
				btnAuth.setVisibility(View.GONE);
				break;
			case 2:
				mStatus.setText("未通过(" + authInfo.mark + ")");
				break;
			}

			ArrayList<Photo> photos = new ArrayList<Photo>();
			if (!TextUtils.isEmpty(authInfo.verifyPics)) {
				// verifyPics is a comma-separated list, so "a,b" becomes two Photos with those
				// paths. The new list replaces the shared checkList, and uploadImageList then
				// takes any path containing http as a ready URL. An empty or null verifyPics
				// leaves checkList untouched.
				String[] imagePics = authInfo.verifyPics.split(",");
				for (String pic : imagePics) {
					Photo photo = new Photo();
					photo.imgPath = pic;
					photos.add(photo);
				}
				ImageChooseBaseActivity.checkList = photos;
				mainAdapter.setData(photos);
				mainAdapter.notifyDataSetChanged();
				uploadImageList();
			}
			mContent.setText(authInfo.verifyText);
			mTag.setText(authInfo.verifyWord);
		} else {
			mStatus.setVisibility(View.GONE);
		}
	}

	private ArrayList<String> uploadUrls = new ArrayList<String>();

	void uploadImageList() {
		// uploadUrls is a new list each time, so URLs from earlier runs don't pile up, nor do the
		// late replies of their uploads (uploadImage drops those).
		uploadUrls = new ArrayList<String>();
		// A path containing http counts as already uploaded and goes straight into uploadUrls; the
		// others are sent. With one remote and two local pictures, uploadUrls holds 1 URL at once
		// and 3 after both uploads succeed, so remote URLs come first and uploaded ones follow in
		// reply order.
		for (Photo item : ImageChooseBaseActivity.checkList) {
			if (!item.imgPath.contains("http")) {
				uploadImage(item);
			} else {
				uploadUrls.add(item.imgPath);
			}
		}
	}

	/**
	 * 图片上传
	 * 
	 * @param photo
	 */
	@SuppressWarnings("deprecation")
	public void uploadImage(Photo photo) {
		// Submitting is blocked while an upload is pending. The upload handler re-enables it once
		// every picture in checkList has its URL, or when an upload fails.
		if (btnAuth.isEnabled()) {
			btnAuth.setEnabled(false);
		}
		YmUpLoadImageRequest request = new YmUpLoadImageRequest();
		request.isCompre = 1;
		request.isCutImage = 1;
		request.fileContentType = "image/png";
		request.fileFileName = photo.imgPath;

		try {
			Bitmap bitmap = Bimp.revitionImageSize(photo.imgPath);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The picture is re-encoded as PNG; Bitmap.compress ignores the quality argument of
			// 100 for PNG.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			request.data = baos.toByteArray();
			baos.close();
			bitmap.recycle();
		} catch (IOException e) {
			e.printStackTrace();
			// On an IOException no request is sent, and this picture adds no URL.
			return;
		}
		// Captures the list in use when this upload starts; the reply reaches uploadHandler only
		// if no later uploadImageList call has replaced uploadUrls.
		final ArrayList<String> urls = uploadUrls;
		APITask task = new APITask(aquery, request, new APIHandler() {
			@Override
			public void handleMessage(Message msg) {
				if (urls == uploadUrls) {
					uploadHandler.handleMessage(msg);
				}
			}
		});
		task.start(context);
	}

	private APIHandler uploadHandler = new APIHandler(context) {

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case APIHandler.OK:
				YmUpLoadImageResponse response = (YmUpLoadImageResponse) msg.obj;
				String url = response.result;
				uploadUrls.add(url);
				// With three pictures in checkList, the third URL to arrive makes both sizes 3 and
				// turns submit back on.
				if (!btnAuth.isEnabled() && uploadUrls.size() == ImageChooseBaseActivity.checkList.size()) {
					btnAuth.setEnabled(true);
				}
				break;
			default:
				// A failed upload turns submit on again: clickAuth uploads the pictures again.
				btnAuth.setEnabled(true);
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				Photo photo = new Photo();
				// A camera photo is appended using the path held in TakePhotoUtils.path; onResume,
				// which Android calls right after onActivityResult, uploads it.
				photo.imgPath = TakePhotoUtils.path;
				ImageChooseBaseActivity.checkList.add(photo);
				mainAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the shared static list, so the next screen that uses it starts with no pictures.
		ImageChooseBaseActivity.checkList.clear();
	}

	@Background
	void authStarInfo(String imageUrl) {
		VerifyUpStarInfoRequest request = new VerifyUpStarInfoRequest();
		// imageUrl is the comma-joined URL list built by clickAuth; the label and the description
		// are read from the fields when this runs.
		request.userId = userInfo.id;
		request.sessionId = sessionId;
		request.verifyPics = imageUrl;
		request.verifyIdType = verifyIdType;
		request.verifyWord = mTag.getText().toString();
		request.verifyText = mContent.getText().toString();
		APITask task = new APITask(aquery, request, authHandler);
		task.start(this);
	}

	private APIHandler authHandler = new APIHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			// Any reply, success or not, turns submit back on.
			btnAuth.setEnabled(true);
			cancelProgress();
			super.handleMessage(msg);
			switch (msg.what) {
			case APIHandler.OK:
				SCToastUtil.showToast(AuthHotActivity.this, "提交认证成功", 2);
				finish();
				break;
			case APIHandler.NOT_LOGIN:
				startActivity(new Intent(AuthHotActivity.this, LoginActivity_.class));
				break;
			}
		}
	};

	@Click(R.id.btn_go_auth)
	void clickAuth() {
		// The checks run in this order: a label, a description, a URL for every picture, and at
		// least one picture.
		if (TextUtils.isEmpty(mTag.getText().toString())) {
			SCToastUtil.showToast(this, "请填写认证名称", 3);
		} else if (TextUtils.isEmpty(mContent.getText().toString())) {
			SCToastUtil.showToast(this, "请填写能进一步确定您身份信息资料", 3);
		} else if (uploadUrls.size() != ImageChooseBaseActivity.checkList.size()) {
			// A picture still without its URL (its upload failed, or submit was turned on by
			// leaving delete mode) is uploaded again; submit turns on once every picture has one.
			uploadImageList();
		} else {
			if (uploadUrls.size() != 0) {
				// Joins the URLs with commas and trims the last comma: ["a","b"] gives "a,b," and
				// then "a,b".
				String string = "";
				for (String url : uploadUrls) {
					string += url + ",";
				}
				if (string.length() > 1) {
					string = string.substring(0, string.length() - 1);
				}
				// Submit stays disabled until authHandler gets the reply, so a second tap can't
				// send the request twice.
				btnAuth.setEnabled(false);
				authStarInfo(string);
			} else {
				SCToastUtil.showToast(this, "选择需要上传的图片", 3);
			}
		}
	}

}
