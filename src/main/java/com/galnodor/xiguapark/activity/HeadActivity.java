/*
 * Lets the user replace their avatar. The toolbar's right button opens a bottom popup, where the
 * user can take a photo into a timestamped file or pick an image with a GET_CONTENT request.
 * Either result goes to the system crop intent, which writes a 300x300 square to cropPath. That
 * file is shown, Base64-encoded and uploaded with the user id. A reply with state 200 posts
 * PersonInfoUpdata and closes the screen. cameraPath and cropPath are shared between the launch
 * and result callbacks, so they are kept in the saved instance state.
 */
package com.galnodor.xiguapark.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.galnodor.xiguapark.R;
import com.galnodor.xiguapark.application.User;
import com.galnodor.xiguapark.base.BaseActivity;
import com.galnodor.xiguapark.constant.API;
import com.galnodor.xiguapark.constant.BaseCallBack;
import com.galnodor.xiguapark.constant.CameraPhoto;
import com.galnodor.xiguapark.constant.bean.BaseBean;
import com.galnodor.xiguapark.constant.event.PersonInfoUpdata;
import com.galnodor.xiguapark.module.image.ImageLoader;
import com.galnodor.xiguapark.module.urlClient.XYZUrlClient;
import com.galnodor.xiguapark.util.Bitmap2Base64Util;
import com.galnodor.xiguapark.util.ProDialogUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 头像:拍照或从相册选取,裁剪为正方形后上传
 */
public class HeadActivity extends BaseActivity {

    private ImageView ivHead;
    private PopupWindow PWPhotoPick;
    /**
     * Each path is set just before its intent is launched and read when that intent's result
     * arrives. onActivityResult depends on them still holding their values, including after the
     * activity has been recreated.
     */
    private String cameraPath, cropPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head);
        // The back listener is null, so BaseActivity makes back simply finish this screen.
        initToolBar("头像", "更换", v -> showPhotoPickPW(), null);
        initView();
        setView();
    }

    private void initView() {
        ivHead = (ImageView) getView(R.id.head_iv);
    }

    private void setView() {
        ImageLoader.display(mContext, User.getHead(mContext), ivHead);
    }

    /**
     * 底部弹窗:拍照、相册、取消
     */
    private void showPhotoPickPW() {
        // The popup is built once on first use and reused. Its listeners refer to the PWPhotoPick
        // field, so they dismiss this same window.
        if (PWPhotoPick == null) {
            View pwView = View.inflate(mContext, R.layout.infoattest_pw_clickphoto, null);
            // Created focusable, so while it shows, it takes key input such as back.
            PWPhotoPick = new PopupWindow(pwView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            PWPhotoPick.setAnimationStyle(R.style.PWAnimaBottom);
            PWPhotoPick.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pwView.findViewById(R.id.infoattest_clickphoto_cancel).setOnClickListener(v -> PWPhotoPick.dismiss());
            pwView.findViewById(R.id.infoattest_clickphoto_take).setOnClickListener(v -> {
                takePhoto();
                PWPhotoPick.dismiss();
            });
            pwView.findViewById(R.id.infoattest_clickphoto_pick).setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, CameraPhoto.ALBUM_REQUEST_CODE);
                PWPhotoPick.dismiss();
            });
        }
        // ivHead only supplies a window to attach to. With Gravity.BOTTOM and zero offsets, the
        // popup sits at the bottom edge of that window.
        PWPhotoPick.showAtLocation(ivHead, Gravity.BOTTOM, 0, 0);
    }

    private void takePhoto() {
        new File(CameraPhoto.SAVED_IMAGE_DIR_PATH).mkdirs();
        // The file name is the current time in milliseconds, e.g. SAVED_IMAGE_DIR_PATH +
        // "<millis>.png". The value is kept in cameraPath for the camera result.
        cameraPath = CameraPhoto.SAVED_IMAGE_DIR_PATH + System.currentTimeMillis() + ".png";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full image to this content URI. The second argument must match
        // the authority of the app's FileProvider, or getUriForFile throws.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.galnodor.xiguapark.fileprovider", new File(cameraPath)));
        startActivityForResult(intent, CameraPhoto.CAMERA_REQUEST_CODE);
    }

    /**
     * 裁剪为正方形,结果写入cropPath
     */
    private void crop(Uri uri) {
        new File(CameraPhoto.SAVED_IMAGE_DIR_PATH).mkdirs();
        // The crop gets its own head_-prefixed .jpg, so the camera original is left unchanged.
        cropPath = CameraPhoto.SAVED_IMAGE_DIR_PATH + "head_" + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX and aspectY of 1:1 give a square selection, and outputX and outputY scale that
        // square to 300x300 pixels.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // The crop app writes its result to this file, and the CROP_REQUEST branch later decodes
        // the same path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cropPath)));
        startActivityForResult(intent, CameraPhoto.CROP_REQUEST);
    }

    /**
     * The camera's and the crop's files, for a result that returns to a rebuilt activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraPath", cameraPath);
        outState.putString("cropPath", cropPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cameraPath = savedInstanceState.getString("cameraPath");
        cropPath = savedInstanceState.getString("cropPath");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed step ends the flow here with no message, and the stored paths keep
        // their last values.
        if (resultCode != RESULT_OK) return;
        if (requestCode == CameraPhoto.CAMERA_REQUEST_CODE) {
            // The camera returns no data URI because EXTRA_OUTPUT was set, so the image is found
            // again through cameraPath.
            crop(Uri.fromFile(new File(cameraPath)));
        } else if (requestCode == CameraPhoto.ALBUM_REQUEST_CODE) {
            // A gallery pick returns the chosen image's URI in data, and it goes straight to crop.
            crop(data.getData());
        } else if (requestCode == CameraPhoto.CROP_REQUEST) {
            // The new image is shown locally first. The same file is then decoded and
            // Base64-encoded as the upload body.
            ImageLoader.display(mContext, cropPath, ivHead);
            setHead(Bitmap2Base64Util.getData(BitmapFactory.decodeFile(cropPath)));
        }
    }

    private void setHead(String data) {
        ProDialogUtil.show(mContext);
        // A service instance is created for this call. It sends the stored user id together with
        // the encoded image text.
        Call<BaseBean> headCall = XYZUrlClient.creatService(API.setHead.class).setHead(User.getUserId(mContext), data);
        headCall.enqueue(new BaseCallBack() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                // BaseCallBack's own response handling runs before the success check.
                super.onResponse(call, response);
                // Only state 200 counts as success. Any other reply leaves the screen open, still
                // showing the locally cropped image.
                if (response.body() != null && response.body().getState() == 200) {
                    EventBus.getDefault().post(new PersonInfoUpdata(true));
                    finish();
                }
            }
        });
        // The call is registered so that BaseActivity cancels it in onDestroy if it is still
        // pending.
        addRequest(headCall);
    }
}
