/*
 * Encrypts and decrypts strings and file streams with AES. aesEncrypt and aesDecrypt work on
 * Base64 text in GCM mode with a random IV stored in front of the ciphertext. createCipher, crypt
 * and the two file methods instead turn a password into a 16-byte key with md5Bytes and push a
 * stream through the plain "AES" transformation block by block. decryptFileAsync wraps crypt in a
 * runnable handed to ThreadUtils and reports the outcome through ResultCallback.
 */
package com.bravitec.frame.crypto;

import android.util.Base64;
import android.util.Log;

import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.util.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesFileCipher {

    /**
     * Log tag shared by Log and LogUtils calls in this class.
     */
    static final String TAG = "AesFileCipher";

    /**
     * createCipher only compares against ENCRYPT_MODE, so DECRYPT_MODE or any other value selects
     * decryption; both values equal Cipher's own mode constants.
     */
    public static final int ENCRYPT_MODE = 1;
    public static final int DECRYPT_MODE = 2;

    /**
     * Password that decryptFileAsync hands to crypt; it passes through md5Bytes, so any length
     * yields a 16-byte key.
     */
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";

    /**
     * Appended to the input only when digestString is asked for SHA-1.
     */
    private static final String SALT = "YOUR_SALT";
    private static final String AES_ALGORITHM = "AES";
    private static final String AES_GCM = "AES/GCM/NoPadding";
    /**
     * Size of the random IV, which is also the offset where ciphertext and tag begin in the
     * encoded bytes.
     */
    private static final int GCM_IV_LENGTH = 12;

    /**
     * 对某个字符串进行MD5或SHA-1摘要
     *
     * @param src       被摘要的单个字符串
     * @param algorithm 选取摘要算法
     * @return 产生摘要的字符串(Base64转码)
     */
    public static String digestString(final String src, final String algorithm) {
        try {
            String estring;
            // Any other algorithm name, such as MD5, digests src alone; an unknown name makes
            // getInstance throw and the method returns null.
            if ("SHA-1".equals(algorithm)) estring = src + SALT;
            else estring = src;
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(estring.getBytes());
            byte[] msgDigest = md.digest();
            // NO_WRAP keeps the Base64 result on one line with no trailing newline.
            return new String(Base64.encode(msgDigest, Base64.NO_WRAP));
        } catch (NoSuchAlgorithmException nsaae) {
            return null;
        }
    }

    /**
     * Returns the 16-byte MD5 of the input's default-charset bytes, or null for null input;
     * createCipher uses it as an AES-128 key.
     */
    public static byte[] md5Bytes(String input) {
        if (input == null) {
            return null;
        }
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(input.getBytes());
        } catch (NoSuchAlgorithmException e) {
        }
        return digest.digest();
    }

    public static String aesEncrypt(String str, String key) {

        try {

            // The key bytes are used directly, so they must be 16, 24 or 32 bytes long; any other
            // length makes init throw, and the catch returns null.
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), AES_ALGORITHM);

            Cipher cipher = Cipher.getInstance(AES_GCM);
            byte[] byteContent = str.getBytes("utf-8");
            byte[] iv = new byte[GCM_IV_LENGTH];
            // A fresh IV per call means encrypting the same text twice gives different output.
            new SecureRandom().nextBytes(iv);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new GCMParameterSpec(128, iv));
            // 输出为随机IV后接密文和校验标签
            byte[] encryptedBytes = new byte[GCM_IV_LENGTH + cipher.getOutputSize(byteContent.length)];
            System.arraycopy(iv, 0, encryptedBytes, 0, GCM_IV_LENGTH);
            cipher.doFinal(byteContent, 0, byteContent.length, encryptedBytes, GCM_IV_LENGTH);

            return new String(Base64.encode(encryptedBytes, Base64.NO_WRAP));
        } catch (Exception ex) {
            return null;
        }

    }

    public static String aesDecrypt(String encryptText, String key) {

        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), AES_ALGORITHM);
            Cipher cipher = Cipher.getInstance(AES_GCM);
            // 密文为aesEncrypt产生的Base64字符串
            byte[] encryptedBytes = Base64.decode(encryptText, Base64.NO_WRAP);
            // The IV is read back from the first 12 bytes, and the 128-bit tag length must match
            // the one aesEncrypt used.
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new GCMParameterSpec(128, encryptedBytes, 0, GCM_IV_LENGTH));
            // doFinal checks the tag, so a wrong key, altered text or input shorter than the IV
            // throws, and the catch turns that into null.
            byte[] originalBytes = cipher.doFinal(encryptedBytes, GCM_IV_LENGTH, encryptedBytes.length - GCM_IV_LENGTH);

            return new String(originalBytes);
        } catch (Exception ex) {
            return null;
        }

    }

    /**
     * @param key    密钥
     * @param opMode 加密或解密模式
     * @return AES有秘钥已初始化好的Cipher对象
     */
    public static Cipher createCipher(String key, int opMode) {
        try {
            // Encrypting and decrypting with the same password gives the same MD5-derived key.
            SecretKeySpec aesKey = new SecretKeySpec(md5Bytes(key), AES_ALGORITHM);
            // "AES" without mode or padding takes the provider's default; crypt sizes its buffers
            // from this cipher's block size.
            Cipher cipher = Cipher.getInstance(AES_ALGORITHM);
            if (opMode == ENCRYPT_MODE) {//加密模式
                cipher.init(Cipher.ENCRYPT_MODE, aesKey);
            } else {//解密模式
                cipher.init(Cipher.DECRYPT_MODE, aesKey);
            }
            return cipher;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * @param fis  原文件流
     * @param fos  目标文件流
     * @param key  密钥
     * @param mode 加密或解密模式
     * @throws IOException
     * @throws GeneralSecurityException
     */
    public static void crypt(InputStream fis, OutputStream fos,
                             String key, int mode) throws IOException, GeneralSecurityException {
        Cipher cipher = createCipher(key, mode);

        int blockSize = cipher.getBlockSize();
        // outBytes holds one block's worth of output for the update calls in the loop.
        int outputSize = cipher.getOutputSize(blockSize);
        byte[] inBytes = new byte[blockSize];
        byte[] outBytes = new byte[outputSize];

        int inLength = 0;
        boolean more = true;
        // The loop keeps going only while a read fills the whole block; the first shorter read, or
        // -1 at end of stream, leaves the leftover in inBytes.
        while (more) {
            inLength = fis.read(inBytes);
            if (inLength == blockSize) {
                // update can return fewer bytes than it took in, for example when decryption holds
                // back a block for padding, so only outLength bytes are written.
                int outLength = cipher.update(inBytes, 0, blockSize, outBytes);
                fos.write(outBytes, 0, outLength);
            } else {
                more = false;
            }
        }
        Log.i(TAG, "inLength:" + inLength);
        // Example: a 40-byte input runs two 16-byte updates, then the third read returns 8, so
        // doFinal gets those 8 bytes; -1 or 0 uses the no-argument doFinal to flush buffered data.
        if (inLength > 0)
            outBytes = cipher.doFinal(inBytes, 0, inLength);
        else
            outBytes = cipher.doFinal();
        // The caller owns both streams; crypt neither flushes nor closes them.
        fos.write(outBytes);
    }

    /**
     * Decrypts one fixed input path to a fixed output path with a fixed password, closing both
     * streams in finally.
     */
    public static void decryptSampleFile() {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(new File("E:\\upload\\file\\c8b23e77-d111-4488-9602-d716a09257b2.xlsx"));
            outputStream = new FileOutputStream(new File("E:\\upload\\file\\124545655.xlsx"));
            crypt(inputStream, outputStream, "123456", DECRYPT_MODE);
        } catch (IOException e) {
            // 忽略,流在finally中关闭
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 在后台线程中解密文件,结果通过回调返回
     */
    public static void decryptFileAsync(final String srcFile, final String desFile, ResultCallback callbak) {
        // The callback is invoked inside this runnable, so it runs on whatever thread ThreadUtils
        // uses, not on the caller's thread.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                File temFile = new File(desFile);
                Log.i(TAG, "temFile:" + temFile.exists());
                // A leftover output file is removed first so the result holds only this run's
                // output.
                if (temFile.exists()) {
                    temFile.delete();
                }
                FileInputStream inputStream = null;
                FileOutputStream outputStream = null;
                try {
                    inputStream = new FileInputStream(srcFile);
                    outputStream = new FileOutputStream(desFile);
                    long currentTime = System.currentTimeMillis();
                    crypt(inputStream, outputStream, SECRET_KEY, DECRYPT_MODE);
                    // Elapsed milliseconds for the decryption alone are logged.
                    long time = System.currentTimeMillis() - currentTime;
                    LogUtils.info(TAG, "TIME:" + time);
                    // On success msg carries the output path; the failure branches pass a message
                    // text instead, and a null callback is simply skipped.
                    if (callbak != null)
                        callbak.onResult(true, desFile);
                } catch (FileNotFoundException e) {
                    LogUtils.error(TAG, "FileNotFoundException", e);
                    e.printStackTrace();
                    if (callbak != null)
                        callbak.onResult(false, "找不到文件");
                } catch (IOException e) {
                    LogUtils.error(TAG, "IOException", e);
                    e.printStackTrace();
                    if (callbak != null)
                        callbak.onResult(false, "解密文件失败");
                } catch (GeneralSecurityException e) {
                    LogUtils.error(TAG, "GeneralSecurityException", e);
                    e.printStackTrace();
                    if (callbak != null)
                        callbak.onResult(false, "解密文件失败");
                } finally {
                    // Each stream is closed in its own try so that a failure closing the input
                    // still lets the output close.
                    if (inputStream != null) try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (outputStream != null) try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * When result is true, msg is the output file path; when it is false, msg is a short error
     * text.
     */
    public interface ResultCallback {
        public void onResult(boolean result, String msg);
    }
}
