package com.mitanor.goodluck.base;

/**
 * Base64 decoding of the channel block; ignores line breaks and padding.
 */
public class Base64 {

    public static byte[] decodeFast(byte[] bytes) {
        // DEFAULT skips line breaks; malformed input throws IllegalArgumentException.
        return android.util.Base64.decode(bytes, android.util.Base64.DEFAULT);
    }
}
