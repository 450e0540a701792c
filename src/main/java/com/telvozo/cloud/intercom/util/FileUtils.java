/*
 * Static helpers for a lowercase hex MD5 digest of a trimmed string and for saving and loading an
 * object with Java serialization. Failures are printed and swallowed, not thrown.
 */
package com.telvozo.cloud.intercom.util;

import com.telvozo.core.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileUtils {

	private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

	/**
	 * Each digest byte becomes two hex characters, high nibble first, giving 32 characters.
	 * getBytes uses the platform default charset. If MD5 is unavailable, the original untrimmed
	 * string is returned.
	 */
	public static String md5(String s) {
		try {
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(s.trim().getBytes());
			byte[] md = mdTemp.digest();
			StringBuilder sb = new StringBuilder(md.length * 2);
			for (byte b : md) {
				sb.append(HEX_DIGITS[(b & 0xf0) >>> 4]);
				sb.append(HEX_DIGITS[b & 0x0f]);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return s;
	}

	/**
	 * Overwrites any existing file. The caller gets no signal on failure, and bytes written before
	 * an error stay in the file.
	 */
	public static final void saveObject(String fullFile, Object obj) {
		File f = new File(fullFile);
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;

		try {
			fos = new FileOutputStream(f);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(obj);

		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			// Closing the object stream also closes fos, so the second close has no further
			// effect.
			try {
				if (oos != null) {
					oos.close();
				}
				if (fos != null) {
					fos.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null when the file is missing or unreadable, is not a serialized object, or names a
	 * class that cannot be found. Callers cannot tell these cases from a stored null.
	 */
	public static final Object loadObject(String fullFile) {
		LogUtils.e("BaseUtils", "path -> " + fullFile);
		Object result = null;
		File f = new File(fullFile);
		if (!f.exists()) {
			return result;
		}

		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = new FileInputStream(f);
			ois = new ObjectInputStream(fis);
			result = ois.readObject();
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		finally {
			try {
				if (ois != null) {
					ois.close();
				}
				if (fis != null) {
					fis.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}
}
