/*
 * Thin wrappers over AesCipher that return null or "" instead of throwing. decryptBytes also
 * returns null for empty input, where AesCipher returns an empty array.
 */
package com.drarorix.statics.g;

import android.text.TextUtils;

public class CryptoUtil {

    public static byte[] decryptBytes(String key, String content) {
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(key)) {
            try {
                return AesCipher.decrypt(key, content);
            } catch (Exception e) {
                return null;
            }
        }
        // Empty content or key gives null here, so callers can treat empty input and a failed
        // decryption the same way.
        return null;
    }

    public static String encryptString(String key, String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        } else {
            try {
                return AesCipher.encrypt(key, content);
            } catch (Exception e) {
                return "";
            }
        }
    }
}
