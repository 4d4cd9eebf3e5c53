/*
 * Loads images from URLs into ImageViews in the background. loadImage records in a weak map which
 * URL each view wants, shows a cached bitmap or the loading bitmap at once, and queues a task on a
 * two-thread pool. The task waits while paused, checks that the URL is still wanted, fetches
 * through the disk cache or HTTP, decodes a scaled bitmap and posts it to the main thread, which
 * sets it only if the view still wants it. addImageCache must be called before loading, or nothing
 * is cached.
 */
package com.evtabex.ahs.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.evtabex.ahs.utils.AHSUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs into ImageViews: the loading image shows at once, then the image is taken
 * from the memory cache, the disk cache or the network (off the main thread), decoded scaled down
 * to about the fetcher's size and set on the view if the view still wants that URL.
 */
public class ImageFetcher {

	private final int mImageSize;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
	/**
	 * Weak keys let discarded views be collected; a view reused for another row has its entry
	 * overwritten with the new URL, so stale results are dropped.
	 */
	private final Map<ImageView, String> mWanted = new WeakHashMap<ImageView, String>();
	private final Object mPauseLock = new Object();
	private ImageCache mImageCache;
	private Bitmap mLoadingBitmap;
	private boolean mPauseWork;
	/**
	 * Volatile because worker threads read it outside any lock.
	 */
	private volatile boolean mExitTasksEarly;

	public ImageFetcher(Context context, int imageSize) {
		mImageSize = imageSize;
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		mImageCache = new ImageCache(cacheParams);
	}

	public void setLoadingImage(Bitmap bitmap) {
		mLoadingBitmap = bitmap;
	}

	public void loadImage(final String url, final ImageView imageView) {
		if (url == null || imageView == null) {
			if (imageView != null) {
				imageView.setImageBitmap(mLoadingBitmap);
			}
			return;
		}
		Bitmap cached = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(url);
		// Recorded before any bitmap is set, so a task still running for this view's earlier URL
		// sees that it is no longer wanted.
		synchronized (mWanted) {
			mWanted.put(imageView, url);
		}
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageBitmap(mLoadingBitmap);
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				waitWhilePaused();
				// Checked after the pause wait, so a view that was given a new URL in the meantime
				// costs no download.
				if (mExitTasksEarly || !isWanted(imageView, url)) {
					return;
				}
				final Bitmap bitmap = fetch(url);
				if (bitmap == null || mExitTasksEarly) {
					return;
				}
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Checked again when setting, since the view may have been given another
						// URL while the fetch ran.
						if (isWanted(imageView, url)) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private boolean isWanted(ImageView imageView, String url) {
		synchronized (mWanted) {
			return url.equals(mWanted.get(imageView));
		}
	}

	private void waitWhilePaused() {
		synchronized (mPauseLock) {
			// The loop guards against spurious wakeups; an interrupt ends the wait and lets the
			// task carry on.
			while (mPauseWork && !mExitTasksEarly) {
				try {
					mPauseLock.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	private Bitmap fetch(String url) {
		// Bytes from disk are decoded without being written again; only a download is added to the
		// disk cache, and every decoded bitmap goes into memory.
		byte[] data = mImageCache == null ? null : mImageCache.getFromDiskCache(url);
		if (data == null) {
			data = download(url);
			if (data == null) {
				return null;
			}
			if (mImageCache != null) {
				mImageCache.addToDiskCache(url, data);
			}
		}
		Bitmap bitmap = decodeScaled(data);
		if (bitmap != null && mImageCache != null) {
			mImageCache.addBitmapToMemCache(url, bitmap);
		}
		return bitmap;
	}

	private static byte[] download(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Ten-second limits on connecting and on each read, so a stalled server frees the
			// worker thread.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private Bitmap decodeScaled(byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The first pass reads only width and height into options, and scaledDown turns them into
		// an inSampleSize for the real decode.
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		return BitmapFactory.decodeByteArray(data, 0, data.length, AHSUtils.scaledDown(options, mImageSize));
	}

	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseLock) {
			mPauseWork = pauseWork;
			if (!pauseWork) {
				mPauseLock.notifyAll();
			}
		}
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
		// Wakes paused tasks so they see the exit flag and return instead of waiting.
		setPauseWork(false);
	}

	/**
	 * Fetched images are written to disk as they arrive, so nothing waits to be flushed.
	 */
	public void flushCache() {
	}

	/**
	 * Frees the memory cache; the disk cache keeps its files for the next run.
	 */
	public void closeCache() {
		if (mImageCache != null) {
			mImageCache.clearMemoryCache();
		}
	}
}
