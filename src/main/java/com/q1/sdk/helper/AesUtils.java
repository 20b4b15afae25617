/*
 * Encrypts and decrypts strings with AES in ECB mode without padding, producing and reading Base64
 * text. encrypt and decrypt get their key from resolveKey, which cuts or pads the app key to 32
 * characters and stores it in the shared static temp. Both methods then read temp, so resolveKey
 * has to run first in the same call. encryptWithKey and decryptWithKey use the key exactly as
 * passed. Plaintext is filled with zero bytes to whole 16-byte blocks, and only decrypt strips
 * those trailing NULs again.
 */
package com.q1.sdk.helper;

import android.text.TextUtils;
import android.util.Base64;

import com.q1.sdk.utils.Q1MetaUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1Utils;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/ECB/NoPadding"; 

    private static final int KEY_LENGTH = 32;
    /**
     * Holds the key last built by resolveKey and is shared by every caller of this class; encrypt
     * and decrypt read it right after calling resolveKey.
     */
    private static String temp = "";
    
    /**
     * Fixes the app key at exactly 32 characters: a 40-character key keeps its first 32, and a
     * 20-character key gets twelve '0' characters appended. With ASCII characters this gives 32
     * key bytes, so AES-256 is used. A null app key throws here, and encrypt and decrypt catch
     * that and return null.
     */
    public static String resolveKey(){
        temp=Q1MetaUtils.appKey();
        if(temp.length() > KEY_LENGTH){//定长32个字符
            temp=temp.substring(0, KEY_LENGTH);
        }else{
            temp=padZeros(temp, KEY_LENGTH );
        }
        Q1LogUtils.d(" getKey");
        return temp;
    }
    
    /**
     * 指定算法AES 加密
     * @param data
     */
    public static String encrypt(String data){
        try {
            if(TextUtils.isEmpty(resolveKey())){
                Q1LogUtils.d(" key cannot be empty");
                return "";
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            int blockSize = cipher.getBlockSize();
            byte[] dataBytes = data.getBytes("UTF-8");
            int plaintextLength = dataBytes.length;
            // NoPadding needs input that is a multiple of the block size (16 for AES), so the
            // length is rounded up: the 6 bytes of "123456" become 16, 16 stays 16, and 17 becomes
            // 32.
            if (plaintextLength % blockSize != 0) {
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }
            // A new array starts as zeros, so the bytes after the copied data are the zero padding
            // that decrypt later trims.
            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);

            // getBytes uses the platform default charset. A key that is not 16, 24 or 32 bytes
            // long makes init throw, and the catch below turns that into null.
            SecretKeySpec keyspec = new SecretKeySpec(temp.getBytes(), ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, keyspec);
            byte[] encrypted = cipher.doFinal(plaintext);

            // A thrown exception returns null, while the key check above returns an empty string,
            // so callers see two different failure values.
            return new String(Base64.encode(encrypted, Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //""-->“00000000...”
    public static String padZeros(String sKey, int len){
        while (sKey.length() < len) {
            sKey = new StringBuffer().append(sKey).append("0").toString();
        }
        return sKey;
    }

    public static void main(String[] args) throws Exception {

        System.out.println(AesUtils.encrypt("123456"));
        System.out.println(AesUtils.decrypt("LFEt60GoMTj5/mQQ7HjJeA=="));

    }

    /**
     * 补足到32位，超长则截取： <br>
     * • pid少于32位，补0即可 <br>
     * • pid大于32，截取前32位
     */
    public static String derivePidKey() {
        // Uses the same cut-or-pad rule as resolveKey, but on the pid and without writing temp, so
        // the result is only returned.
        String pid = Q1Utils.getPid();
        if (pid.length() > KEY_LENGTH) {
            pid = pid.substring(0, KEY_LENGTH);
        } else {
            pid = padZeros(pid, KEY_LENGTH);
        }

        return pid;
    }

    /**
     * 指定算法AES 解密
     * @param data
     */
    public static String decrypt(String data){
        try {
            if(TextUtils.isEmpty(resolveKey())){
                Q1LogUtils.d(" key cannot be empty");
                return "";
            }
            // The decoded bytes must be a multiple of 16 long; otherwise doFinal throws and null
            // is returned.
            byte[] decoded = Base64.decode(data, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            SecretKeySpec keyspec = new SecretKeySpec(temp.getBytes(), ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, keyspec);
            byte[] plaintext = cipher.doFinal(decoded);

            // The regex removes only NUL characters at the very end, which undoes encrypt's zero
            // padding; NULs inside the text are kept.
            return new String(plaintext, "utf-8").replaceAll("\\x00+$", "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String encryptWithKey(String data,String key) {
        try {
            // Unlike encrypt, the key is not cut or padded to 32 characters.
            if(TextUtils.isEmpty(key)){
                Q1LogUtils.d(" key cannot be empty");
                return "";
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            int blockSize = cipher.getBlockSize();
            byte[] dataBytes = data.getBytes("UTF-8");
            int plaintextLength = dataBytes.length;
            if (plaintextLength % blockSize != 0) {
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }
            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);

            SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, keyspec);
            byte[] encrypted = cipher.doFinal(plaintext);

            return new String(Base64.encode(encrypted, Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decryptWithKey(String key, String data) {
        try {
            if(TextUtils.isEmpty(key)){
                Q1LogUtils.d(" key cannot be empty");
                return "";
            }
            byte[] decoded = Base64.decode(data, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, keyspec);
            byte[] plaintext = cipher.doFinal(decoded);
            
            // Unlike decrypt, trailing zero padding is not stripped, so the result keeps any NUL
            // characters that filled the last block.
            return new String(plaintext, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            Q1LogUtils.d("desEncrypt Exception: " + e.getMessage());
        }

        return null;
    }
    
    private static SecretKeySpec createKeySpec(String seed) {
        try {
            KeyGenerator kGen = KeyGenerator.getInstance("AES");
            kGen.init(128, new SecureRandom(seed.getBytes()));
            SecretKey secretKey = kGen.generateKey();
            byte[] enCodeFormat = secretKey.getEncoded();
            SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
            return key;
        } catch (NoSuchAlgorithmException e) {
            Q1LogUtils.e("");
            return null;
        }
    }
}
