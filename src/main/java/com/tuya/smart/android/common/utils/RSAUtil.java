package com.tuya.smart.android.common.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public class RSAUtil {
    private static PublicKey sPublicKey;

    /**
     * @param key the decimal modulus and public exponent, one per line
     */
    public static void generateRSAPublicKey(String key) throws Exception {
        String[] parts = key.split("\n");
        RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(parts[0].trim()), new BigInteger(parts[1].trim()));
        sPublicKey = KeyFactory.getInstance("RSA").generatePublic(spec);
    }

    /**
     * Encrypts with the last key generated, RSA with PKCS#1 padding, as Base64 text.
     */
    public static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, sPublicKey);
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
