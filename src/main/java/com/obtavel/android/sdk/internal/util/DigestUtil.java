/*
 * Turns a string into the lowercase hex SHA-1 of its UTF-8 bytes.
 */
package com.obtavel.android.sdk.internal.util;

import java.math.BigInteger;
import java.security.MessageDigest;

public final class DigestUtil {

    public static String getSHA1Digest(String text) {
        try {
            // BigInteger with signum 1 reads the digest as unsigned, and %040x pads to 40 digits
            // so leading zero bytes are kept.
            return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
