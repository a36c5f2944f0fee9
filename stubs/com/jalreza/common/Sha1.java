/*
 * Stand-in for the AdStir SDK's hash utility, done for real: the SHA-1 of a string's UTF-8 bytes as
 * lower-case hex.
 */
package com.jalreza.common;

import java.security.MessageDigest;

public class Sha1 {

    public static String generate(String value) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(value.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
