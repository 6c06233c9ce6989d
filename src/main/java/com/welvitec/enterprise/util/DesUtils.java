package com.welvitec.enterprise.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Decrypts the DES-encrypted bodies of the ...ASCII endpoints: Base64 text, DES/ECB/PKCS5Padding
 * with KEY, UTF-8 plaintext. Returns null when the text cannot be decrypted.
 */
public class DesUtils {

    public static final String KEY = "Hdc#2017";

    public static String decryptDES(String text) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
            return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
