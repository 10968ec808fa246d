/*
 * Turns a Bitmap into Base64 text holding low-quality JPEG bytes.
 */
package com.galnodor.xiguapark.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class Bitmap2Base64Util {
    public static String getData(Bitmap bit){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 30 of 100 shrinks the output at the cost of detail.
        bit.compress(Bitmap.CompressFormat.JPEG, 30, baos);

        byte[] appicon = baos.toByteArray();// 转为byte数组

        // DEFAULT flags wrap the text with line breaks.
        return Base64.encodeToString(appicon,Base64.DEFAULT);
    }
}
