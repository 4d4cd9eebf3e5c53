/*
 * Caches images per URL at two levels: an LruCache of bitmaps sized by their byte count, and files
 * named by the MD5 of the URL in a subfolder of the cache directory. ImageFetcher reads memory
 * first, then disk, and writes to both. The disk methods are synchronized, so reads and writes on
 * one instance never overlap.
 */
package com.evtabex.ahs.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Two-level cache of images by URL: decoded bitmaps in memory, limited to a share of the heap, and
 * the fetched bytes on disk in a folder of the app's cache directory.
 */
public class ImageCache {

	/**
	 * Where the disk cache lives and how much of the heap the memory cache may use.
	 */
	public static class ImageCacheParams {
		final File diskCacheDir;
		/**
		 * Default of 4 MiB, counted in bytes, the unit sizeOf reports.
		 */
		int memCacheSize = 1024 * 1024 * 4;

		public ImageCacheParams(Context context, String diskCacheDirectoryName) {
			diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
		}

		/**
		 * percent is a fraction of the heap between 0.01 and 0.8, e.g. 0.25f for a quarter.
		 */
		public void setMemCacheSizePercent(float percent) {
			if (percent < 0.01f || percent > 0.8f) {
				throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.01 and 0.8 (inclusive)");
			}
			// Example: 0.25f with a 64 MiB heap limit gives 16,777,216 bytes.
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory());
		}
	}

	private final File mDiskCacheDir;
	private final LruCache<String, Bitmap> mMemoryCache;

	ImageCache(ImageCacheParams params) {
		mDiskCacheDir = params.diskCacheDir;
		mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Counts bytes rather than entries, so the LruCache limit is a byte budget and one
				// large bitmap can evict several small ones.
				return bitmap.getByteCount();
			}
		};
	}

	Bitmap getBitmapFromMemCache(String url) {
		return mMemoryCache.get(url);
	}

	void addBitmapToMemCache(String url, Bitmap bitmap) {
		mMemoryCache.put(url, bitmap);
	}

	/**
	 * The stored bytes of the URL, or null when the disk cache does not hold them.
	 */
	synchronized byte[] getFromDiskCache(String url) {
		File file = fileFor(url);
		if (!file.isFile()) {
			return null;
		}
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			// Reads the whole file into one array sized by the file's length.
			byte[] data = new byte[(int) in.length()];
			in.readFully(data);
			return data;
		} catch (IOException e) {
			return null;
		}
	}

	synchronized void addToDiskCache(String url, byte[] data) {
		if (!mDiskCacheDir.isDirectory() && !mDiskCacheDir.mkdirs()) {
			return;
		}
		File file = fileFor(url);
		// Writes go to a .tmp sibling that is then renamed into place, so getFromDiskCache, which
		// checks isFile on the final name, never reads a partly written image.
		File partial = new File(file.getPath() + ".tmp");
		try (FileOutputStream out = new FileOutputStream(partial)) {
			out.write(data);
		} catch (IOException e) {
			partial.delete();
			return;
		}
		partial.renameTo(file);
	}

	void clearMemoryCache() {
		mMemoryCache.evictAll();
	}

	private File fileFor(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			// %032x pads the 128-bit digest to 32 hex digits, so leading zero bytes still give
			// every name the same length.
			return new File(mDiskCacheDir, String.format("%032x", new BigInteger(1, digest)));
		} catch (NoSuchAlgorithmException | IOException e) {
			return new File(mDiskCacheDir, String.valueOf(url.hashCode()));
		}
	}
}
