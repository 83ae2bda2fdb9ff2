/*
 * Puts a URL's bitmap into an ImageView. A cached bitmap is shown at once; otherwise the stub goes
 * in while a shared worker thread downloads the bitmap, caches it and posts it back to the UI
 * thread. DisplayImage reaches the cache and the display only through getCache and showImage, so a
 * subclass that overrides them changes both paths.
 */
package com.rallelin.ctc.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image URL into an ImageView off the UI thread, keeping each loaded image in a cache.
 * The stub image shows meanwhile. Callers tag the view with the URL; a view that has been given
 * another URL by the time the image arrives is left alone.
 */
public class ImageLoaderCtc {
	private static final Map<String, Bitmap> cache = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Static, so every loader shares these four threads and at most four downloads run at a time.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(4);
	private final int stubId;

	public ImageLoaderCtc(Context context, int stubId) {
		this.stubId = stubId;
	}

	public void DisplayImage(final String url, final Activity activity,
			final ImageView imageView) {
		Bitmap bitmap = getCache().get(url);
		if (bitmap != null) {
			showImage(imageView, bitmap);
			return;
		}
		imageView.setImageResource(stubId);
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap loaded = UtilsCtc.downloadImage(url);
				// A failed download leaves the stub in place and caches nothing, so the next call
				// for that URL tries again.
				if (loaded == null) {
					return;
				}
				getCache().put(url, loaded);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// The tag is read on the UI thread when the bitmap arrives, so a view
						// retagged in the meantime keeps its newer image; the bitmap is cached
						// either way.
						if (url.equals(imageView.getTag())) {
							showImage(imageView, loaded);
						}
					}
				});
			}
		});
	}

	protected Map<String, Bitmap> getCache() {
		return cache;
	}

	protected void showImage(ImageView imageView, Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}
}
