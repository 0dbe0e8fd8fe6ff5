/*
 * Turns each character into a pinyin initial. The character is encoded in GB2312, its two bytes
 * become a section-position code, and the code is found in one of the ranges in SEC_POS_VALUE.
 * Single-byte characters such as ASCII, and codes outside every range, pass through unchanged.
 */
package com.zenbefen.android.factory.util;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母（按 GB2312 一级汉字的区位码分段），用于按字母排序和索引；
 * 非汉字原样保留，查不到的汉字保留原字
 */
public class ListCharacterParser {
    // 各字母第一个汉字的区位码，最后一项为一级汉字的结尾
    private static final int[] SEC_POS_VALUE = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    /**
     * FIRST_LETTER has one entry fewer than SEC_POS_VALUE. Entry i covers codes from
     * SEC_POS_VALUE[i] up to, but not including, SEC_POS_VALUE[i+1], so the i+1 index in the loop
     * stays in bounds.
     */
    private static final String[] FIRST_LETTER = {"a", "b", "c", "d", "e", "f", "g", "h", "j", "k", "l", "m", "n", "o",
            "p", "q", "r", "s", "t", "w", "x", "y", "z"};
    private static ListCharacterParser mInstance;

    public static synchronized ListCharacterParser getInstance() {
        if (mInstance == null) {
            mInstance = new ListCharacterParser();
        }
        return mInstance;
    }

    /**
     * 每个汉字换成它的拼音首字母，如 "南京" 为 "nj"
     */
    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        if (chs == null) {
            return "";
        }
        for (int i = 0; i < chs.length(); i++) {
            String ch = chs.substring(i, i + 1);
            sb.append(getFirstLetter(ch));
        }
        return sb.toString();
    }

    private String getFirstLetter(String ch) {
        try {
            byte[] bytes = ch.getBytes("GB2312");
            if (bytes.length < 2) {
                return ch;
            }
            // Each byte minus 160 gives the section and the position: bytes 176 and 161 give
            // 16*100+1 = 1601, the start of the first range, so the result is "a".
            int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
            for (int i = 0; i < FIRST_LETTER.length; i++) {
                if (code >= SEC_POS_VALUE[i] && code < SEC_POS_VALUE[i + 1]) {
                    return FIRST_LETTER[i];
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ch;
    }
}
