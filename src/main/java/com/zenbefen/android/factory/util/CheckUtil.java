/*
 * Validates mobile numbers, landlines, email addresses and ID card numbers with regular
 * expressions; each check returns false on null or empty input.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 格式检查：手机号、电话、邮箱、身份证
 */
public class CheckUtil {

    // 手机号：1开头的11位数字
    public static boolean checkPHONE(String phone) {
        return !TextUtils.isEmpty(phone) && Pattern.matches("^1\\d{10}$", phone);
    }

    // 固定电话：区号(可带"-")加7到8位号码
    public static boolean checkTEL(String tel) {
        return !TextUtils.isEmpty(tel) && Pattern.matches("^(0\\d{2,3}-?)?\\d{7,8}$", tel);
    }

    public static boolean checkEMAIL(String email) {
        return !TextUtils.isEmpty(email) && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }

    // 身份证：15位数字，或18位(末位可为X)并校验末位
    public static boolean checkIDCard(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        // A 15-digit number is accepted on its format alone, with no check digit to test.
        if (Pattern.matches("^\\d{15}$", id)) {
            return true;
        }
        if (!Pattern.matches("^\\d{17}[\\dXx]$", id)) {
            return false;
        }
        // Only 18-character numbers reach here. The first 17 digits are multiplied by these
        // weights and summed, and the sum mod 11 indexes codes; a remainder of 2, for example,
        // needs a final X, and a lowercase x also passes.
        int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        String codes = "10X98765432";
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weight[i];
        }
        return Character.toUpperCase(id.charAt(17)) == codes.charAt(sum % 11);
    }
}
