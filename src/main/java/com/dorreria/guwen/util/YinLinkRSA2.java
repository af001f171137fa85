/*
 * Encrypts a string with an RSA public key given as Base64-encoded X.509 bytes and returns the
 * ciphertext as single-line Base64.
 */
package com.dorreria.guwen.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密(RSA/ECB/PKCS1Padding), 公钥和结果都是 Base64
 */
public class YinLinkRSA2 {
	public static String encryptByPublicKey(String data, String publicKey) throws GeneralSecurityException {
		PublicKey key = KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// The text is encoded as UTF-8; with PKCS1 padding it must fit within the key size minus
		// 11 bytes, e.g. 117 bytes for a 1024-bit key.
		return Base64.encodeToString(cipher.doFinal(data.getBytes(Charset.forName("UTF-8"))), Base64.NO_WRAP);
	}
}
