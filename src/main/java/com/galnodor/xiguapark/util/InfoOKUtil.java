/*
 * Small checks on input. An empty or null string counts as empty.
 */
package com.galnodor.xiguapark.util;

import android.text.TextUtils;
import android.widget.EditText;

/**
 * 输入信息检查
 */
public class InfoOKUtil {

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isEmpty(EditText editText) {
        return TextUtils.isEmpty(editText.getText().toString());
    }

    /**
     * 不是11位的大陆手机号时返回true
     */
    public static boolean isErroPhone(String phone) {
        // The whole string must match: a 1, then a digit from 3 to 9, then nine more digits. A
        // null phone throws NullPointerException.
        return !phone.matches("^1[3-9]\\d{9}$");
    }
}
