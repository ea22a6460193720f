// Stand-in for the maker's native security library (com.zaldavex.safety), which is not served and cannot load
// here: deterministic AES encryption of stored values per namespace, and an HMAC-SHA256 request token.
package com.zaldavex.safety;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Safety {
    private Safety() {
    }

    /**
     * Encrypts with a key and IV derived from the app package and the namespace, so the same input
     * always gives the same output (stored keys are looked up by their encrypted form).
     */
    public static String encrypt(Context context, String namespace, String value) {
        if (value == null) return null;
        try {
            byte[] out = cipher(context, namespace, Cipher.ENCRYPT_MODE).doFinal(value.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    /**
     * Reverses {@link #encrypt}; text that was not produced by it gives null.
     */
    public static String decrypt(Context context, String namespace, String raw) {
        if (raw == null || raw.isEmpty()) return raw;
        try {
            byte[] plain = cipher(context, namespace, Cipher.DECRYPT_MODE).doFinal(Base64.decode(raw, Base64.NO_WRAP));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The X-Token the web pages send with their requests: HMAC-SHA256 over the request fields,
     * keyed with the user token, as upper-case hex.
     */
    public static String generateXToken(Context context, boolean debug, int appType, int langType, long xUid,
                                        String userToken, String appVersion, String mobileType, String devId,
                                        String devInfo, String netType, String transId, long requestId, long timeStamp) {
        String message = String.join("|", String.valueOf(appType), String.valueOf(langType), String.valueOf(xUid),
                appVersion, mobileType, devId, devInfo, netType, transId, String.valueOf(requestId),
                String.valueOf(timeStamp), debug ? "debug" : "release");
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            String key = (userToken == null ? "" : userToken) + context.getPackageName();
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] digest = mac.doFinal(message.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException("token failed", e);
        }
    }

    private static Cipher cipher(Context context, String namespace, int mode) throws Exception {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        byte[] seed = sha.digest((context.getPackageName() + ":" + namespace).getBytes(StandardCharsets.UTF_8));
        byte[] iv = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(seed, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
