/*
 * Image cache with one background loader: loadBitmap returns a cached bitmap at once, or queues a
 * fetch and returns null, and the bitmap later reaches the caller's BitmapCallback. The queue and
 * cache are static and shared with ImageLoadThread and ImageResultHandler, so an ImageLoader must
 * be constructed once before loadBitmap is called.
 */
package com.cloud.utils;

import android.graphics.Bitmap;
import android.os.Handler;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Vector;

public final class ImageLoader {

	static Vector queue;
	/**
	 * Maps url to a SoftReference of its Bitmap, so the system can reclaim bitmaps under memory
	 * pressure.
	 */
	static HashMap cache;
	static Thread loaderThread = new ImageLoadThread();
	/**
	 * Created when the class loads, bound to the looper of the thread that first loads it, which
	 * must have one.
	 */
	static Handler handler = new ImageResultHandler();
	
	public ImageLoader() {
		if (loaderThread.getState() != Thread.State.NEW) {
			return; // the process's one loader thread runs already
		}
		queue = new Vector();
		cache = new HashMap();
		loaderThread.start();
	}
	
	public static Bitmap loadBitmap(String url, BitmapCallback listener) {
		if (url == null) {
			return null;
		}
		
		if (url.equals("")) {
			return null;
		}
		
		// A cleared reference removes the entry, so the url falls through and is fetched again.
		if (cache.containsKey(url)) {
			SoftReference ref = (SoftReference) cache.get(url);
			Bitmap bitmap = (Bitmap) ref.get();
			if (bitmap != null) {
				return bitmap;
			} else {
				cache.remove(url);
			}
		}
		
		// Nothing marks a url as pending, so calling again before its result arrives queues
		// another fetch.
		if (!cache.containsKey(url)) {
			ImageTask task = new ImageTask();
			task.url = url;
			task.callback = listener;
			queue.add(task);
			
			// notify must hold the loaderThread monitor, the same one ImageLoadThread waits on.
			synchronized (loaderThread) {
				loaderThread.notify(); 
			}
		}
		
		return null;
	}
}
