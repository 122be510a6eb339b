package com.ixriro.sxtv.service;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

/**
 * 图片异步加载类
 *
 * Loads a Drawable from its URL on a worker thread and keeps the loaded ones in memory as soft
 * references, so the garbage collector may drop them when memory runs short. The callback always
 * runs on the main thread: with the Drawable, or with null when the image cannot be loaded.
 */
public class AsyncImageLoader {

	private final HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Returns the cached Drawable when there is one, and hands it to the callback as well, since
	 * the callers only read the callback. Otherwise returns null and loads the image in the
	 * background.
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
		Drawable cached = null;
		synchronized (imageCache) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			if (softReference != null) {
				cached = softReference.get();
				if (cached == null) {
					imageCache.remove(imageUrl);
				}
			}
		}
		if (cached != null) {
			deliver(callback, cached, imageUrl);
			return cached;
		}
		new Thread() {
			@Override
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				if (drawable != null) {
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					}
				}
				handler.post(new Runnable() {
					public void run() {
						callback.imageLoaded(drawable, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}

	private void deliver(final ImageCallback callback, final Drawable drawable, final String imageUrl) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			callback.imageLoaded(drawable, imageUrl);
		} else {
			handler.post(new Runnable() {
				public void run() {
					callback.imageLoaded(drawable, imageUrl);
				}
			});
		}
	}

	/**
	 * Returns null for a missing or malformed URL, a failed download or data that is not an
	 * image.
	 */
	private static Drawable loadImageFromUrl(String imageUrl) {
		if (imageUrl == null || imageUrl.length() == 0) {
			return null;
		}
		InputStream in = null;
		try {
			in = new URL(imageUrl).openStream();
			return Drawable.createFromStream(in, imageUrl);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
