/*
 * Decodes image files at reduced size and passes Base64 conversion on to Bitmap2Base64Util.
 */
package com.galnodor.xiguapark.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

    /**
     * 按比例缩小读取图片，宽高不超过约480x800
     */
    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int inSampleSize = 1;
        // The sample size doubles until both sides fit. For a 3000x4000 image, 3000/4 = 750 is
        // still over 480, while at 8 the size is 375x500, so the loop stops at 8. For an
        // unreadable file, outWidth is -1, so the loop stops at 1.
        while (options.outWidth / inSampleSize > 480 || options.outHeight / inSampleSize > 800) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 图片转为Base64文本
     */
    public static String getData(Bitmap bitmap) {
        return Bitmap2Base64Util.getData(bitmap);
    }
}
