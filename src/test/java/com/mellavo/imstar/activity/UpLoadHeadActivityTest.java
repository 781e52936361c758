/*
 * Covers the avatar screen reached from the person centre's info screen. It tries an upload with
 * no picture, a gallery pick, a pick whose content Uri has no image, a camera shot, the upload
 * itself, and the reloaded avatar in the centre. Preview changes are checked by the identity of
 * the ImageView's drawable, so a new drawable object means a new picture.
 */
package com.mellavo.imstar.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.mellavo.imstar.R;
import com.mellavo.imstar.manager.UserInfoManager;
import com.mellavo.imstar.views.CustomProgressDialog;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpLoadHeadActivityTest extends PersonCentreCase {

	@Test
	public void pickByGalleryOrCameraUploadAndTheCentreShowsIt() throws Exception {
		newUser("13900070004");
		Uri[] gallery = deviceHas(Environment.getExternalStorageDirectory() + "/DCIM/Me/face.png");
		ModifyInfoActivity info = startFrom(fromPersonCentre(R.id.person_head_layout));
		UpLoadHeadActivity a = startFrom(opened(info, R.id.modify_head_info));

		click(a, R.id.btn_upload);
		waitForToast("请先选择图片！");

		// the gallery answers with the picked picture's content Uri
		ImageView head = a.findViewById(R.id.iv_head_img);
		Object before = head.getDrawable();
		click(a, R.id.iv_head_img);
		inPopup(R.id.item_popupwindows_Photo);
		// The album entry starts an ACTION_PICK request, and the answer is fed back through
		// Robolectric's receiveResult.
		Intent pick = nextStarted(a);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		away(a, () -> shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(gallery[0])));
		Object fromGallery = head.getDrawable();
		assertTrue(fromGallery != before);
		// a picture the device no longer has: the pick fails, the preview stays
		click(a, R.id.iv_head_img);
		inPopup(R.id.item_popupwindows_Photo);
		Intent gone = nextStarted(a);
		// The Uri is built from the media store's images Uri with row 999999 appended, and the
		// test expects the read to fail.
		away(a, () -> shadowOf(a).receiveResult(gone, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 999999))));
		waitForToast("获取图片失败");
		assertTrue(head.getDrawable() == fromGallery);
		// then a shot with the camera replaces it
		click(a, R.id.iv_head_img);
		inPopup(R.id.item_popupwindows_camera);
		cameraShoots(a);
		assertTrue(head.getDrawable() != fromGallery);

		click(a, R.id.btn_upload);
		waitForToast("头像上传成功");
		assertTrue(a.isFinishing());
		// The upload shows a CustomProgressDialog, which is the latest dialog at this point.
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the upload's spinner is closed
		String url = (String) Backend.user("13900070004").get("headPic");
		// Bytes 1 to 3 read "PNG" only for a PNG file, so the stored headPic URL must serve the
		// uploaded picture.
		assertEquals("PNG", new String(served(url), 1, 3));

		// back in the person centre, the new avatar is loaded
		ImageView logo = main.findViewById(R.id.iv_head);
		// Before the return to the centre, its avatar is not yet a rounded drawable.
		assertFalse(logo.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
		away(main, () -> {});
		// The manager's user must carry the new headPic, and the centre's ImageView must then hold
		// a RoundedDrawable from the image loader's RoundedBitmapDisplayer.
		waitFor(() -> url.equals(UserInfoManager.getInstance().getUserInfo().headPic)
				&& logo.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
	}
}
