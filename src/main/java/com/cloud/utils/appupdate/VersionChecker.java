/*
 * Fetches update info as JSON, with the package name added as a query parameter, and keeps the
 * first entry of "items". That entry becomes latestVersion, changelog and url, fields that stay
 * package-private for the update classes to read after checkUpdate returns true.
 */
package com.cloud.utils.appupdate;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

import com.cloud.utils.crashlog.CrashLog;

public final class VersionChecker {
	private String packageName ;
	int latestVersion;
	String url,changelog;
	
	public VersionChecker(String packageName){ 
		this.packageName = packageName;
	}

	
	/**
	 * Returns true only when the JSON parsed and "items" is non-empty; missing fields fall back to
	 * -1 or "". For example, {"items":[{"version":5}]} gives 5, "" and "". On false the fields
	 * keep their earlier values, which start as 0 and null.
	 */
	public boolean checkUpdate(String url) {
		boolean checkSuccess = false;
		
		JSONObject infoObject = fetchJson(url);

		if (infoObject != null) {
			JSONArray items = infoObject.optJSONArray("items");

			if (items != null && items.length() > 0) {
				try {
					JSONObject info = items.getJSONObject(0);
					latestVersion = info.optInt("version", -1);
					changelog = info.optString("changelog", "");
					this.url = info.optString("url", "");
					checkSuccess = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return checkSuccess;

	}

	
	private JSONObject fetchJson(String url) {
		JSONObject json = null;

		// Without a package name no request is made; the event is logged through writeCrashLog and
		// null is returned.
		if (TextUtils.isEmpty(packageName)) {
			CrashLog.writeCrashLog("app update: no packagename!!!");
		} else {
			HttpClient client = new DefaultHttpClient();

			StringBuilder string = new StringBuilder();
			try {
				HttpGet request = new HttpGet(url + "?package=" + packageName);
				HttpParams params = new BasicHttpParams();
				// Only the connection timeout is set, at 8000 ms.
				HttpConnectionParams.setConnectionTimeout(params, 8000);
				request.setParams(params);

				HttpResponse response = client.execute(request);
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));

				// Lines are joined without separators, which JSON parsing tolerates. Any network
				// or parse failure is swallowed and leaves null.
				for (String line = reader.readLine(); line != null; line = reader
						.readLine()) {
					string.append(line);
				}
				reader.close();
				String jsonString = string.toString();
				json = new JSONObject(jsonString);

			} catch (Exception e) {
			}

		}

		return json;

	}

}
