/*
 * Hashes a string's bytes, in the platform default charset, with SHA-1. It returns the digest as
 * uppercase hex, or "" if SHA-1 is unavailable.
 */
package com.fentalor.stock.utils;

import com.yx.basic.utils.log.Logger2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Util {
    public static String sha1Hex(String info) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(info.getBytes());
            byte[] messageDigest = sha1.digest();
            StringBuffer hexString = new StringBuffer();

            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF stops negative bytes from sign-extending. A one-digit result
                // such as "a" for 0x0A gets a leading 0, so 20 digest bytes give 40 characters.
                String shaHex = Integer.toHexString(aMessageDigest & 0xFF);
                if (shaHex.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(shaHex);
            }

            return hexString.toString().toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            Logger2.error("SHAUtil", e);
            return "";
        }
    }
}
