/*
 * AES in ECB mode with PKCS7 padding, using the raw bytes of a string key. encrypt produces Base64
 * text without line breaks and then URL-encodes it. decrypt undoes those steps in reverse order:
 * URL-decode, Base64-decode, then decrypt. Failures are caught and reported through the return
 * value, never thrown.
 */
package com.drarorix.statics.g;

import android.text.TextUtils;
import android.util.Base64;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private static final String TRANSFORMATION = "AES/ECB/PKCS7Padding";
    private static final String ALGORITHM = "AES";

    /**
     * Returns an empty array when key or content is empty and null on any failure, such as bad
     * padding, bad Base64 or a wrong key length.
     */
    public static byte[] decrypt(String key, String content) {
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(key)) {
            try {
                Key secretKey = buildKey(key);
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.DECRYPT_MODE, secretKey);
                byte[] encryedContent = Base64.decode(URLDecoder.decode(content, "utf-8").getBytes(), Base64.NO_WRAP);
                return cipher.doFinal(encryedContent);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return new byte[0];
    }

    /**
     * Empty content gives "", and any failure also gives "". A null key makes buildKey throw,
     * which is caught here and gives "".
     */
    public static String encrypt(String key, String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        } else {
            try {
                Key secretKey = buildKey(key);
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.ENCRYPT_MODE, secretKey);
                byte[] encryedContent = cipher.doFinal(content.getBytes());
                return URLEncoder.encode(new String(Base64.encode(encryedContent, Base64.NO_WRAP)), "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    private static Key buildKey(String key) {
        // Key bytes use the platform default charset. AES accepts only 16, 24 or 32 bytes, so a
        // 10-character ASCII key makes cipher.init throw and the caller gets its failure value.
        return new SecretKeySpec(key.getBytes(), ALGORITHM);
    }
}
