/*
 * Encrypts and decrypts strings with AES under a key derived from a password, and carries the
 * ciphertext as uppercase hex. Both encrypt and decrypt call generateKey on the password bytes, so
 * a round trip works only if that derivation gives the same key bytes both times. Plaintext and
 * password become bytes through the platform default charset, and decrypt rebuilds the string the
 * same way.
 */
package com.cloud.utils;

import android.os.Build;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
	/**
	 * 使用密码来加密。
	 * 
	 * @param password 密码
	 * @param content 明文
	 * @return 十六进制密文
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public static String encrypt(final String password, final String content)
			throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchProviderException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// The password bytes are the whole seed, and the key length is whatever size generateKey
		// could initialise.
		final byte[] rawKey = generateKey(password.getBytes());
		final byte[] bytes = content.getBytes();
		final SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
		final Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		final byte[] encrypted = cipher.doFinal(bytes);
		return toHexString(encrypted);
	}

	/**
	 * Derives the key by seeding a SHA1PRNG generator with the password before the KeyGenerator
	 * draws from it, so a given password gives a given key. From API 17 on, the generator is
	 * requested from the Crypto provider by name, and that call throws NoSuchProviderException if
	 * the provider is absent.
	 */
	private static byte[] generateKey(final byte[] seed)
			throws NoSuchAlgorithmException, NoSuchProviderException {
		final KeyGenerator kgen = KeyGenerator.getInstance("AES");
		SecureRandom sr;
		if (Build.VERSION.SDK_INT >= 17) {
			sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		} else {
			sr = SecureRandom.getInstance("SHA1PRNG");
		}

		sr.setSeed(seed);
		// Tries 256 bits, then 192, then 128. Any exception at a larger size falls through to the
		// next, and only a failure at 128 escapes.
		try {
			kgen.init(256, sr);
		} catch (final Exception e) {
			try {
				kgen.init(192, sr);
			} catch (final Exception e2) {
				kgen.init(128, sr);
			}
		}
		return kgen.generateKey().getEncoded();
	}

	/**
	 * 使用密码来解密。
	 * 
	 * @param password 密码
	 * @param encryptedHexString
	 *            十六进制密文
	 * @return 明文
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public static String decrypt(final String password,
			final String encryptedHexString) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchProviderException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		final byte[] pwdBuffer = password.getBytes();
		final int len = pwdBuffer.length < 16 ? pwdBuffer.length : 16;
		System.arraycopy(pwdBuffer, 0, keyBuffer, 0, len);
		final byte[] rawKey = generateKey(pwdBuffer);

		// Each byte takes two hex digits, so an odd trailing character is dropped and a non-hex
		// pair throws NumberFormatException. For example, "FF" parses to 255, whose byteValue is
		// -1.
		final int encryptedLength = encryptedHexString.length() / 2;
		final byte[] encrypted = new byte[encryptedLength];
		for (int i = 0; i < encryptedLength; i++) {
			final int k = i * 2;
			encrypted[i] = Integer.valueOf(
					encryptedHexString.substring(k, k + 2), 16).byteValue();
		}

		final SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");

		final Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		final byte[] decrypted = cipher.doFinal(encrypted);
		return new String(decrypted);
	}

	private static String toHexString(final byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		final StringBuffer strbuf = new StringBuffer(bytes.length * 2);
		int i;
		for (i = 0; i < bytes.length; i++) {
			// The high nibble comes first and is masked after the signed shift. Byte -1 gives 15
			// and 15, so "FF", and a null array gives an empty string.
			strbuf.append("0123456789ABCDEF".charAt((bytes[i] >> 4) & 0x0F));
			strbuf.append("0123456789ABCDEF".charAt(bytes[i] & 0x0F));
		}
		return strbuf.toString();
	}

	private static final byte[] keyBuffer = new byte[16];
}
