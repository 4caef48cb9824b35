/*
 * Runs on ImageLoader's handler thread: stores each finished task's bitmap in ImageLoader.cache
 * under its url as a soft reference, then passes it to the task's callback.
 */
package com.cloud.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class ImageResultHandler extends Handler {
	
	public void handleMessage(Message msg) {
		ImageTask task = (ImageTask) msg.obj;
		ImageLoader.cache.put(task.url, new SoftReference(task.bitmap));
		task.callback.onBitmapLoaded(task.bitmap);
	}
	
}
