/*
 * Produces lowercase hex MD5 strings. hashPassword adds a fixed salt to the password, and
 * hashPasswordDaily adds the current UTC date formatted as day-month-year. LoginUserMethod feeds
 * the first result into the second.
 */
package com.fentaria.kleek.request;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

final class PasswordHasher {

	public static String hashPassword(String password) {
		String passwordSalt = "<PASSWORD_SALT>";
		return md5(password + passwordSalt);
	}
	
	// salts with the current UTC date, so the hash changes every day
	public static String hashPasswordDaily(String password) {
		// dd and MM are zero-padded, so a day and month below ten still give two digits each.
		// Setting UTC makes every device produce the same string at the same moment, whatever its
		// local time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String dateString = sdf.format(new Date());
		return md5(password + dateString);
	}

	private static final String md5(String s) {
		final String MD5 = "MD5";
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
			// getBytes with no argument uses the platform default charset, so non-ASCII input can
			// hash differently on differently configured platforms.
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuilder hexString = new StringBuilder();
			for (byte aMessageDigest : messageDigest) {
				// The 0xFF mask stops sign extension. Byte -1 gives ff rather than ffffffff, and
				// byte 10 gives a, which the loop pads to 0a, so the 16-byte digest always becomes
				// 32 characters.
				String h = Integer.toHexString(0xFF & aMessageDigest);
				while (h.length() < 2) {
					h = "0" + h;
				}
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			// If MD5 is unavailable, the stack trace is printed and the method falls through to
			// return an empty string.
			e.printStackTrace();
		}
		return "";
	}
	
}
