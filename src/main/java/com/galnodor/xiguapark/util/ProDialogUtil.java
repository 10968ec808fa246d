package com.galnodor.xiguapark.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProDialogUtil {

    /**
     * Only one dialog is tracked; calling show twice replaces the reference and the earlier dialog
     * is no longer closed.
     */
    private static ProgressDialog mDialog;

    private ProDialogUtil() {
    }

    public static void show(Context context) {
        mDialog = new ProgressDialog(context);
        // Not cancelable, so only close() dismisses it.
        mDialog.setCancelable(false);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.show();
    }

    public static void close() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.cancel();
        }
    }
}
