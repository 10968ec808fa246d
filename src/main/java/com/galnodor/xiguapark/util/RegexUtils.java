/*
 * Checks email text against one regular expression.
 */
package com.galnodor.xiguapark.util;

public class RegexUtils {

    /**
     * 邮箱格式是否正确
     */
    public static boolean checkEmail(String email) {
        // The whole string must match, and a null email throws NullPointerException.
        return email.matches("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");
    }
}
