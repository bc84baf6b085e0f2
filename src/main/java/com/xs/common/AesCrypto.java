/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using a fixed IV and a
 * key supplied on each call, through one lazily created shared instance. generateKey turns a
 * question bank's id and title into a 16-character key that callers pass to encrypt or decrypt.
 * Each call rebuilds keySpec and re-initialises the shared cipher before doFinal, so no key
 * carries over between calls. On failure both methods report through ErrorReporter and return
 * their input unchanged; null or empty input gives an empty string.
 */
package com.xs.common;

import android.annotation.SuppressLint;

import com.solveza.kkb.entity.questions.QuestionsBankEntity;
import com.solveza.kkb.util.AppUtils;
import com.test.ErrorReporter;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@SuppressLint("DefaultLocale")
public final class AesCrypto {
	// 初始化向量
	private static final byte[] IV_BYTES = { 0x12, 0x34, 0x56, 0x78,
            (byte) 0x90, (byte) 0xAC, (byte) 0xCD, (byte) 0xEF, 0x12, 0x34,
            0x56, 0x78, (byte) 0x90, (byte) 0xAC, (byte) 0xCD, (byte) 0xEF };
	// 密钥算法
	private static String ALGORITHM = "AES";

	/**
	 * Replaced by every encrypt and decrypt call just before the cipher is initialised.
	 */
	private SecretKeySpec keySpec;
	private IvParameterSpec ivSpec;
	private Cipher cipher;

	private static AesCrypto instance = null;

	/**
	 * If the provider lacks the transformation, the exception is only printed and cipher stays
	 * null, so later calls end in their catch blocks and return their input.
	 */
	private AesCrypto() {
		try {
			this.cipher = Cipher.getInstance(ALGORITHM + "/CBC/PKCS5Padding");
			this.ivSpec = new IvParameterSpec(IV_BYTES);
		} catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
		} catch (NoSuchPaddingException e) {
            e.printStackTrace();
		}
	}

	public static AesCrypto getInstance() {
		if (instance == null) {
			instance = new AesCrypto();
		}
		return instance;
	}
	
	/**
	 * A null bank gets the 16-character default; otherwise characters 8 to 23 of AppUtils.md5 over
	 * the salted id and title give a 16-character key, the length AES-128 needs.
	 */
	public static String generateKey(QuestionsBankEntity bank) {
		String key = "KEY_SALTKEY_SALT";
		if(bank != null){
		    try {
			    String key2 = "KEY_SALT" + bank.getId() + bank.getTitle();
			    String encoded = com.alipay.android.a.a.a(key2.getBytes("UTF-8"));
			    key = AppUtils.md5(encoded).substring(8, 24);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return key;
	}
	
	public final String decrypt(String encryptedData, String key) {
        try {
        	// A missing key falls back to the same default generateKey returns for a null bank, so
        	// such data still round-trips.
        	if(key == null || "".equals(key))
        		key = "KEY_SALTKEY_SALT";
        	if(encryptedData == null || "".equals(encryptedData))
        		return "";
        	
        	byte[] encryptedDataBytes = com.alipay.android.a.a.a(encryptedData);
            byte[] keyBytes = key.getBytes("UTF-8");
            this.keySpec = new SecretKeySpec(keyBytes, ALGORITHM);
			
			// A key whose UTF-8 bytes are not 16, 24 or 32 long makes init throw, and the catch
			// then returns the input text as given.
			cipher.init(Cipher.DECRYPT_MODE, keySpec, this.ivSpec);
            byte[] decryptedDataBytes = cipher.doFinal(encryptedDataBytes);
            return new String(decryptedDataBytes, "UTF-8");
        } catch (Exception e) {
        	e.printStackTrace();
        	ErrorReporter.getInstance().report(ErrorReporter.buildParams("title", "Decrypt Failure",
        			"Exception", e.getMessage()));
        }
		return encryptedData;
	}
	
	@SuppressLint("DefaultLocale") public final String encrypt(String needToEcodeContent, String key) {
        try {
        	if(key == null || "".equals(key))
        		key = "KEY_SALTKEY_SALT";
        	if(needToEcodeContent == null || "".equals(needToEcodeContent))
        		return "";
        	
        	byte[] keyBytes = key.getBytes("UTF-8");
            this.keySpec = new SecretKeySpec(keyBytes, ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, this.ivSpec);
            byte[] encryptedDataBytes = cipher.doFinal(needToEcodeContent.getBytes());
            String encryptedDataHexString = com.alipay.android.a.a.a(encryptedDataBytes);
            return encryptedDataHexString;
        } catch (Exception e) {
        	e.printStackTrace();
        	ErrorReporter.getInstance().report(ErrorReporter.buildParams("title", "Encrypt Failure",
        			"Exception", e.getMessage()));
        }
		return needToEcodeContent;
	}
}
