package com.melvara.base.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {

    private AES() {
    }

    /**
     * Decrypts Base64 text with AES/CBC/PKCS5Padding; key and iv are used as their UTF-8 bytes,
     * so both must be 16 bytes (the key may also be 24 or 32). Throws on a bad key or input.
     */
    public static String Decrypt(String src, String key, String iv) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The iv must be the one used to encrypt, or the first block comes out wrong. A wrong key
        // usually fails in doFinal on the padding check.
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        byte[] plain = cipher.doFinal(Base64.decode(src, Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
