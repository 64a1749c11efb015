/*
 * Decrypts a Base64 string with AES in CBC mode with PKCS5 padding, using the caller's IV and key
 * bytes. It returns the plaintext as a String. Bad Base64, wrong key or IV lengths, or bad padding
 * all propagate as exceptions.
 */
package org.sydarel.util.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {

	public static String decryptAes(String seed, byte[] ivBytes, byte[] keyBytes) throws Exception {

		final byte[] encrypted = Base64.decode(seed,Base64.DEFAULT);
		final IvParameterSpec iv = new IvParameterSpec(ivBytes);
		final SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
		// init throws unless the key is 16, 24 or 32 bytes and the IV is 16 bytes.
		final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key, iv);
		final byte[] original = cipher.doFinal(encrypted);
		// Decoded with the platform default charset.
		return new String(original);
	}

}
