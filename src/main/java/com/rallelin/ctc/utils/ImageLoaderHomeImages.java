/*
 * Reuses the base loader's download path with a separate static cache, and draws each bitmap
 * through UtilImageRotationAndBorder with a 0 argument. Clearing the home images therefore never
 * touches the bitmaps other loaders have cached.
 */
package com.rallelin.ctc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.rallelin.ctc.main.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the home screen's motivational images. They are sized and tilted like a picked photo, and
 * have a cache of their own that the home screen clears to pick up newly uploaded images.
 */
public class ImageLoaderHomeImages extends ImageLoaderCtc {
	private static final Map<String, Bitmap> homeCache = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());

	public ImageLoaderHomeImages(Context context) {
		super(context, R.drawable.imageplaceholder);
	}

	/**
	 * Takes effect on the next DisplayImage; downloads already running still put their bitmaps
	 * into the cache after it is cleared.
	 */
	public static void clearCache() {
		homeCache.clear();
	}

	@Override
	protected Map<String, Bitmap> getCache() {
		return homeCache;
	}

	@Override
	protected void showImage(ImageView imageView, Bitmap bitmap) {
		UtilImageRotationAndBorder.setPersonalisedImage(imageView, bitmap, 0);
	}
}
