/*
 * Loads an RSA public key from PEM text and encrypts bytes with it using PKCS#1 v1.5 padding. The
 * key that loadPublicKey returns is the kind encryptData takes.
 */
package com.solvarex.tdx.util;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 加密（支付密码用）
 */
public class RSAUtils {

	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	private RSAUtils() {
	}

	/**
	 * 读取 PEM 格式的公钥（"-----BEGIN PUBLIC KEY-----"，Base64 的 X.509 SubjectPublicKeyInfo）
	 */
	public static PublicKey loadPublicKey(InputStream in) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			// Any line starting with five dashes is treated as a BEGIN or END marker and dropped.
			// The remaining lines are trimmed and joined, so the decoder sees one Base64 string.
			if (!line.startsWith("-----")) {
				sb.append(line.trim());
			}
		}
		// Closing the reader also closes the caller's stream.
		reader.close();
		byte[] keyBytes = Base64.decode(sb.toString(), Base64.DEFAULT);
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
	}

	/**
	 * 用公钥加密
	 */
	public static byte[] encryptData(byte[] data, PublicKey publicKey) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		// With PKCS#1 padding, one call encrypts at most the key size in bytes minus 11, for
		// example 117 bytes with a 1024-bit key. Longer data makes doFinal throw.
		return cipher.doFinal(data);
	}
}
