/*
 * Hashes text with MD5 and turns the 16-byte digest into 32 hex characters. MD5 and UTF-8 are
 * required on every Java platform, so both checked exceptions are rethrown unchecked.
 */
package com.mellavo.imstar.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密
 */
public class MD5Utils {

	/**
	 * The MD5 of the UTF-8 bytes in lower-case hex, e.g. "123456" gives
	 * "e10adc3949ba59abbe56e057f20f883e".
	 */
	public static String MD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// "& 0xff" turns the signed byte into 0-255, so -1 prints as "ff" instead of a
				// sign-extended value. %02x pads small values, e.g. 10 gives "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
