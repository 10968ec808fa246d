package com.galnodor.xiguapark.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProDialogUtil {

    /**
     * Only one dialog is tracked; show closes the earlier one before it replaces the reference.
     */
    private static ProgressDialog mDialog;

    private ProDialogUtil() {
    }

    public static void show(Context context) {
        close();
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
