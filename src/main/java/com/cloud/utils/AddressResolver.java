/*
 * Turns a latitude and longitude into a short place name by calling a public geocoding web service
 * and reading the locality entry from its JSON reply. reverseGeocode makes a blocking HTTP request
 * and hands the reply body to parseAddress, so callers must run it off the Android main thread.
 */
package com.cloud.utils;

import android.text.TextUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public final class AddressResolver {

	/**
	 * Reads only the first entry of results; if results is empty, the component string stays null,
	 * the array constructor throws, and the catch returns null.
	 */
	private static String parseAddress(String json) {
		String province = "";
		String city = "";
		try {
			JSONObject jObject = new JSONObject(json);// 将string进行json解析
			String resultsString = jObject.getString("results");
			JSONArray results = new JSONArray(resultsString);
			String address_componentsString = null;
			if (results.length() > 0) {
				JSONObject result_0 = results.optJSONObject(0);
				address_componentsString = result_0
						.getString("address_components");
			}
			
			JSONArray address_components = new JSONArray(
					address_componentsString);
			int len = address_components.length();

			for (int i = 0; i < len; i++) {
				JSONObject address_component = address_components
						.optJSONObject(i);
				String typesString = address_component.getString("types");
				// Matches the types array by its exact JSON text, so only an entry whose types are
				// exactly locality then political, with no spaces, is taken.
				if (typesString.equals("[\"locality\",\"political\"]")) {
					city = address_component.getString("long_name");
					province = address_component.getString("short_name");
					// Stops at the first matching entry with both names non-empty; otherwise a
					// later matching entry may overwrite them.
					if (!TextUtils.isEmpty(city)&&!TextUtils.isEmpty(province)) {
						break;
					}
				}
			}
			
			// Example: long name A and short name A give A; long A and short B give "A B"; with no
			// matching entry both stay empty and are equal, so the empty string is returned.
			if(city.equals(province)){
				return city;
			}else {
				return city+" "+province;
			}
			
		} catch (Exception e) {
			return null;
		}
	}

	public static String reverseGeocode(String latitude, String lonitude) {
		String addressString = "";

		// Latitude comes first in latlng, and both strings are inserted as given.
		String path = String.format("http://ditu.google.cn/maps/api/geocode/json?latlng=%s,%s&language=zh&sensor=true" ,latitude,lonitude);

		HttpGet get = new HttpGet(path);
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(response.getEntity());
				addressString = parseAddress(result);

			}
			httpClient.getConnectionManager().shutdown();

		} catch (Exception e) {

		}

		// Empty when the request throws or the status is not 200, null when the reply could not be
		// parsed, otherwise the parsed name.
		return addressString;
	}
}
