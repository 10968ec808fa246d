/*
 * Turns a picked image's Uri into a file path.
 */
package com.galnodor.xiguapark.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class Uri2Path {

    /**
     * 由选中图片的Uri得到文件的绝对路径
     */
    public static String getAbsolutePath(Context context, Uri uri) {
        // A URI without the content scheme, such as a file URI, gives its path directly.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // A content URI is resolved by querying the DATA column of the image provider. The result
        // is null when the cursor is null or has no row.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the provider does not
                // offer that column.
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
