package com.eldanor.net.core;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /** null 显示为空串 */
    public static String formatString(String str) {
        return str == null ? "" : str;
    }

    /** 手机号中间四位显示为 * */
    public static String hidePhoneNo(String phone) {
        if (phone == null || phone.length() < 11) {
            return formatString(phone);
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static String getErrorInfo(Exception e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
