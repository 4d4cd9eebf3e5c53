/*
 * Turns profile text into Base64 cipher text and back. The constructor hashes the passphrase once
 * into an AES key, encrypt puts a fresh random IV in front of the CBC output, and decrypt splits
 * that IV off again. Both methods pass any failure on as an exception.
 */
package com.evtabex.ahs.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts stored profile text with AES (CBC, PKCS5 padding) under a key derived from the
 * passphrase (SHA-256). Each value gets a random IV, carried in front of the cipher text, and the
 * whole is Base64 text. A Cipher is made per call, so one instance serves several threads.
 */
public class AESEncrypter {

	private static final int IV_LENGTH = 16;
	private static final SecureRandom RANDOM = new SecureRandom();
	private final SecretKeySpec key;

	public AESEncrypter(String passphrase) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(passphrase.getBytes(StandardCharsets.UTF_8));
		// SHA-256 yields 32 bytes, so the key is AES-256.
		key = new SecretKeySpec(digest, "AES");
	}

	public String encrypt(String plain) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		RANDOM.nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
		// Layout is 16 IV bytes followed by the cipher text; for example, a 5-byte input pads to
		// one 16-byte block, giving 32 bytes and 44 Base64 characters.
		byte[] out = new byte[IV_LENGTH + encrypted.length];
		System.arraycopy(iv, 0, out, 0, IV_LENGTH);
		System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public String decrypt(String text) throws Exception {
		byte[] in = Base64.decode(text, Base64.NO_WRAP);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, IV_LENGTH));
		// Decrypts only the part after the IV, from offset 16 to the end.
		return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
	}
}
