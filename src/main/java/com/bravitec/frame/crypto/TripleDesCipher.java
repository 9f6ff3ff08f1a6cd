/*
 * Encrypts and decrypts byte arrays with Triple DES in ECB mode with PKCS5 padding, using raw key
 * bytes such as those from generateKey. Every call rebuilds the key through toKey and gets a fresh
 * Cipher, so no state is shared between calls.
 */
package com.bravitec.frame.crypto;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public abstract class TripleDesCipher {
    public static final String ALGORITHM = "DESede";
    public static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    private static Key toKey(byte[] key) throws Exception {
        // DESedeKeySpec uses the first 24 bytes of the array and throws InvalidKeyException for
        // fewer than 24.
        DESedeKeySpec spec = new DESedeKeySpec(key);
        SecretKeyFactory factory = SecretKeyFactory.getInstance(ALGORITHM);
        return factory.generateSecret(spec);
    }

    public static byte[] generateKey() throws Exception {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(ALGORITHM);
        // 168 bits of effective key; the encoded form is 24 bytes, including DES parity bits.
        keyGenerator.init(168);
        return keyGenerator.generateKey().getEncoded();
    }

    public static byte[] encrypt(byte[] srcBytes, byte[] key) throws Exception {
        Key sKey = toKey(key);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, sKey);
        // PKCS5 padding rounds the output up to the next multiple of 8 bytes, so 10 bytes of input
        // become 16 and 8 bytes become 16.
        return cipher.doFinal(srcBytes);
    }

    public static byte[] decrypt(byte[] encryptedBytes, byte[] key) throws Exception {
        Key sKey = toKey(key);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, sKey);
        return cipher.doFinal(encryptedBytes);
    }
}
