/*
 * Collects an email, a vehicle picked from a spinner and four photos, then sends them as one
 * verification request. onCreate binds the views, wires the listeners and fetches the user's
 * vehicles into the spinner. Tapping an image stores that view's id in flag_iv and opens a bottom
 * popup to take or pick a photo. onActivityResult then uses flag_iv to route the photo's path and
 * encoded data into the matching slot. The slot fields survive recreation through the saved-state
 * bundle, and submit checks email, plate and all four data strings before calling the API,
 * finishing on state 200.
 */
package com.galnodor.xiguapark.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.galnodor.xiguapark.R;
import com.galnodor.xiguapark.application.User;
import com.galnodor.xiguapark.base.BaseActivity;
import com.galnodor.xiguapark.constant.API;
import com.galnodor.xiguapark.constant.BaseBeanCallBack;
import com.galnodor.xiguapark.constant.BaseCallBack;
import com.galnodor.xiguapark.constant.CameraPhoto;
import com.galnodor.xiguapark.constant.bean.BaseBean;
import com.galnodor.xiguapark.constant.bean.GetVehicle;
import com.galnodor.xiguapark.module.image.ImageLoader;
import com.galnodor.xiguapark.module.urlClient.XYZUrlClient;
import com.galnodor.xiguapark.util.BitmapUtil;
import com.galnodor.xiguapark.util.InfoOKUtil;
import com.galnodor.xiguapark.util.ProDialogUtil;
import com.galnodor.xiguapark.util.RegexUtils;
import com.galnodor.xiguapark.util.ToastUtil;
import com.galnodor.xiguapark.util.Uri2Path;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class InfoAttestActivity extends BaseActivity {


    private View vMain;
    private EditText etEmail;
    private ImageView ivJS_Up, ivJS_Down, ivXS_Up, ivXS_Down;
    private Button btnSubmit;
    private MaterialSpinner spinnerVehicle;
    private List<GetVehicle> vehicleList;
    /**
     * Id of the image view tapped last; it stays 0 until the first tap, and 0 matches no case in
     * onActivityResult, so a result then fills no slot.
     */
    private int flag_iv;
    /**
     * File the camera is told to write to; set before the camera starts so onActivityResult can
     * read the same file back.
     */
    private String cameraPath;
    /**
     * Encoded photo data per slot; these four strings are what submit checks and sends.
     */
    private String dataJS_Up, dataJS_Down, dataXs_Up, dataXs_Down;
    /**
     * File path per slot, used only to show the image and to redisplay it after recreation.
     */
    private String pathJS_Up, pathJS_Down, pathXs_Up, pathXs_Down;
    /**
     * Built on first use in showPhotoPickPW and reused afterwards.
     */
    private PopupWindow PWPhotoPick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infoattest);
        initToolBar("资料认证", null, null, null);
        // A second, separate inflation of the screen layout, used only as the view passed to
        // showAtLocation.
        vMain = View.inflate(mContext, R.layout.activity_infoattest, null);
        initView();
        setView();
        // Runs after initView because its callback writes into spinnerVehicle.
        getVehicle();
    }

    private void initView() {
        etEmail = (EditText) getView(R.id.infoattest_email);
        ivJS_Up = (ImageView) getView(R.id.infoattest_jiashi_up);
        ivJS_Down = (ImageView) getView(R.id.infoattest_jiashi_down);
        ivXS_Up = (ImageView) getView(R.id.infoattest_xingshi_up);
        ivXS_Down = (ImageView) getView(R.id.infoattest_xingshi_down);
        btnSubmit = (Button) getView(R.id.infoattest_submit);
        spinnerVehicle = (MaterialSpinner) getView(R.id.infoattest_spinner);
    }

    private void setView() {
        ivJS_Up.setOnClickListener(v -> {
            flag_iv = ivJS_Up.getId();
            showPhotoPickPW();
        });
        ivJS_Down.setOnClickListener(v -> {
            flag_iv = ivJS_Down.getId();
            showPhotoPickPW();
        });
        ivXS_Up.setOnClickListener(v -> {
            flag_iv = ivXS_Up.getId();
            showPhotoPickPW();
        });
        ivXS_Down.setOnClickListener(v -> {
            flag_iv = ivXS_Down.getId();
            showPhotoPickPW();
        });
        btnSubmit.setOnClickListener(v -> upInfoAttest());
    }

    /**
     * 获取车辆信息
     */
    private void getVehicle() {
        ProDialogUtil.show(mContext);
        Call<BaseBean<List<GetVehicle>>> getVehicleCall = XYZUrlClient.creatService(API.getVehicle.class).
                getVehicle(User.getUserId(mContext));
        getVehicleCall.enqueue(new BaseBeanCallBack<List<GetVehicle>>() {
            @Override
            public void onResponse(Call<BaseBean<List<GetVehicle>>> call, Response<BaseBean<List<GetVehicle>>> response) {
                super.onResponse(call, response);
                // The body or result can be null, or the result empty; the spinner then keeps no
                // items and submit stops at the empty plate check.
                vehicleList = response.body() == null ? null : response.body().getResult();
                if (vehicleList != null && vehicleList.size() > 0) {
                    ArrayList<String> arrayList = new ArrayList<>();
                    for (GetVehicle vehicle : vehicleList) {
                        // Items are added in vehicleList order, so the spinner's selected index
                        // maps straight back to vehicleList in upInfoAttest.
                        arrayList.add(vehicle.getVehicleno());
                    }
                    spinnerVehicle.setItems(arrayList);
                }
            }
        });

    }

    /**
     * 底部弹窗
     */
    private void showPhotoPickPW() {
        // The popup and its listeners are created once; later calls only show it again.
        if (PWPhotoPick == null) {
            View pwView = View.inflate(mContext, R.layout.infoattest_pw_clickphoto, null);
            PWPhotoPick = new PopupWindow(pwView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            PWPhotoPick.setAnimationStyle(R.style.PWAnimaBottom);
            // Touches that the buttons do not consume reach this root listener, which dismisses
            // the popup; returning true consumes them.
            pwView.setOnTouchListener((v, event) -> {
                if (pwView != null && pwView.isShown()) {
                    PWPhotoPick.dismiss();
                }
                return true;
            });
            PWPhotoPick.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pwView.findViewById(R.id.infoattest_clickphoto_cancel).setOnClickListener(v -> PWPhotoPick.dismiss());
            pwView.findViewById(R.id.infoattest_clickphoto_take).setOnClickListener(v -> {
                takePhoto();
                PWPhotoPick.dismiss();
            });
            pwView.findViewById(R.id.infoattest_clickphoto_pick).setOnClickListener(v -> {
                pickPhoto();
                PWPhotoPick.dismiss();
            });
        }
        PWPhotoPick.showAtLocation(vMain, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 跳转至相机照相
     */
    private void takePhoto() {
        // With storage not mounted only a toast is shown, no camera starts and cameraPath keeps
        // its old value.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The millisecond timestamp gives each capture its own file, so a new photo does not
            // overwrite the file shown in another slot.
            cameraPath = CameraPhoto.SAVED_IMAGE_DIR_PATH + System.currentTimeMillis() + ".png";
            Intent intent = new Intent();
            intent.setAction("android.media.action.IMAGE_CAPTURE");
            File dir = new File(CameraPhoto.SAVED_IMAGE_DIR_PATH);
            // The directory must exist before the camera can write the file into it.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The authority string must match a FileProvider declared for the app, or
            // getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(this, "com.galnodor.xiguapark.fileprovider", new File(cameraPath));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, CameraPhoto.CAMERA_REQUEST_CODE);
        } else {
            ToastUtil.showShortToast("请确认已经插入SD卡");
        }
    }

    /**
     * 跳转至相册选择照片
     */
    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, CameraPhoto.ALBUM_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns leave every slot as it was.
        if (resultCode == RESULT_OK) {//如果返回数据
            // The camera returns with the request code that takePhoto passed to
            // startActivityForResult.
            if (requestCode == CameraPhoto.CAMERA_REQUEST_CODE) {//照相后返回的intent
                // The photo is first shrunk by getSmallBitmap, then turned into the string that
                // submit sends.
                String ivData = BitmapUtil.getData(BitmapUtil.getSmallBitmap(cameraPath));//解析数据
                // Routes the result by the tapped view. For example, tapping ivXS_Down sets
                // flag_iv to R.id.infoattest_xingshi_down, so this photo fills pathXs_Down and
                // dataXs_Down and shows in ivXS_Down.
                switch (flag_iv) {
                    case R.id.infoattest_jiashi_up://根据点击显示图片
                        ImageLoader.display(mContext, cameraPath, ivJS_Up);
                        pathJS_Up = cameraPath;
                        dataJS_Up = ivData;
                        break;
                    case R.id.infoattest_jiashi_down:
                        ImageLoader.display(mContext, cameraPath, ivJS_Down);
                        pathJS_Down = cameraPath;
                        dataJS_Down = ivData;
                        break;
                    case R.id.infoattest_xingshi_up:
                        ImageLoader.display(mContext, cameraPath, ivXS_Up);
                        pathXs_Up = cameraPath;
                        dataXs_Up = ivData;
                        break;
                    case R.id.infoattest_xingshi_down:
                        ImageLoader.display(mContext, cameraPath, ivXS_Down);
                        pathXs_Down = cameraPath;
                        dataXs_Down = ivData;
                        break;
                }

            } else if (requestCode == CameraPhoto.ALBUM_REQUEST_CODE) {//选择照片后返回的intent
                // The picker returns a content Uri, which Uri2Path turns into a file path before
                // it is decoded and displayed.
                Uri uri = data.getData();//获取照片的Uri
                String absoultePath = Uri2Path.getAbsolutePath(mContext, uri);//拿到绝对路径
                String ivData = BitmapUtil.getData(BitmapUtil.getSmallBitmap(absoultePath));//解析数据
                // Same slot routing as the camera branch, using the picked file's path.
                switch (flag_iv) {
                    case R.id.infoattest_jiashi_up://根据点击显示图片
                        ImageLoader.display(mContext, absoultePath, ivJS_Up);
                        pathJS_Up = absoultePath;
                        dataJS_Up = ivData;
                        break;
                    case R.id.infoattest_jiashi_down:
                        ImageLoader.display(mContext, absoultePath, ivJS_Down);
                        pathJS_Down = absoultePath;
                        dataJS_Down = ivData;
                        break;
                    case R.id.infoattest_xingshi_up:
                        ImageLoader.display(mContext, absoultePath, ivXS_Up);
                        pathXs_Up = absoultePath;
                        dataXs_Up = ivData;
                        break;
                    case R.id.infoattest_xingshi_down:
                        ImageLoader.display(mContext, absoultePath, ivXS_Down);
                        pathXs_Down = absoultePath;
                        dataXs_Down = ivData;
                        break;
                }
            }
        }
    }


    /**
     * 保存已选图片的路径和数据
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Each key is the field's own name; onRestoreInstanceState reads the same keys, so
        // renaming one side means renaming the other.
        super.onSaveInstanceState(outState);
        outState.putString("pathJS_Up", pathJS_Up);
        outState.putString("pathJS_Down", pathJS_Down);
        outState.putString("pathXs_Down", pathXs_Down);
        outState.putString("pathXs_Up", pathXs_Up);

        outState.putString("dataJS_Up", dataJS_Up);
        outState.putString("dataJS_Down", dataJS_Down);
        outState.putString("dataXs_Up", dataXs_Up);
        outState.putString("dataXs_Down", dataXs_Down);
        // The camera's file and the tapped slot, for a capture that returns to a rebuilt activity.
        outState.putString("cameraPath", cameraPath);
        outState.putInt("flag_iv", flag_iv);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        dataJS_Up = savedInstanceState.getString("dataJS_Up");
        dataJS_Down = savedInstanceState.getString("dataJS_Down");
        dataXs_Up = savedInstanceState.getString("dataXs_Up");
        dataXs_Down = savedInstanceState.getString("dataXs_Down");
        pathJS_Up = savedInstanceState.getString("pathJS_Up");
        pathJS_Down = savedInstanceState.getString("pathJS_Down");
        pathXs_Up = savedInstanceState.getString("pathXs_Up");
        pathXs_Down = savedInstanceState.getString("pathXs_Down");
        cameraPath = savedInstanceState.getString("cameraPath");
        // With the key absent, getInt returns 0, which selects no slot.
        flag_iv = savedInstanceState.getInt("flag_iv");
        // The image views already exist here because onCreate, which calls initView, runs before
        // onRestoreInstanceState.
        ImageLoader.display(mContext, pathJS_Up, ivJS_Up);
        ImageLoader.display(mContext, pathJS_Down, ivJS_Down);
        ImageLoader.display(mContext, pathXs_Up, ivXS_Up);
        ImageLoader.display(mContext, pathXs_Down, ivXS_Down);
    }


    /**
     * 上传资料认证信息
     */
    private void upInfoAttest() {
        // Checks run in order: email non-empty and matching the regex, then a plate chosen, then
        // all four photos present. The first failing check shows its toast and nothing is sent.
        if (!InfoOKUtil.isEmpty(etEmail) && RegexUtils.checkEmail(etEmail.getText().toString())) {
            // An empty spinner text means no vehicle was loaded or chosen, so the vehicleList
            // lookup below is never reached in that case.
            if (TextUtils.isEmpty(spinnerVehicle.getText().toString())) {
                ToastUtil.showShortToast("请选择要认证的车牌号!");
            } else {
                if (!TextUtils.isEmpty(dataJS_Up) && !TextUtils.isEmpty(dataJS_Down) && !TextUtils.isEmpty(dataXs_Up) && !TextUtils.isEmpty(dataXs_Down)) {
                    // The selected index is the position in vehicleList, because the spinner items
                    // were added in the same order in getVehicle.
                    String vehicleid = vehicleList.get(spinnerVehicle.getSelectedIndex()).getVehicleid();
                    // The call sends the four photo strings, the email text, the stored user id
                    // and the chosen vehicle id.
                    Call<BaseBean> upInfoAttestCall = XYZUrlClient.creatService(API.upInfoAttest.class).
                            upInfoAttest(dataJS_Up, dataJS_Down, dataXs_Up, dataXs_Down, etEmail.getText().
                                    toString(), User.getUserId(mContext), vehicleid);
                    upInfoAttestCall.enqueue(new BaseCallBack() {
                        @Override
                        public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                            super.onResponse(call, response);
                            // Only state 200 closes the screen. Any other reply, or an empty body,
                            // keeps the form and its filled slots so the user can submit again.
                            if (response.body() != null && response.body().getState() == 200) {
                                finish();
                            }
                        }
                    });
                } else {
                    ToastUtil.showShortToast("请完善认证信息!");
                }
            }
        } else {
            ToastUtil.showShortToast("请填写正确邮箱!");
        }
    }
}
