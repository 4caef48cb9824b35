/*
 * Fetches the game list on its own thread, the same way as the app list. It posts type and
 * worksType 2, parses the JSON reply, builds an AppBean per data entry and sends the list to
 * gameHandler. Server errors and network errors get distinct codes, so the handler can tell them
 * apart. A null stream, or a reply with neither errorCode nor data, sends no message.
 */
package com.cloud.android.layer.view;

import android.os.Message;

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
 * Makes the same request as AppListFetchThread but with worksType 2, and reports to gameHandler. It
 * sends what=0 with the list, what=20 on a server errorCode, and what=110 on a network failure.
 */
final class GameListFetchThread extends Thread {
	/**
	 * Only its gameHandler is used, as the receiver of this thread's single result message.
	 */
	final RecommendFragment panel;

	GameListFetchThread(RecommendFragment fragment) {
		super();
		panel = fragment;
	}

	@Override
	public final void run() {
		// Built before the try so that every catch block can fill in and send the same Message.
		Message msg = new Message();
		try {
			ArrayList params = new ArrayList();
			BasicNameValuePair pair1 = new BasicNameValuePair("type", "android");
			BasicNameValuePair pair2 = new BasicNameValuePair("worksType", "2");
			params.add(pair1);
			params.add(pair2);
			InputStream is = HttpHelper
					.request("http://api.example/index.php?m=getWorksPush&type=???&worksType=???",
							params, 2);
			// A null stream falls through to the end of run with nothing sent.
			if (is != null) {
				JSONObject json = JsonStreamReader.parseJson(is);
				// A non-null errorCode takes precedence, even when data is also present.
				if (!json.isNull("errorCode")) {
					msg.what = 20;
					panel.gameHandler.sendMessage(msg);
				} else if (!json.isNull("data")) {
					// A missing field in any entry throws, and what=20 is sent instead of a
					// partial list.
					try {
						JSONArray array = json.getJSONArray("data");
						ArrayList list = new ArrayList();
						// Unlike the app list, no entry is filtered out here.
						for (int i = 0; i < array.length(); ++i) {
							AppBean game = new AppBean();
							JSONObject obj = array.getJSONObject(i);
							game.setPhoto(obj.getString("photo"));
							game.setName(obj.getString("name"));
							game.setSize(obj.getString("android_size"));
							game.setGeneral(obj.getString("general"));
							game.setUrl(obj.getString("android_url"));
							game.setDescription(obj.getString("description"));
							list.add(game);
						}
						// An empty data array still sends what=0, with an empty list.
						msg.obj = list;
						msg.what = 0;
						panel.gameHandler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = 20;
						panel.gameHandler.sendMessage(msg);
					}
				}
			}
		} catch (ConnectTimeoutException e) {
			// All three network failures send the same code.
			e.printStackTrace();
			msg.what = 110;
			panel.gameHandler.sendMessage(msg);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			msg.what = 110;
			panel.gameHandler.sendMessage(msg);
		} catch (IOException e) {
			e.printStackTrace();
			msg.what = 110;
			panel.gameHandler.sendMessage(msg);
		}
	}
}
