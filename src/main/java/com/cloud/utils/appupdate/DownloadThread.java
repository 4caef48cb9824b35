/*
 * Downloads the APK from updateInfo.url into external storage on its own thread. It reports to
 * AppUpdater through sendToHandler: code 2 with a percentage after each chunk, 3 when finished and
 * 4 on any exception. An empty url does nothing and sends no message.
 */
package com.cloud.utils.appupdate;

import android.os.Environment;
import android.text.TextUtils;

import com.cloud.android.miniweatherex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class DownloadThread extends Thread {
	final AppUpdater updater;
	
	DownloadThread(AppUpdater updater){
		this.updater = updater;
	}
	
	/**
	 * Serves both as the "type" extra value that marks a download request and as the PendingIntent
	 * request code for the update notifications.
	 */
	public static final int OPERATION_TYPE_DOWNLOAD = 43605;

	public final void run() {
		FileOutputStream fos = null;
		String url = updater.updateInfo.url;

		if (!TextUtils.isEmpty(url)) {
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			HttpResponse response;
			try {
				response = client.execute(get);
				// A status other than 200 is turned into an IOException, so it ends up as failure
				// code 4.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					throw new IOException(response.getStatusLine().toString());
				}
				HttpEntity entity = response.getEntity();
				// The length is kept as a float so the percentage uses floating-point math. For
				// example, with 512,000 bytes total and 256,000 read, 256000 * 100 / 512000 = 50.
				float length = entity.getContentLength();
				InputStream is = entity.getContent();
				if (is != null) {
					// Named from the app label, "_v" and latestVersion, so version 12 gives
					// "<label>_v12.apk".
					String filename = updater.getString(R.string.app_name) + "_v"
							+ updater.updateInfo.latestVersion + ".apk";
					updater.apkFile = new File(Environment
							.getExternalStorageDirectory(), filename);
					fos = new FileOutputStream(updater.apkFile);
					byte[] buf = new byte[1024];
					int ch = -1;
					float count = 0;
					while ((ch = is.read(buf)) != -1) {
						fos.write(buf, 0, ch);
						count += ch;
						// Sent after every read of up to 1024 bytes; showProgressNotification
						// drops values that don't rise.
						updater.sendToHandler(2, (int) (count * 100 / length));
					}
					is.close();

				}
				fos.flush();
				if (fos != null)
					fos.close();
				// Code 3 makes the handler show the install notification and launch the installer.
				updater.sendToHandler(3, 0);

			} catch (Exception e) {
				updater.sendToHandler(4, 0);

			}

		}
	}
}
