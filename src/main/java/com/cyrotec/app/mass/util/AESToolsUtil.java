package com.cyrotec.app.mass.util;

import android.util.Base64;

import com.cyrotec.app.mass.manager.ClientConfigManager;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the page's values: AES/ECB/PKCS5Padding, Base64, with the configured key.
 */
public class AESToolsUtil {

    /**
     * The plain text, or null when data can't be decrypted.
     */
    public static String decrypt(String data) {
        try {
            SecretKeySpec key = new SecretKeySpec(
                    ClientConfigManager.getAesKey().getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
