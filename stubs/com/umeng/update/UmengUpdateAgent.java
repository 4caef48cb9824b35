// Stand-in for the update SDK: asks the stand-in server (sdk.example) for the latest version of the
// app's package, compares it with the installed versionCode and offers the newer one's download.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class UmengUpdateAgent {

	private static final String CHECK_URL = "http://sdk.example/update?package=";
	private static volatile boolean updateAutoPopup = true;
	private static volatile UmengUpdateListener updateListener;
	private static volatile UmengDownloadListener downloadListener;

	private UmengUpdateAgent() {
	}

	/** The stand-in checks on any network. */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	/** With auto popup on, a newer version opens the update dialog by itself. */
	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setOnDownloadListener(UmengDownloadListener listener) {
		downloadListener = listener;
	}

	/**
	 * Asks the server on a worker thread; answers on the main looper: 0 with the newer version,
	 * 1 when the installed one is the latest, 3 when the server cannot be reached.
	 */
	public static void update(final Context context) {
		final UmengUpdateListener listener = updateListener;
		final boolean autoPopup = updateAutoPopup;
		new Thread() {
			@Override
			public void run() {
				int status = 1;
				UpdateResponse response = null;
				try {
					String pkg = context.getPackageName();
					JSONArray items = new JSONObject(new String(read(CHECK_URL + URLEncoder.encode(pkg, "UTF-8")),
							"UTF-8")).getJSONArray("items");
					int installed = context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
					if (items.length() > 0 && items.getJSONObject(0).getInt("version") > installed) {
						JSONObject item = items.getJSONObject(0);
						response = new UpdateResponse(item.getInt("version"), item.getString("changelog"),
								item.getString("url"));
						status = 0;
					}
				} catch (Exception e) {
					status = 3;
				}
				final int updateStatus = status;
				final UpdateResponse updateInfo = response;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (updateStatus == 0 && autoPopup) {
							showUpdateDialog(context, updateInfo);
						}
						if (listener != null) {
							listener.onUpdateReturned(updateStatus, updateInfo);
						}
					}
				});
			}
		}.start();
	}

	/** Shows the changelog; the button downloads the new version and tells the download listener. */
	public static void showUpdateDialog(final Context context, final UpdateResponse updateInfo) {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setMessage(updateInfo.changelog)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(context, updateInfo.url);
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	// Saves the file in the app's files folder; OnDownloadEnd gets 1 when it is saved, 0 when not.
	private static void download(final Context context, final String url) {
		final UmengDownloadListener listener = downloadListener;
		new Thread() {
			@Override
			public void run() {
				int result = 1;
				try {
					FileOutputStream out = new FileOutputStream(
							new File(context.getFilesDir(), url.substring(url.lastIndexOf('/') + 1)));
					out.write(read(url));
					out.close();
				} catch (IOException e) {
					result = 0;
				}
				final int downloadResult = result;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.OnDownloadEnd(downloadResult);
						}
					}
				});
			}
		}.start();
	}

	private static byte[] read(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			connection.disconnect();
		}
	}
}
