/*
 * Lets the user submit real-name verification: a name, an identity number and three photos (ID
 * front, ID back and a hand-held one). On start it fetches the current verification record and
 * fills the form and status line from it. Tapping a photo slot stores that slot in selectPosition
 * and opens a camera-or-gallery popup. onActivityResult then decodes the picture into the bitmaps,
 * datas and fileNames entries for that slot and tags its ImageView. Submitting validates the form
 * and uploads the three images in parallel; each upload handler stores its URL in paths, and the
 * one that fills the last empty slot sends the real-name request.
 */
package com.mellavo.imstar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.api.APIHandler;
import com.mellavo.imstar.api.APITask;
import com.mellavo.imstar.api.request.RealNameAuthRequest;
import com.mellavo.imstar.api.request.RealNameVerifyStatusRequest;
import com.mellavo.imstar.api.request.YmUpLoadImageRequest;
import com.mellavo.imstar.api.response.RealNameVerifyStatusResponse;
import com.mellavo.imstar.api.response.YmUpLoadImageResponse;
import com.mellavo.imstar.api.utils.SCToastUtil;
import com.mellavo.imstar.model.RealNameAuthInfo;
import com.mellavo.imstar.utils.BitmapscalUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_realname_auth_layout)
public class RealNameAuthActivity extends BaseActivity implements View.OnClickListener {

	@ViewById(R.id.btn_head_left)
	ImageView btnLeft;
	@ViewById(R.id.tv_head_title)
	TextView mTitle;
	@ViewById(R.id.et_name)
	EditText mName;
	@ViewById(R.id.et_identityNum)
	EditText mIdentityNum;
	@ViewById(R.id.iv_positive)
	ImageView imagePositive;
	@ViewById(R.id.iv_verso)
	ImageView imageVerso;
	@ViewById(R.id.iv_hand)
	ImageView imageHand;
	@ViewById(R.id.btn_commit)
	Button btnCommit;
	/**
	 * Shows the review result text, and is hidden when the server reports no record.
	 */
	@ViewById(R.id.tv_status)
	TextView mStatus;
	
	
	/**
	 * Record returned by the status query; null until that reply arrives.
	 */
	private RealNameAuthInfo authInfo;

	/**
	 * Active photo slot, set to 1, 2 or 3 by onClick (front, back, hand). Every per-slot array is
	 * indexed with selectPosition - 1. It stays 0 until a slot is tapped.
	 */
	private int selectPosition = 0;

	/**
	 * Decoded picture per slot, index 0 front, 1 back, 2 hand, in the same order as images and
	 * paths.
	 */
	private Bitmap[] bitmaps = new Bitmap[3];

	/**
	 * PNG bytes of each picked picture, sent as the upload body.
	 */
	private byte[][] datas = new byte[3][];
	/**
	 * Name sent with each upload; upLoadImage skips any slot whose name is empty.
	 */
	private String[] fileNames = new String[3];

	/**
	 * Slot views, filled in init so onActivityResult can reach the active one by index.
	 */
	private ImageView[] images = new ImageView[3];

	/**
	 * File path the camera writes to. It is kept across the camera round trip so the result for
	 * request code 1 can decode it.
	 */
	private String path;

	/**
	 * Uploaded image URLs by slot; the uploads are finished once all three are non-empty.
	 */
	private String[] paths = new String[3];

	@AfterViews
	void init() {
		mTitle.setText(R.string.real_name_auth);
		btnLeft.setVisibility(View.VISIBLE);
		setBtnLeft(btnLeft);
		imagePositive.setOnClickListener(this);
		imageVerso.setOnClickListener(this);
		imageHand.setOnClickListener(this);

		// The order must match the slot numbers set in onClick: tapping iv_verso sets
		// selectPosition 2, which gives images[1], imageVerso.
		images[0] = imagePositive;
		images[1] = imageVerso;
		images[2] = imageHand;
		
		getAuthInfo();
	}

	/**
	 * 提交
	 */
	@Click(R.id.btn_commit)
	void clickCommit() {
		// Starts all three uploads at once; whichever handler fills the last paths slot sends the
		// real-name request. The button is enabled again by the submit response handler, or by a
		// failed upload.
		if (checkValue()) {
			showProgress(this);
			btnCommit.setEnabled(false);
			// A fresh array keeps URLs from an earlier, partly failed attempt from making
			// isUploadComplete true before this round's uploads return.
			paths = new String[3];
			// Slot i's upload is routed to the handler that fills paths[i].
			for (int i = 0; i < fileNames.length; i++) {
				upLoadImage(datas[i], fileNames[i], i);
			}
		}
	}

	/**
	 * Checks the fields in order and stops at the first gap with a toast: name, ID number, then
	 * each photo. A photo counts as picked only once onActivityResult has tagged its view with the
	 * bitmap. Images loaded from a saved record in updateView leave the tag null, so all three
	 * must be picked again.
	 */
	public boolean checkValue() {
		if (TextUtils.isEmpty(mName.getText().toString())) {
			SCToastUtil.showToast(context, "请填写真实姓名", 3);
			return false;
		} else if (TextUtils.isEmpty(mIdentityNum.getText().toString())) {
			SCToastUtil.showToast(context, "请填写身份证号码", 3);
			return false;
		} else if (imagePositive.getTag() == null) {
			SCToastUtil.showToast(context, "请选择身份证正面照片", 3);
			return false;
		} else if (imageVerso.getTag() == null) {
			SCToastUtil.showToast(context, "请选择身份证反面照片", 3);
			return false;
		} else if (imageHand.getTag() == null) {
			SCToastUtil.showToast(context, "请选择手持省份证照片", 3);
			return false;
		}
		return true;
	}
	
	/**
	 * Queries verification status for the current session; authInfoHandler closes the progress
	 * dialog and applies the result.
	 */
	void getAuthInfo() {
		showProgress(this);
		RealNameVerifyStatusRequest request = new RealNameVerifyStatusRequest();
		request.userId = userId;
		request.sessionId = sessionId;
		APITask task = new APITask(aquery, request, authInfoHandler);
		task.start(this);
	}

	/**
	 * OK fills the form from the record, NODATA hides the status line, and NOT_LOGIN opens the
	 * login screen. Progress is cancelled first so it closes on every result code.
	 */
	private APIHandler authInfoHandler = new APIHandler(this) {
		@Override
		public void handleMessage(android.os.Message msg) {
			cancelProgress();
			super.handleMessage(msg);
			switch (msg.what) {
			case APIHandler.OK:
				RealNameVerifyStatusResponse response = (RealNameVerifyStatusResponse) msg.obj;
				authInfo = response.result;
				updateView(authInfo);
				break;
			case APIHandler.NODATA:
				mStatus.setVisibility(View.GONE);
				break;
			case APIHandler.NOT_LOGIN:
				startActivity(new Intent(RealNameAuthActivity.this, LoginActivity_.class));
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * Fills the form from a saved record; a null record changes nothing. Each image URL has YM0000
	 * replaced by 240X240 before loading. Status 0 or 1 hides submit, 2 shows the note from mark
	 * and keeps submit, and any other value leaves the view as laid out.
	 */
	public void updateView(RealNameAuthInfo info) {
		if (info != null) {
			
			imageLoader.displayImage(info.personalImage.replace("YM0000", "240X240"), imageHand, options);
			imageLoader.displayImage(info.idFrontImage.replace("YM0000", "240X240"), imagePositive, options);
			imageLoader.displayImage(info.idBackImage.replace("YM0000", "240X240"), imageVerso, options);
			
			mName.setText(info.realName);
			mIdentityNum.setText(info.identityNum);
			
			//审核状态 0-未审核 1-审核成功 2-未通过
			switch (info.isChecked) {
			case 0:
				btnCommit.setVisibility(View.GONE);
				break;
			case 1:
				mStatus.setText("审核通过");
				btnCommit.setVisibility(View.GONE);
				break;
			case 2:
				mStatus.setText("未通过(" + info.mark + ")");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Runs on a background thread, started by whichever upload handler finds all three URLs
	 * present. paths[0], paths[1] and paths[2] map to the front, back and personal image fields.
	 */
	@Background
	void realNameAuthRequest() {
		RealNameAuthRequest request = new RealNameAuthRequest();
		request.userId = userId;
		request.sessionId = sessionId;
		request.realName = mName.getText().toString();
		request.identityNum = mIdentityNum.getText().toString();
		request.idFrontImage = paths[0];
		request.idBackImage = paths[1];
		request.personalImage = paths[2];

		APITask task = new APITask(aquery, request, authHandler);
		task.start(context);
	}

	/**
	 * Every result re-enables submit and restores its label. Only OK shows success and closes the
	 * screen; other codes leave the form for another try.
	 */
	private APIHandler authHandler = new APIHandler(context) {
		@Override
		public void handleMessage(Message msg) {
			btnCommit.setEnabled(true);
			btnCommit.setText("提交");
			super.handleMessage(msg);
			cancelProgress();
			switch (msg.what) {
			case APIHandler.OK:
				SCToastUtil.showToast(context, "提交成功", 2);
				finish();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Uploads one slot's PNG bytes on a background thread and routes the reply to the handler for
	 * slot i (0, 1 or 2), so each reply knows which paths entry to fill. A slot whose fileName is
	 * empty sends nothing.
	 */
	@Background
	void upLoadImage(byte[] data, String fileName, int i) {
		if (!TextUtils.isEmpty(fileName)) {
			YmUpLoadImageRequest imageRequest = new YmUpLoadImageRequest();
			imageRequest.isCutImage = 1;
			imageRequest.isCompre = 2;
			imageRequest.data = data;
			imageRequest.fileContentType = "image/png";
			imageRequest.fileFileName = fileName;

			APITask task = null;
			switch (i) {
			case 0:
				task = new APITask(aquery, imageRequest, upLoadHandler1);
				break;
			case 1:
				task = new APITask(aquery, imageRequest, upLoadHandler2);
				break;
			case 2:
				task = new APITask(aquery, imageRequest, upLoadHandler3);
				break;

			default:
				break;
			}
			task.start(context);
		}
	}

	private APIHandler upLoadHandler1 = new APIHandler(context) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// On success the URL goes into slot 0; any other code hides the progress dialog and turns
			// submit on again.
			switch (msg.what) {
			case APIHandler.OK:
				YmUpLoadImageResponse response = (YmUpLoadImageResponse) msg.obj;
				String url = response.result;
				paths[0] = url;
				// Example: if uploads finish back, hand, front, the first two find paths[0] empty
				// and stop. This handler then sees all three URLs set and sends the request.
				if (isUploadComplete()) {
					realNameAuthRequest();
				}
				break;

			default:
				cancelProgress();
				btnCommit.setEnabled(true);
				break;
			}
		};
	};

	/**
	 * Same flow as upLoadHandler1, for slot 1, the ID back.
	 */
	private APIHandler upLoadHandler2 = new APIHandler(context) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case APIHandler.OK:
				YmUpLoadImageResponse response = (YmUpLoadImageResponse) msg.obj;
				String url = response.result;
				paths[1] = url;
				if (isUploadComplete()) {
					realNameAuthRequest();
				}
				break;

			default:
				cancelProgress();
				btnCommit.setEnabled(true);
				break;
			}
		};
	};

	/**
	 * Same flow as upLoadHandler1, for slot 2, the hand-held photo sent as personalImage.
	 */
	private APIHandler upLoadHandler3 = new APIHandler(context) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case APIHandler.OK:
				YmUpLoadImageResponse response = (YmUpLoadImageResponse) msg.obj;
				String url = response.result;
				paths[2] = url;
				if (isUploadComplete()) {
					realNameAuthRequest();
				}
				break;

			default:
				cancelProgress();
				btnCommit.setEnabled(true);
				break;
			}
		};
	};

	/**
	 * 三张图片是否都已上传
	 */
	private boolean isUploadComplete() {
		// Any null or empty entry means that slot's upload is still pending or has failed.
		for (String p : paths) {
			if (TextUtils.isEmpty(p)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 拍照
	 */
	private void photo() {
		// Asks the camera app to write the shot to a new file under DCIM/Camera in external
		// storage. Request code 1 matches the camera branch of onActivityResult.
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/DCIM/Camera/", System.currentTimeMillis() + ".png");
		path = file.getPath();
		System.out.println("path              " + path);
		// The name is the text after the last slash, the millisecond value plus ".png". It is
		// recorded before the camera runs.
		fileNames[selectPosition - 1] = path.substring(path.lastIndexOf("/") + 1);
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		((Activity) context).startActivityForResult(openCameraIntent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks are ignored, so the slot keeps its earlier picture.
		if (resultCode == RESULT_OK) {
			Bitmap mBitmap = null;
			switch (requestCode) {
			case 1: {
				try {
					// Decodes the camera's file through BitmapscalUtils.getimage and re-encodes it
					// as PNG for the upload body; Android ignores the quality argument for PNG.
					mBitmap = BitmapscalUtils.getimage(path);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					mBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

					bitmaps[selectPosition - 1] = mBitmap;
					datas[selectPosition - 1] = baos.toByteArray();
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
			// Gallery pick: resolves the content URI to a file path through the DATA column and
			// decodes that file. The upload name comes from the URI path, not the file path.
			case 2: {
				Uri uri = data.getData();
				if (uri != null) {
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
					if (cursor == null) {
						SCToastUtil.showToast(context, "获取图片失败", 3);
						return;
					}
					int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

					// No row, or a path that gives no picture, fails the pick as a null cursor does.
					String selectedImagePath = cursor.moveToFirst() ? cursor.getString(columnIndex) : null;

					mBitmap = selectedImagePath == null ? null : BitmapscalUtils.getimage(selectedImagePath);
					if (mBitmap == null) {
						cursor.close();
						SCToastUtil.showToast(context, "获取图片失败", 3);
						return;
					}

					String encodedPath = uri.getEncodedPath();
					// For a URI path ending in /images/media/42, the upload name is "42".
					fileNames[selectPosition - 1] = encodedPath.substring(encodedPath.lastIndexOf("/") + 1);

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					mBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

					bitmaps[selectPosition - 1] = mBitmap;
					datas[selectPosition - 1] = baos.toByteArray();
					cursor.close();
					try {
						baos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					SCToastUtil.showToast(context, "获取图片失败", 3);
				}
				break;
			}
			}
			// Shows a 150x150 center-cropped thumbnail and tags the view with the full bitmap,
			// which checkValue reads as "picked".
			images[selectPosition - 1].setImageBitmap(ThumbnailUtils.extractThumbnail(mBitmap, 150, 150));
			images[selectPosition - 1].setTag(mBitmap);
		}
	}

	/**
	 * Records the slot number before opening the chooser, so the later result lands in the right
	 * array entries.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_positive:
			selectPosition = 1;
			new PopupWindows(context, v);
			break;
		case R.id.iv_verso:
			selectPosition = 2;
			new PopupWindows(context, v);
			break;
		case R.id.iv_hand:
			selectPosition = 3;
			new PopupWindows(context, v);
			break;

		default:
			break;
		}
	}

	/**
	 * Full-screen popup with camera, gallery and cancel buttons; constructing it shows it at once
	 * over parent. The gallery button uses request code 2, matching onActivityResult.
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(Context mContext, View parent) {

			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			// A background drawable is set so that touches outside the content dismiss the popup.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.CENTER, 0, 0);
			update();

			Button bt1 = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					photo();
					dismiss();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					((Activity) context).startActivityForResult(intent, 2);
					dismiss();
				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});

		}
	}
}
