/*
 * Wraps a bouncycastle padded SEED cipher for string round trips: seedEncodeData turns UTF-8 text
 * into Base64 ciphertext, and seedDecodeData reverses it given the same key text. Both go through
 * doFinal, which builds a new key and cipher on every call and shares no state between calls.
 */
package com.ixriren.android.common.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.RuntimeCryptoException;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Encrypts short texts kept on the device with the 128-bit block cipher SEED (ECB, PKCS7 padding);
 * the key is made from the given key text. Output is Base64.
 */
public class SecurityUtil {

	private static byte[] doFinal(boolean encrypt, String key, byte[] in) throws UnsupportedEncodingException {
		try {
			// The key is the first 16 bytes of the SHA-256 digest of the key text's UTF-8 bytes,
			// so key text of any length gives a 128-bit key, and the same text always gives the
			// same key.
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
			PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SEEDEngine());
			cipher.init(encrypt, new KeyParameter(digest, 0, 16));
			// getOutputSize allows room for padding, so out can be longer than the result; copyOf
			// trims it to the bytes that processBytes and doFinal wrote. A 5-byte input encrypts
			// to one 16-byte block.
			byte[] out = new byte[cipher.getOutputSize(in.length)];
			int len = cipher.processBytes(in, 0, in.length, out, 0);
			len += cipher.doFinal(out, len);
			return Arrays.copyOf(out, len);
		} catch (GeneralSecurityException | CryptoException | RuntimeCryptoException e) {
			throw new SecurityException(e);
		}
	}

	public static String seedEncodeData(String key, String plain) throws UnsupportedEncodingException {
		byte[] out = doFinal(true, key, plain.getBytes("UTF-8"));
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String seedDecodeData(String key, String cipherText) throws UnsupportedEncodingException {
		try {
			byte[] out = doFinal(false, key, Base64.decode(cipherText, Base64.NO_WRAP));
			return new String(out, "UTF-8");
		} catch (IllegalArgumentException e) {
			throw new SecurityException(e);
		}
	}
}
