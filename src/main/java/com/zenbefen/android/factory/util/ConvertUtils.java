/*
 * Converts strings to int, float and boolean, returning a fallback default instead of throwing. It
 * also turns null and "null" strings into empty text and rounds floats half up to a given number
 * of decimal places.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * 字符串与数值、布尔值的转换；转换不了时取默认值
 */
public class ConvertUtils {

    public static int toInt(String value) {
        return toInt(value, 0);
    }

    // 整数或小数字符串都可以，小数去掉小数部分，如 "12.7" 得 12
    public static int toInt(String value, int defValue) {
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            // Whole numbers parse here; a decimal string throws and falls to the float parse. That
            // cast truncates toward zero, so "-3.9" gives -3, and "3000000000" saturates to
            // Integer.MAX_VALUE.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Float.parseFloat(value.trim());
            } catch (NumberFormatException e1) {
                return defValue;
            }
        }
    }

    public static float toFloat(String value) {
        return toFloat(value, 0f);
    }

    public static float toFloat(String value, float defValue) {
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static boolean toBoolean(String value) {
        return toBoolean(value, false);
    }

    // "1"、"true"、"yes" 为真，"0"、"false"、"no" 为假，其余取默认值
    public static boolean toBoolean(String value, boolean defValue) {
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        // Whitespace is trimmed first, so " Yes " counts as true; digits other than 1 and 0 fall
        // to the default.
        String v = value.trim();
        if ("1".equals(v) || "true".equalsIgnoreCase(v) || "yes".equalsIgnoreCase(v)) {
            return true;
        }
        if ("0".equals(v) || "false".equalsIgnoreCase(v) || "no".equalsIgnoreCase(v)) {
            return false;
        }
        return defValue;
    }

    // null 转成空串
    public static String toString(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    // 返回第一个不为空(也不是 "null")的字符串，都为空时返回空串
    public static String outFirstNotEmpty(String... values) {
        if (values != null) {
            for (String value : values) {
                // The literal text "null" is skipped the same way as null and empty strings.
                if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
                    return value;
                }
            }
        }
        return "";
    }

    // 四舍五入保留 scale 位小数，如 round(7.46f, 1) 得 7.5
    public static float round(float value, int scale) {
        // Float.toString gives the shortest decimal form of the float, so rounding works on the
        // digits as printed rather than on the nearby binary value; a float printed as 2.345
        // therefore rounds to 2.35.
        return new BigDecimal(Float.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
