/*
 * Encrypts a string with AES in ECB mode with PKCS5 padding under a key the caller supplies, then
 * Base64-encodes it without line breaks; decryption reverses both steps. Any failure, such as a
 * key that is not 16, 24 or 32 bytes, is logged and yields "". A failure therefore reads the same
 * as empty input.
 */
package com.ixbero.patient.base.utils;

import android.util.Base64;

import com.ixbero.patient.base.XinLog;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密，密文用Base64（不做URL编码）保存
 */
public class UtilsParser {

	private static final String TAG = UtilsParser.class.getSimpleName();
	private static final String ALGORITHM = "AES/ECB/PKCS5Padding";

	/**
	 * 空值加密为""
	 */
	public static String encryptWithBase64NoUrlEncode(String value, byte[] key) {
		if (value == null || value.length() == 0) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
			// The plaintext is taken as UTF-8 bytes, and NO_WRAP keeps the ciphertext on one line.
			return Base64.encodeToString(cipher.doFinal(value.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			XinLog.e(TAG, "", e);
			return "";
		}
	}

	/**
	 * 空输入或无法解密时返回""，不返回null
	 */
	public static String decryptWithBase64NoUrlEncode(byte[] data, byte[] key) {
		if (data == null || data.length == 0) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
			// data is Base64 text as bytes. It is decoded before decryption, and the plaintext is
			// read back as UTF-8.
			return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			XinLog.e(TAG, "", e);
			return "";
		}
	}
}
