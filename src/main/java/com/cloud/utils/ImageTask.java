/*
 * One request travelling from loadBitmap through the loader thread to the handler: the url in, the
 * decoded bitmap out, and the callback to notify.
 */
package com.cloud.utils;

import android.graphics.Bitmap;

final class ImageTask {
	String url;
	Bitmap bitmap;
	BitmapCallback callback;
}
