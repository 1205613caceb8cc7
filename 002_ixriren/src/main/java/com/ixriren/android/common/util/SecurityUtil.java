package com.ixriren.android.common.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts short texts kept on the device with a 128-bit block cipher (AES, as the platform offers
 * no SEED cipher); the key is made from the given key text. Output is Base64.
 */
public class SecurityUtil {

	private static Cipher getCipher(int mode, String key) throws UnsupportedEncodingException {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(digest, 0, 16, "AES"));
			return cipher;
		} catch (GeneralSecurityException e) {
			throw new SecurityException(e);
		}
	}

	public static String seedEncodeData(String key, String plain) throws UnsupportedEncodingException {
		try {
			byte[] out = getCipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes("UTF-8"));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new SecurityException(e);
		}
	}

	public static String seedDecodeData(String key, String cipherText) throws UnsupportedEncodingException {
		try {
			byte[] out = getCipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
			return new String(out, "UTF-8");
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new SecurityException(e);
		}
	}
}
