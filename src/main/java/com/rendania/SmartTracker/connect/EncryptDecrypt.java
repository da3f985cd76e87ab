/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as Base64 text. Both methods build the same 16-byte key by hashing the UTF-8 key
 * string with SHA-1. Text encrypted with one key and IV therefore decrypts only with that same
 * pair. On failure the methods return null rather than throw.
 */
package com.rendania.SmartTracker.connect;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptDecrypt {

	public EncryptDecrypt() {
		
	}
	
	
	// Function to Encrypt the String
	public String encrypt(String strToEncrypt, String strKey, byte[] aesIVBytes) {
		String strEnc = "";

		try {

			byte[] key = (strKey).getBytes("UTF-8");

 			MessageDigest sha = MessageDigest.getInstance("SHA-1");
			key = sha.digest(key);
			// SHA-1 gives 20 bytes, and keeping 16 makes an AES-128 key whatever the length of the
			// key string.
			key = Arrays.copyOf(key, 16); // use only first 128 bit

			SecretKeySpec secretKey = new SecretKeySpec(key, "AES");

			// AES-CBC needs a 16-byte IV; any other length makes init throw, so null is returned.
			IvParameterSpec ips = new IvParameterSpec(aesIVBytes);
	
			final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, ips);
			
			byte[] encrypted = cipher.doFinal(strToEncrypt.getBytes("UTF-8"));
			
			strEnc = Base64.encodeToString(encrypted,Base64.DEFAULT);

		} catch (Exception e) {
			strEnc = null; // no ciphertext: wrong IV, say
		}

		return (strEnc);
	}

	// Function to Decrypt the String
	public String decrypt(String strToDecrypt, String strKey, byte[] aesIVBytes) {
		String strToRet = "";

		try {

			// Base64.decode skips the line breaks that Base64.DEFAULT adds in encrypt, so
			// encrypt's output round-trips here.
			byte[] strToDecryptbytes = Base64.decode(strToDecrypt.getBytes("UTF-8"),Base64.DEFAULT);
			byte[] key = (strKey).getBytes("UTF-8");

			MessageDigest sha = MessageDigest.getInstance("SHA-1");
			key = sha.digest(key);
			key = Arrays.copyOf(key, 16); // use only first 128 bit

			SecretKeySpec secretKey = new SecretKeySpec(key, "AES");

			IvParameterSpec ips = new IvParameterSpec(aesIVBytes);

			final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

			cipher.init(Cipher.DECRYPT_MODE, secretKey, ips );

			byte[] encrypted = cipher.doFinal(strToDecryptbytes);

			strToRet = new String(encrypted, "UTF-8");

		} catch (Exception e) {
			strToRet = null; // no plaintext: wrong key, IV or text
		}

		return (strToRet);
	}

}
