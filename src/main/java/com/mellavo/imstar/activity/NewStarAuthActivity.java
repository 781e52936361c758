/*
 * Runs the screen where a user sets a stage name, a sex and a head picture and then joins the
 * audition. init fills the form from the cached UserInfo. Picking a photo (request code 100 for
 * the camera, 101 for the gallery) decodes a downscaled bitmap, turns it into PNG bytes and
 * uploads them; upLoadHandler then saves the returned address with modifyHeadInfo. The commit
 * button chains three requests through handlers: modifyUserInfo, then on success joinAudi, then
 * getAuditionInfo, which opens the next screen. The fields headPicUrl, dataBytes, headBitmap and
 * sex carry state between these steps.
 */
package com.mellavo.imstar.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore.Images;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellavo.imstar.R;
import com.mellavo.imstar.api.APIHandler;
import com.mellavo.imstar.api.APITask;
import com.mellavo.imstar.api.request.AuditionMyJoinStatuRequest;
import com.mellavo.imstar.api.request.JoinAudiRequest;
import com.mellavo.imstar.api.request.MemberInfoRequest;
import com.mellavo.imstar.api.request.ModifyMemberInfoRequest;
import com.mellavo.imstar.api.request.ModifyheadPicRequest;
import com.mellavo.imstar.api.request.YmUpLoadImageRequest;
import com.mellavo.imstar.api.response.AuditionMyJoinStatusResponse;
import com.mellavo.imstar.api.response.MemberInfoResponse;
import com.mellavo.imstar.api.response.YmUpLoadImageResponse;
import com.mellavo.imstar.api.utils.SCToastUtil;
import com.mellavo.imstar.manager.UserInfoManager;
import com.mellavo.imstar.model.Partner;
import com.mellavo.imstar.model.UserInfo;
import com.mellavo.imstar.utils.TakePhotoUtils;
import com.mellavo.imstar.views.CustomerSpinner;
import com.mellavo.imstar.views.PopupWindows;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_join_auditions_new_layout)
public class NewStarAuthActivity extends BaseActivity{

  @ViewById(R.id.btn_head_left) ImageView btnLeft;
  @ViewById(R.id.tv_head_title) TextView mTitle;

  @ViewById(R.id.et_nick_name) EditText etNickName;
  @ViewById(R.id.sp_sex) CustomerSpinner sexSpinner;
  @ViewById(R.id.iv_upload) ImageView imgUpload;

  /**
   * 图片文件名
   */
  private String fileName = "";
  /**
   * 头像
   */
  private String headPicUrl = "";

  private UserInfo userInfo;

  /**
   * PNG bytes of the last picked picture; upLoadHead sends these bytes as the upload body.
   */
  private byte[] dataBytes;

  private Bitmap headBitmap;

  /**
   * Joining is only requested after the profile update returns OK; any other result just hides the
   * progress.
   */
  private APIHandler modifyHandler = new APIHandler(context) {
    @Override
    public void handleMessage(Message msg) {
      cancelProgress();
      super.handleMessage(msg);

      switch (msg.what) {
        case APIHandler.OK:
          joinAudi();
          break;
        default:
          break;
      }
    }
  };
  /**
   * 用于加入新锐
   */
  private APIHandler mHandler = new APIHandler(this) {
    @Override
    public void handleMessage(Message msg) {
      cancelProgress();
      switch (msg.what) {
        case APIHandler.OK:
          Toast.makeText(context, "成功进入新秀海选，马上分享到朋友圈让亲朋好友帮助投票" ,Toast.LENGTH_SHORT).show();
          getAuditionInfo();
          break;
        default:
          break;
      }
      super.handleMessage(msg);

    }
  };

  /**
   * 修改头像
   */
  private APIHandler modifyHeadHandler = new APIHandler(context) {
    @Override
    public void handleMessage(Message msg) {
      cancelProgress();
      super.handleMessage(msg);
      switch (msg.what) {
        case APIHandler.OK:
          SCToastUtil.showToast(context, "修改头像成功", 3);

          break;
        default:
          break;
      }
    }
  };

  /**
   * 新秀信息
   */
  private APIHandler auditionInfoHandler = new APIHandler(context) {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case APIHandler.OK:
          AuditionMyJoinStatusResponse response = (AuditionMyJoinStatusResponse) msg.obj;
          Partner audition = response.result;
          Intent intent = new Intent(context, MyAuditionsActivity_.class);
          intent.putExtra("audition", audition);
          startActivity(intent);
          break;
        case APIHandler.ERROR:
          startActivity(new Intent(context, JoinAuditionsActivity_.class));
          break;
        case APIHandler.SERVER_ERROR:
          SCToastUtil.showToast(mContext, mContext.getResources().getString(R.string.msg_text_server_error), 3);
          break;
        default:
          break;
      }
    }
  };
  /**
   * 用户基本信息
   */
  private APIHandler userInfoHandler = new APIHandler(context) {
    @Override
    public void handleMessage(Message msg) {
      // The user is cached only on OK, but the screen finishes whatever the result.
      switch (msg.what) {
        case APIHandler.OK:
          MemberInfoResponse response = (MemberInfoResponse) msg.obj;
          userInfo = response.result;
          UserInfoManager.getInstance().setUserInfo(userInfo);
          break;
        default:

          break;
      }
      finish();
    }
  };

  /**
   * Sex id sent by modifyUserInfo; it stays 0 until the spinner listener sets it.
   */
  private int sex;
  private ArrayAdapter<CustomerSpinner.SpinnerItem> sexAdapter;
  private ArrayList<CustomerSpinner.SpinnerItem> sexList;

  @Override
  public void onResume() {
    super.onResume();
    // Paired with the call in onPause, so the analytics agent records each period the screen is
    // visible.
    MobclickAgent.onResume(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  @AfterViews
  void init(){
    PushAgent.getInstance(this).onAppStart();

    mTitle.setText(R.string.join_auditions);
    btnLeft.setVisibility(View.VISIBLE);
    setBtnLeft(btnLeft);

    // The user must already be cached here, because its nick name, sex and head picture are read
    // directly.
    userInfo = UserInfoManager.getInstance().getUserInfo();

    etNickName.setText(userInfo.nickName);

    // Item ids equal their list positions (0 and 1), so setSelection(userInfo.sex) selects the
    // matching item by position.
    sexList = new ArrayList<>();
    sexList.add(new CustomerSpinner.SpinnerItem(0, "女"));
    sexList.add(new CustomerSpinner.SpinnerItem(1, "男"));
    sexAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, sexList);
    sexSpinner.setList(sexList);
    sexSpinner.setAdapter(sexAdapter);
    sexSpinner.setSelection(userInfo.sex);
    sexSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
        CustomerSpinner.SpinnerItem item = (CustomerSpinner.SpinnerItem) parent.getItemAtPosition(position);
        sex = item.getId();
      }

      @Override
      public void onNothingSelected(AdapterView<?> arg0) {

      }
    });

    // A head picture that is neither "" nor "0" counts as present, so headPicUrl is filled and a
    // user can submit without uploading again.
    if(!"".equals(userInfo.headPic) && !"0".equals(userInfo.headPic)){
      headPicUrl = userInfo.headPic;
      // The displayed address replaces the token "YM0000" in the stored address with "240X240".
      ImageLoader.getInstance().displayImage(userInfo.headPic.replace("YM0000", "240X240"), imgUpload);
    }
  }

  @Click(R.id.btn_commit)
  void clickAuth(){
    // Only an empty name is refused; a name of spaces has a nonzero length and passes.
    if(etNickName.getText().toString().length() == 0){
      Toast.makeText(context, "请填写艺名！", Toast.LENGTH_SHORT).show();
    }else if(headPicUrl.length() == 0){
      Toast.makeText(context, "请上传头像！", Toast.LENGTH_SHORT).show();
    }else{
      modifyUserInfo();
    }
  }

  private void modifyUserInfo(){
    showProgress(this);

    ModifyMemberInfoRequest request = new ModifyMemberInfoRequest();
    // Only the name and sex go here; the head picture is saved separately by modifyHeadInfo after
    // an upload.
    request.userId = userId;
    request.sessionId = sessionId;
    request.nickName = etNickName.getText().toString();
    request.sex = sex;

    APITask task = new APITask(aquery, request, modifyHandler);
    task.start(context);
  }

  private void modifyHeadInfo(){
    showProgress(this);

    ModifyheadPicRequest request = new ModifyheadPicRequest();
    request.userId = userId;
    request.sessionId = sessionId;
    // By this point headPicUrl holds the address returned by the upload, not the local file name.
    request.headPic = headPicUrl;

    APITask task = new APITask(aquery, request, modifyHeadHandler);
    task.start(context);
  }

  /**
   * 加入新锐请求
   */
  private void joinAudi(){
    showProgress(this);

    JoinAudiRequest request = new JoinAudiRequest();
    request.userId = userId;
    request.sessionId = sessionId;

    APITask task = new APITask(aquery, request, mHandler);
    task.start(context);
  }

  public void getAuditionInfo() {
    AuditionMyJoinStatuRequest request = new AuditionMyJoinStatuRequest();
    // Unlike the other requests, this one takes the id from the cached userInfo, not from userId.
    request.userId = userInfo.id;
    request.sessionId = sessionId;

    APITask task = new APITask(aquery, request, auditionInfoHandler);
    task.start(context);
  }

  private void getUserInfo(){
    MemberInfoRequest infoRequest = new MemberInfoRequest();
    infoRequest.userId = userId;
    infoRequest.sessionId = sessionId;

    APITask task = new APITask(aquery, infoRequest, userInfoHandler);
    task.start(context);
  }

  @Click(R.id.layout_upload)
  void clickUpload(){
    new PopupWindows(this, imgUpload);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) { // 将保存在本地的图片取出并显示缩略图，然后上传
    if (resultCode == RESULT_OK) {
      Bitmap mBitmap = null;
      switch (requestCode) {
        // 如果是调用相机拍照时
        case 100:
          try {
            mBitmap = revitionImageSize(TakePhotoUtils.path);

            // Keeps the text after the last '/', e.g. "/sdcard/pics/a.jpg" gives "a.jpg".
            fileName = TakePhotoUtils.path.substring(TakePhotoUtils.path.lastIndexOf("/") + 1);
            headBitmap = mBitmap;
          } catch (IOException e) {
            e.printStackTrace();
            return;
          }
          break;
        // 如果是直接从相册获取
        case 101:
          Uri uri = data.getData();
          if (uri != null) {
            // Asks the media provider for the file path behind the gallery URI.
            Cursor cursor = this.getContentResolver().query(uri, new String[] {Images.Media.DATA}, null, null, null);
            if (cursor == null) {
              SCToastUtil.showToast(context, "获取图片失败", 3);
              return;
            }
            int column_index = cursor.getColumnIndexOrThrow(Images.Media.DATA);
            // No row, or no path in it, fails the pick as a null cursor does.
            if (!cursor.moveToFirst() || cursor.getString(column_index) == null) {
              cursor.close();
              SCToastUtil.showToast(context, "获取图片失败", 3);
              return;
            }
            try {
              String path = cursor.getString(column_index);
              mBitmap = revitionImageSize(path);

              String urlpath = uri.getEncodedPath();
              // The name comes from the URI's own last segment, not from the file path read above.
              fileName = urlpath.substring(urlpath.lastIndexOf("/") + 1);
              headBitmap = mBitmap;
            } catch (IOException e) {
              e.printStackTrace();
            }
            cursor.close();
          }
          break;
        default:
          break;
      }

      imgUpload.setImageBitmap(ThumbnailUtils.extractThumbnail(mBitmap, 256, 256));
      if (mBitmap != null) {
        // 转为PNG字节数据供上传
        try {
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          // PNG is lossless, so the quality value 100 has no effect.
          mBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
          dataBytes = baos.toByteArray();
          baos.close();
        } catch (IOException e1) {
          e1.printStackTrace();
        }
      }

      // Until the upload reply arrives, headPicUrl holds the local file name; upLoadHandler
      // replaces it with the server result, or clears it when the upload fails.
      headPicUrl = fileName;
      // The upload runs whenever the result is OK; headPicUrl is only replaced or cleared once its
      // reply arrives.
      try {
        upLoadHead(headBitmap, fileName);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 读取本地图片
   */
  @SuppressWarnings("deprecation")
  private Bitmap revitionImageSize(String url) throws IOException {
    // The stream is opened now but read only after the sizing pass, which decodes the file by
    // path.
    BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(url)));

    BitmapFactory.Options options = new BitmapFactory.Options();
    // The size is read first, then the sample size halves the picture until neither side is over
    // 1000 pixels, e.g. a 4000x3000 photo is decoded at 1000x750.
    options.inJustDecodeBounds = true;
    // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
    // loaded.
    BitmapFactory.decodeFile(url, options);
    options.inJustDecodeBounds = false;
    options.inSampleSize = 1;
    // Integer division decides the loop: a width of 2001 stops at sample size 2, since 2001/2 is
    // 1000, which is not over the limit. If the size could not be read, both values are -1 and the
    // size stays 1.
    while (options.outWidth / options.inSampleSize > 1000 || options.outHeight / options.inSampleSize > 1000) {
      options.inSampleSize *= 2;
    }

    Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
    in.close();

    return bitmap;
  }

  /**
   * 上传头像
   */
  public void upLoadHead(Bitmap mBitmap, String fileName) throws IOException {
    YmUpLoadImageRequest upLoadImageRequest = new YmUpLoadImageRequest();
    // The body is dataBytes, so this must run after onActivityResult has done the PNG conversion.
    upLoadImageRequest.data = dataBytes;
    upLoadImageRequest.fileContentType = "image/png";
    upLoadImageRequest.fileFileName = fileName;
    upLoadImageRequest.isCompre = 1;
    upLoadImageRequest.isCutImage = 1;

    APITask task = new APITask(aquery, upLoadImageRequest, upLoadHandler);
    task.start(this);
  }

  private APIHandler upLoadHandler = new APIHandler(this) {

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case APIHandler.OK:
          YmUpLoadImageResponse response = (YmUpLoadImageResponse) msg.obj;
          // The server's result replaces the local file name, and modifyHeadInfo saves it to the
          // profile at once.
          headPicUrl = response.result;

          modifyHeadInfo();
          break;

        default:
          cancelProgress();
          // Clearing the address makes clickAuth ask for a picture again after a failed upload.
          headPicUrl = "";
          break;
      }
    }
  };

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (headBitmap != null) {
      // Frees the pixel memory of the last full-size decoded picture.
      headBitmap.recycle();
    }
  }
}
