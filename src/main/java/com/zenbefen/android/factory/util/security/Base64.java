/*
 * Decodes Base64 text with Android's DEFAULT flags, returning an empty array for null input.
 */
package com.zenbefen.android.factory.util.security;

/**
 * Base64 解码
 */
public class Base64 {

    public static byte[] decode(String str) {
        if (str == null) {
            return new byte[0];
        }
        return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
    }
}
