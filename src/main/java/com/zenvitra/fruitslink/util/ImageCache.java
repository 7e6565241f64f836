/*
 * Looks up a bitmap first in an in-memory LRU of soft references holding up to 60 entries, then in
 * a file of the same name under the app data directory. A bitmap found in a file is put back into
 * memory.
 */
package com.zenvitra.fruitslink.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenvitra.fruitslink.AppSettings;

import java.io.File;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;

/**
 * 多级缓存的机制，采用lru提高命中率。
 */
public class ImageCache {

	private static LruCache memory = new LruCache(60);

	public static Bitmap getBitmap(String key) {
		synchronized (memory) {
			SoftReference ref = (SoftReference) memory.get(key);
			Bitmap b = null;
			// A soft reference cleared by the garbage collector counts as a miss, and the bitmap
			// is reloaded from its file.
			if (ref != null && ref.get() != null) {
				b = (Bitmap) ref.get();
			} else {
				// 从File导入
				b = loadBitmapFromFile(key);
				if (b != null) {
					putBitmap(key, b);
				}
			}
			return b;
		}
	}

	public static void putBitmap(String key, Bitmap b) {
		synchronized (memory) {

			memory.put(key, new SoftReference(b));
		}
	}

	public static Bitmap loadBitmapFromFile(String key) {
		Bitmap b = null;
		try {
			String path = AppSettings.dataDir + File.separator + key;
			File f = new File(path);
			if (f.exists()) {
				b = BitmapFactory.decodeFile(path);

			}
		} catch (Exception e) {

		}
		return b;
	}

	public static String md5(String s) {
		String ret = "none";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte[] bytes = digest.digest();

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < bytes.length; i++) {
				// Masking with 0xFF stops negative bytes from sign-extending, so -1 prints as ff.
				// The result is 32 lowercase hex digits, or none if hashing fails.
				sb.append(String.format("%02x", bytes[i] & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {

		}
		return ret;
	}
}
