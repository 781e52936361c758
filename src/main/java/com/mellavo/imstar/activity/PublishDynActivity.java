/*
 * Keeps the post's pictures in the static checkList shared with the picker and the grid's
 * MainAdapter. The list is cleared on entry and on destroy and refreshed whenever the screen
 * returns. Sending is a chain driven by uploadHandler: uploadNext uploads one picture per round
 * trip and appends its URL to uploadUrls, and the handler calls uploadNext again until every
 * picture has a URL. publish then sends the text and the URLs. Any failure goes through
 * stopSending, which re-enables the send button.
 */
package com.mellavo.imstar.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.adapter.MainAdapter;
import com.mellavo.imstar.api.APIHandler;
import com.mellavo.imstar.api.APITask;
import com.mellavo.imstar.api.request.PublishDynRequest;
import com.mellavo.imstar.api.request.YmUpLoadImageRequest;
import com.mellavo.imstar.api.response.YmUpLoadImageResponse;
import com.mellavo.imstar.api.utils.SCToastUtil;
import com.mellavo.imstar.bean.Photo;
import com.mellavo.imstar.utils.Bimp;
import com.mellavo.imstar.utils.ImageManager;
import com.mellavo.imstar.utils.TakePhotoUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 发表动态: text plus up to 9 pictures. On send, the pictures are uploaded one after the
 * other (keeping their order), then the post is published with the URLs joined by commas.
 */
@EActivity(R.layout.activity_publish_dyn_layout)
public class PublishDynActivity extends BaseActivity {
	@ViewById(R.id.btn_head_left)
	ImageView btnLeft;
	@ViewById(R.id.tv_head_title)
	TextView mTitle;
	@ViewById(R.id.tv_right)
	TextView btnSend;
	@ViewById(R.id.et_disc)
	EditText etDisc;
	@ViewById(R.id.noScrollgridview)
	GridView gridView;

	/**
	 * Wraps checkList itself, so any change to the list needs notifyDataSetChanged before the grid
	 * shows it.
	 */
	private MainAdapter mainAdapter;
	/**
	 * A full-screen popup offering camera or album; ll_popup is the panel inside it that slides
	 * in.
	 */
	private PopupWindow pop;
	private LinearLayout ll_popup;
	/** URLs of the pictures uploaded so far, in picture order. */
	private ArrayList<String> uploadUrls = new ArrayList<String>();

	@AfterViews
	void init() {
		PushAgent.getInstance(this).onAppStart();
		mTitle.setText("写心情");
		btnLeft.setVisibility(View.VISIBLE);
		setBtnLeft(btnLeft);
		btnSend.setVisibility(View.VISIBLE);

		// The selection is shared and static: start this post with none, and cap the picker at 9.
		ImageChooseBaseActivity.checkList.clear();
		// MAX_SIZE is static too, so each screen sets its own cap before opening the picker.
		ImagesActivity.MAX_SIZE = 9;
		ImageManager.init();
		mainAdapter = new MainAdapter(this, R.layout.i_main, ImageChooseBaseActivity.checkList);
		gridView.setAdapter(mainAdapter);

		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.MATCH_PARENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		View.OnClickListener popListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the dimmed backdrop or on cancel matches no case and only closes the
				// popup.
				switch (v.getId()) {
				case R.id.item_popupwindows_camera: // 拍照
					// onActivityResult expects this capture to come back with request code 100 and
					// takes the file path from TakePhotoUtils.path.
					TakePhotoUtils.photo(PublishDynActivity.this);
					break;
				case R.id.item_popupwindows_Photo: // 相册
					Intent intent = new Intent(PublishDynActivity.this, ImagesActivity.class);
					// Passing the current selection lets the picker restore it exactly when the
					// user backs out.
					intent.putExtra(ImagesActivity.ARG_PHOTO_LIST, ImageChooseBaseActivity.checkList);
					startActivityForResult(intent, 1);
					break;
				default:
					break;
				}
				// The popup closes after every choice, including the camera and the album.
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		};
		view.findViewById(R.id.parent).setOnClickListener(popListener);
		view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(popListener);
		view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(popListener);
		view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(popListener);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cell after the last picture adds one; the others open a preview.
				if (position == ImageChooseBaseActivity.checkList.size()) {
					ll_popup.startAnimation(AnimationUtils.loadAnimation(PublishDynActivity.this, R.anim.activity_translate_in));
					pop.showAtLocation(gridView, Gravity.BOTTOM, 0, 0);
				} else {
					Intent intent = new Intent(PublishDynActivity.this, PhotoPreviewActivity.class);
					intent.putExtra("images", ImageChooseBaseActivity.checkList.get(position).imgPath);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker (request 1) edits checkList itself; only the camera's picture is added here.
		if (resultCode == RESULT_OK && requestCode == 100) {
			Photo photo = new Photo();
			photo.imgPath = TakePhotoUtils.path;
			ImageChooseBaseActivity.checkList.add(photo);
		}
		// Refreshes for every result, including a cancelled picker, because the picker may have
		// restored the list in place.
		mainAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Also refreshes on return from screens that report no result, such as the preview.
		mainAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared selection so the next screen that uses checkList does not inherit this
		// post's pictures.
		ImageChooseBaseActivity.checkList.clear();
	}

	@Click(R.id.tv_right)
	void send() {
		// Text alone or pictures alone are enough; only whitespace text with no picture is
		// refused.
		if (TextUtils.isEmpty(etDisc.getText().toString().trim()) && ImageChooseBaseActivity.checkList.isEmpty()) {
			SCToastUtil.showToast(context, "说点什么吧...", 3);
			return;
		}
		// Disabling send keeps a second tap from starting a parallel chain; stopSending turns it
		// back on after a failure.
		btnSend.setEnabled(false);
		showProgress(this);
		// Clearing means a retry after a failure uploads every picture again from the first.
		uploadUrls.clear();
		uploadNext();
	}

	/** Uploads the next picture not yet uploaded, or publishes when all have a URL. */
	private void uploadNext() {
		ArrayList<Photo> photos = ImageChooseBaseActivity.checkList;
		while (uploadUrls.size() < photos.size() && photos.get(uploadUrls.size()).imgPath.contains("http")) {
			uploadUrls.add(photos.get(uploadUrls.size()).imgPath);
		}
		// Also true with no pictures at all, so a text-only post is published at once.
		if (uploadUrls.size() == photos.size()) {
			publish();
			return;
		}
		String path = photos.get(uploadUrls.size()).imgPath;
		YmUpLoadImageRequest request = new YmUpLoadImageRequest();
		request.isCompre = 1;
		request.isCutImage = 1;
		request.fileContentType = "image/png";
		request.fileFileName = path;
		try {
			// The picture is decoded through Bimp and re-encoded as PNG; the quality value has no
			// effect on PNG output, so the bytes are lossless.
			Bitmap bitmap = Bimp.revitionImageSize(path);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			request.data = baos.toByteArray();
			baos.close();
			bitmap.recycle();
		} catch (IOException e) {
			// A picture that cannot be read ends the whole send; the URLs collected so far are
			// discarded on the next send.
			e.printStackTrace();
			stopSending();
			SCToastUtil.showToast(context, "图片读取失败", 3);
			return;
		}
		APITask task = new APITask(aquery, request, uploadHandler);
		task.start(this);
	}

	private APIHandler uploadHandler = new APIHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == APIHandler.OK) {
				// Uploads run one at a time, so each URL lands at the index of its own picture.
				uploadUrls.add(((YmUpLoadImageResponse) msg.obj).result);
				uploadNext();
			} else {
				// Any non-OK reply ends the chain; the base handler has already reported it.
				stopSending();
			}
		}
	};

	private void publish() {
		PublishDynRequest request = new PublishDynRequest();
		request.userId = userId;
		request.sessionId = sessionId;
		// The text is sent untrimmed, while the empty check in send() trimmed it.
		request.text = etDisc.getText().toString();
		// No pictures: the key is left out (null params are not sent).
		request.images = uploadUrls.isEmpty() ? null : TextUtils.join(",", uploadUrls);
		APITask task = new APITask(aquery, request, publishHandler);
		task.start(this);
	}

	private APIHandler publishHandler = new APIHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// Runs before the base handler for every outcome, so the button is usable again even
			// when publishing fails.
			stopSending();
			super.handleMessage(msg);
			if (msg.what == APIHandler.OK) {
				SCToastUtil.showToast(context, "发表成功", 2);
				// Reports success to the caller, which can then refresh its list.
				setResult(RESULT_OK);
				finish();
			}
		}
	};

	private void stopSending() {
		cancelProgress();
		btnSend.setEnabled(true);
	}
}
