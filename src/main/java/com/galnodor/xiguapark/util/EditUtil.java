/*
 * Attaches a watcher that rebuilds the text after every edit. It keeps digits and the first dot
 * and drops everything else.
 */
package com.galnodor.xiguapark.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class EditUtil {

    /**
     * 价格输入框：只留数字和一个小数点，小数点后最多两位
     */
    public static void setPricePoint(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                StringBuilder sb = new StringBuilder();
                int point = -1;
                for (char c : text.toCharArray()) {
                    if (c >= '0' && c <= '9') {
                        // Digits after the dot are kept only while sb.length() - point is 2 or
                        // less. For "1.2.3", the second dot is dropped and the result is "1.23";
                        // "12.345" becomes "12.34".
                        if (point < 0 || sb.length() - point <= 2) sb.append(c);
                    } else if (c == '.' && point < 0) {
                        point = sb.length();
                        sb.append(c);
                    }
                }
                // Replacing the text fires afterTextChanged again. That second pass finds the text
                // already clean and stops, so the check avoids an endless loop.
                if (!sb.toString().equals(text)) s.replace(0, s.length(), sb);
            }
        });
    }
}
