/*
 * Background loop for ImageLoader that takes ImageTasks from the shared queue oldest first,
 * fetches and decodes each image, and posts the task back through ImageLoader.handler. When the
 * queue is empty it waits on the loaderThread object, which loadBitmap notifies after adding a
 * task.
 */
package com.cloud.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;

final class ImageLoadThread extends Thread {
	
	ImageLoadThread() {
		super();
	}
	
	public void run() {
		while (true) {
			if (ImageLoader.queue.size() <= 0) {
				synchronized (ImageLoader.loaderThread) {
					try {
						// Size is checked again while holding the monitor, so a task added between
						// the first check and the wait is not missed.
						if (ImageLoader.queue.size() <= 0) ImageLoader.loaderThread.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} else {
				try {
					ImageTask task = (ImageTask) ImageLoader.queue.remove(0);
					InputStream is = HttpHelper.request(task.url, null, 1);
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					if (is != null) is.close();
					task.bitmap = bitmap;
					// Message 0 carries the task, so the handler can cache the bitmap and call
					// back on its own thread.
					Message msg = ImageLoader.handler.obtainMessage(0, task);
					ImageLoader.handler.sendMessage(msg);
				} catch (IOException e) {
					// The task was already removed from the queue, so after an IOException it is
					// not retried and its callback is never called.
					e.printStackTrace();
				}
			}
		}
	}
	
}
