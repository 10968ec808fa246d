/*
 * Puts an image into an ImageView from either a web URL or a local file path. A null or empty path
 * leaves the view untouched.
 */
package com.galnodor.xiguapark.module.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.galnodor.xiguapark.util.BitmapUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 显示本地图片或网络图片
 */
public class ImageLoader {
    /**
     * Bound to the main looper, because views may only be changed on the main thread.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void display(Context context, String path, ImageView imageView) {
        if (TextUtils.isEmpty(path)) return;
        if (path.startsWith("http://") || path.startsWith("https://")) {
            //网络图片在子线程下载，在主线程显示
            new Thread(() -> {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
                    InputStream in = conn.getInputStream();
                    // decodeStream returns null when the bytes are not an image, and the view is
                    // then left as it was.
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    conn.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                // A new thread is started for every remote call. The bitmap is posted to the main
                // thread only if decoding succeeded.
                if (result != null) mHandler.post(() -> imageView.setImageBitmap(result));
            }).start();
        } else {
            // The local file is decoded right away on the calling thread, at reduced size.
            imageView.setImageBitmap(BitmapUtil.getSmallBitmap(path));
        }
    }
}
