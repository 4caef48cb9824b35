/*
 * Receives a bitmap fetched by ImageLoader's background thread; ImageResultHandler calls it, and
 * the bitmap is null when decoding failed.
 */
package com.cloud.utils;

import android.graphics.Bitmap;

public interface BitmapCallback {
	public void onBitmapLoaded(Bitmap bitmap);
}
