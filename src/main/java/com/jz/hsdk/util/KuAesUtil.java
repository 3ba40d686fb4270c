package com.jz.hsdk.util;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for values kept in the settings: the key is the first 16 bytes of the SHA-256 of the given key text,
 * the cipher text is Base64.
 */
public class KuAesUtil {
    public static final int ENCRYPT = 1;
    public static final int DECRYPT = 2;

    /**
     * @param mode 1 encrypt, 2 decrypt; empty text in gives empty text out, as does a failure
     */
    public static String crypt(String text, String key, int mode) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
            if (mode == ENCRYPT) {
                cipher.init(Cipher.ENCRYPT_MODE, keySpec);
                return CryptoUtil.encode(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(CryptoUtil.decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            KuLog.e("KuAesUtil crypt failed: " + e.getMessage(), e);
            return "";
        }
    }
}
