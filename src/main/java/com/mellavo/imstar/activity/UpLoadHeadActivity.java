/*
 * Lets the signed-in user replace their profile picture with a camera shot or a gallery pick, then
 * saves it on the server in two requests. The popup starts the camera (request 1) or the gallery
 * (request 2). onActivityResult decodes the result into headBitmap, PNG-encodes it into dataBytes,
 * sets fileName and shows a thumbnail. The upload button sends dataBytes. On success upLoadHandler
 * passes the returned value to updateUserInfo, whose reply closes the progress dialog and, on
 * success, the screen. headBitmap is recycled in onDestroy.
 */
package com.mellavo.imstar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.api.APIHandler;
import com.mellavo.imstar.api.APITask;
import com.mellavo.imstar.api.request.ModifyheadPicRequest;
import com.mellavo.imstar.api.request.YmUpLoadImageRequest;
import com.mellavo.imstar.api.response.YmUpLoadImageResponse;
import com.mellavo.imstar.api.utils.SCToastUtil;
import com.mellavo.imstar.manager.UserInfoManager;
import com.mellavo.imstar.model.UserInfo;
import com.mellavo.imstar.utils.BitmapscalUtils;
import com.mellavo.imstar.utils.TakePhotoUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 修改头像
 */
@EActivity(R.layout.activity_upload_head_layout)
public class UpLoadHeadActivity extends BaseActivity {

	/**
	 * Shows the current picture, and later the chosen one; tapping it opens the picker popup.
	 */
	@ViewById(R.id.iv_head_img)
	ImageView headImg;

	@ViewById(R.id.btn_upload)
	Button btnUpLoad;

	/**
	 * 头部
	 */
	@ViewById(R.id.btn_head_left)
	ImageView btnLeft;

	@ViewById(R.id.tv_head_title)
	TextView mTitle;

	private DisplayImageOptions options;

	/**
	 * Full decoded picture from the last successful pick, null until then; clickUpLoad requires
	 * it.
	 */
	private Bitmap headBitmap;

	/**
	 * Camera output file path, set by photo() before the camera starts and read back when request
	 * 1 returns.
	 */
	private String path;

	private UserInfo userInfo;

	/**
	 * Name sent with the upload: the last path segment of the camera file or of the gallery URI.
	 */
	private String fileName;
	/**
	 * PNG encoding of headBitmap, filled in onActivityResult. These bytes are what upLoadHead sends.
	 */
	private byte[] dataBytes;

	/**
	 * First reply handler. On OK the progress dialog stays open, because updateUserInfo starts the
	 * second request with the returned result. Any other what closes the dialog.
	 */
	private APIHandler upLoadHandler = new APIHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case APIHandler.OK:
				YmUpLoadImageResponse response = (YmUpLoadImageResponse) msg.obj;
				updateUserInfo(response.result);
				break;
			default:
				cancelProgress();
				break;
			}

		}
	};

	/**
	 * Every reply closes the progress dialog; what 0 also shows a toast and closes the screen.
	 */
	private APIHandler updateHandler = new APIHandler(context) {

		@Override
		public void handleMessage(Message msg) {
			cancelProgress();
			super.handleMessage(msg);
			switch (msg.what) {
				case APIHandler.OK:
					SCToastUtil.showToast(context, "头像上传成功", 3);
					finish();
					break;
			}
		}
	};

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

	/**
	 * Runs once the views are injected and loads the stored headPic from UserInfoManager into
	 * headImg, showing ic_empty for an empty URI and while loading.
	 */
	@AfterViews
	void init() {
		PushAgent.getInstance(this).onAppStart();
		mTitle.setText(R.string.up_load_head);

		btnLeft.setVisibility(View.VISIBLE);

		setBtnLeft(btnLeft);

		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnLoading(R.drawable.ic_empty).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Config.RGB_565).build();

		userInfo = UserInfoManager.getInstance().getUserInfo();

		imageLoader.displayImage(userInfo.headPic, headImg, options);
	}

	@Click(R.id.iv_head_img)
	void clickHeadImage() {
		// The PopupWindows constructor shows itself, so creating it is all that is needed.
		new PopupWindows(UpLoadHeadActivity.this, headImg);
	}

	@Click(R.id.btn_upload)
	void clickUpLoad() {
		// Both are needed. photo() sets fileName before the camera returns, so a cancelled shot
		// can leave fileName set while headBitmap is still null.
		if (headBitmap == null || TextUtils.isEmpty(fileName)) {
			SCToastUtil.showToast(this, "请先选择图片！", 3);
		} else {
			try {
				upLoadHead(headBitmap,fileName);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 上传头像
	 * 
	 * @param mBitmap
	 * @throws IOException 
	 */
	public void upLoadHead(Bitmap mBitmap,String fileName) throws IOException {
		// The progress dialog opened here is closed by upLoadHandler on failure, or by
		// updateHandler after the second request.
		showProgress(this);
		YmUpLoadImageRequest upLoadImageRequest = new YmUpLoadImageRequest();
		upLoadImageRequest.data = dataBytes;
		// The content type matches the PNG encoding done in onActivityResult.
		upLoadImageRequest.fileContentType = "image/png";
		upLoadImageRequest.fileFileName = fileName;
		upLoadImageRequest.isCompre = 1;
		upLoadImageRequest.isCutImage = 1;

		APITask task = new APITask(aquery, upLoadImageRequest, upLoadHandler);
		task.start(UpLoadHeadActivity.this);
	}

	/**
	 * 修改个人信息变成修改头像
	 * 
	 * @param headPic
	 */
	public void updateUserInfo(String headPic) {
		ModifyheadPicRequest request = new ModifyheadPicRequest();
		request.userId = userId;
		request.sessionId = sessionId;
		request.headPic = headPic;
		
		APITask task = new APITask(aquery, request, updateHandler);
		task.start(context);
	}

	/**
	 * Full-screen picker with camera, gallery and cancel buttons; each button dismisses the popup
	 * after acting.
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(final Context mContext, View parent) {

			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));

			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			// A background drawable is set with focusable and outside-touchable so touches outside
			// the content dismiss the popup.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.CENTER, 0, 0);
			update();

			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					photo();
					dismiss();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Request code 2 is handled by case 2 of onActivityResult.
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					((Activity) mContext).startActivityForResult(intent, 2);
					dismiss();
				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	/**
	 * 调用拍摄的相片
	 */
	private void photo() {
		// Builds a file named by the current millis under DCIM/Camera on external storage; for
		// example ".../DCIM/Camera/123.png" gives fileName "123.png".
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera/", String.valueOf(System.currentTimeMillis())
				+ ".png");
		path = file.getPath();
		System.out.println("path              " + path);
		fileName = path.substring(path.lastIndexOf("/") + 1);
		Uri imageUri = Uri.fromFile(file);
		// EXTRA_OUTPUT makes the camera write to this file, so case 1 reads the picture from path
		// rather than from the returned intent.
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		((Activity) context).startActivityForResult(openCameraIntent, 1);
	}

	/**
	 * 重写onActivityResult方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, so a cancelled pick keeps the previous
		// headBitmap, dataBytes and preview.
		if (resultCode == Activity.RESULT_OK) {
			Bitmap mBitmap = null;
			switch (requestCode) {
			case 1:
				try {
					mBitmap = BitmapscalUtils.getimage(path);
					// The decoded photo is turned by the angle getBitmapDegree reads for the same
					// file before it is stored and encoded.
					mBitmap = TakePhotoUtils.rotateBitmapByDegree(mBitmap,
							TakePhotoUtils.getBitmapDegree(path));
					

					headBitmap = mBitmap;
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value 100 has no effect.
					mBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					dataBytes = baos.toByteArray();
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;

			case 2:
				// The gallery returns a content URI; its DATA column gives the file path that
				// getimage decodes.
				Uri uri = data.getData();
				if (uri != null) {
					Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
					if (cursor == null) {
						SCToastUtil.showToast(context, "获取图片失败", 3);
						return;
					}

					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
					// No row, or a path that gives no picture, fails the pick as a null cursor does.
					mBitmap = cursor.moveToFirst() ? BitmapscalUtils.getimage(cursor.getString(column_index)) : null;
					if (mBitmap == null) {
						cursor.close();
						SCToastUtil.showToast(context, "获取图片失败", 3);
						return;
					}
					
					// The file name comes from the URI, not the file path; for example the encoded
					// path "/external/images/media/42" gives "42".
					String path = uri.getEncodedPath();  
	                fileName = path.substring(path.lastIndexOf("/") + 1);
					headBitmap = mBitmap;
					cursor.close();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					mBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					dataBytes = baos.toByteArray();
					try {
						baos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					
				} else {
					SCToastUtil.showToast(context, "获取图片失败", 3);
					return;
				}
				break;
			}
			// The preview is a 256x256 thumbnail. The full bitmap stays in headBitmap for upload and
			// recycling.
			Bitmap bit = ThumbnailUtils.extractThumbnail(mBitmap, 256, 256);
			headImg.setImageBitmap(bit);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Only the full bitmap is recycled here; the preview thumbnail is a separate bitmap held
		// by headImg.
		super.onDestroy();
		if (headBitmap != null) {
			headBitmap.recycle();
		}
	}

}
