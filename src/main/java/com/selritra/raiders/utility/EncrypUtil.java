/*
 * Static helpers that either hash text with MD5 or encrypt it with an RSA public key built from a
 * hex modulus and an int exponent. Both work on UTF-8 bytes and return lowercase hex. On a
 * GeneralSecurityException each logs the message and returns null.
 */
package com.selritra.raiders.utility;

import com.selritra.raiders.log.MyLog;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * 加密工具：md5、RSA公钥加密
 */
public class EncrypUtil {

	private static final String TAG = "EncrypUtil";

	/**
	 * md5，小写十六进制
	 */
	public static String getMd5String(String src) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// src must be non-null; its UTF-8 bytes are hashed and then hex-encoded.
			return toHex(digest.digest(src.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			MyLog.d(TAG, "md5 error:" + e.getMessage());
			return null;
		}
	}

	/**
	 * RSA/ECB/PKCS1Padding 公钥加密，十六进制输出
	 * @param modulusHex 公钥模数（十六进制）
	 * @param exponent 公钥指数
	 */
	public static String getRsaString(String src, String modulusHex, int exponent) {
		try {
			// The modulus is parsed in base 16. A non-hex string throws NumberFormatException,
			// which this catch does not handle.
			RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(modulusHex, 16),
					BigInteger.valueOf(exponent));
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(spec);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// PKCS#1 padding caps the input at the key's byte length minus 11; for example, a
			// 1024-bit key allows 117 bytes. Longer input throws a GeneralSecurityException here,
			// so the method returns null.
			return toHex(cipher.doFinal(src.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			MyLog.d(TAG, "rsa error:" + e.getMessage());
			return null;
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder builder = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff gives 0 to 255, and %02x pads to two digits; for example, byte -1
			// gives "ff" and byte 10 gives "0a".
			builder.append(String.format("%02x", b & 0xff));
		}
		return builder.toString();
	}
}
