/*
 * Request codes and a photo folder for camera, album and crop flows.
 */
package com.galnodor.xiguapark.constant;

import android.os.Environment;

/**
 * 相机拍照和相册选取的一些常数
 */
public class CameraPhoto {
    public static final int ALBUM_REQUEST_CODE = 1;
    public static final int CROP_REQUEST = 2;
    public static final int CAMERA_REQUEST_CODE = 3;
    /**
     * Ends with "/" so file names append directly.
     */
    public static String SAVED_IMAGE_DIR_PATH = Environment.getExternalStorageDirectory().getPath() + "/XiGua/camera/";
}
