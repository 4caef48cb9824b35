/*
 * Runs the app-list request on its own thread. It posts the type and worksType pairs, parses the
 * reply as JSON, builds one AppBean per data entry and hands the list to the fragment's appHandler
 * in a single Message. A null stream, or a reply with neither errorCode nor data, sends nothing at
 * all, so the handler may never hear back from a run.
 */
package com.cloud.android.layer.view;

import android.os.Message;
import android.util.Log;

import com.cloud.android.weather.AppBean;
import com.cloud.utils.HttpHelper;
import com.cloud.utils.JsonStreamReader;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the worksType 1 list off the UI thread and reports to appHandler. It sends what=0 with
 * an ArrayList of AppBean, or what=10 on a server errorCode or a network failure.
 */
final class AppListFetchThread extends Thread {
	/**
	 * Only its appHandler is used, as the one place that receives this thread's result.
	 */
	final RecommendFragment panel;

	AppListFetchThread(RecommendFragment fragment) {
		super();
		panel = fragment;
	}

	@Override
	public final void run() {
		// The thread was built without a Runnable, so Thread.run here does nothing and the work
		// below is all of the run.
		super.run();
		Message msg = new Message();
		// The raw list holds the two BasicNameValuePair entries passed to HttpHelper.request along
		// with the literal 2.
		ArrayList params = new ArrayList();
		BasicNameValuePair pair1 = new BasicNameValuePair("type", "android");
		BasicNameValuePair pair2 = new BasicNameValuePair("worksType", "1");
		params.add(pair1);
		params.add(pair2);
		try {
			InputStream is = HttpHelper.request(
					"http://api.example/index.php?m=getWorksPush&type=???&worksType=???",
					params, 2);
			// A null stream ends the run without sending any message.
			if (is != null) {
				JSONObject json = JsonStreamReader.parseJson(is);
				// A non-null errorCode wins even when data is also present.
				if (!json.isNull("errorCode")) {
					msg.what = 10;
					panel.appHandler.sendMessage(msg);
				} else if (!json.isNull("data")) {
					// A missing field in any entry stops parsing of the whole list.
					try {
						JSONArray array = json.getJSONArray("data");
						// A raw list of AppBean; it reaches the handler as a plain Object in
						// msg.obj.
						ArrayList list = new ArrayList();
						// A bean is created for every entry, but only the entries that pass the
						// name check are added to the list.
						for (int i = 0; i < array.length(); ++i) {
							AppBean app = new AppBean();
							JSONObject item = array.getJSONObject(i);
							String name = item.getString("name");
							// Every name is logged under the tag "life" before the filter is
							// applied, including the skipped one.
							Log.i("life", "name=" + name);
							// The entry with this exact name is left out of the list.
							if (!name.equals("迷你天气")) {
								app.setPhoto(item.getString("photo"));
								app.setName(name);
								app.setSize(item.getString("android_size"));
								app.setGeneral(item.getString("general"));
								app.setUrl(item.getString("android_url"));
								app.setDescription(item.getString("description"));
								list.add(app);
							}
						}
						// An empty data array still sends what=0, with an empty list.
						msg.obj = list;
						msg.what = 0;
						panel.appHandler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = 10;
						panel.appHandler.sendMessage(msg);
					}
				}
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			msg.what = 10;
			panel.appHandler.sendMessage(msg);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			msg.what = 10;
			panel.appHandler.sendMessage(msg);
		} catch (IOException e) {
			e.printStackTrace();
			msg.what = 10;
			panel.appHandler.sendMessage(msg);
		}
	}

}
