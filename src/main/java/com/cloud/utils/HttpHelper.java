/*
 * Sends one HTTP request through a fresh client whose connect and read timeouts are both 30000 ms,
 * and hands back the body stream only for a 200 response. Parameters go into the query string for
 * GET or into a form body for POST, encoded in GB18030 either way.
 */
package com.cloud.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpHelper {
    /**
     * method must be 1 (GET) or 2 (POST), and every element of pairs must be a BasicNameValuePair.
     * Returns null when the status is not 200 or there is no entity; otherwise the caller must
     * read and close the stream.
     */
    public static InputStream request(String url, ArrayList pairs, int method) throws IOException {
		InputStream input = null;
		HttpClient client = new DefaultHttpClient();
		HttpParams param = client.getParams();
		HttpConnectionParams
				.setConnectionTimeout(param, HTTP_TIMEOUT_MILLIS);
		HttpConnectionParams.setSoTimeout(param, HTTP_TIMEOUT_MILLIS);
		HttpUriRequest request = null;
		switch (method) {
		case GET:
			StringBuilder getUrl = new StringBuilder(url);
			if (pairs != null && !pairs.isEmpty()) {
				getUrl.append('?');
				for (Iterator it = pairs.iterator(); it.hasNext();) {
					BasicNameValuePair pair = (BasicNameValuePair) it.next();
					getUrl.append(URLEncoder.encode(pair.getName(), "GB18030")).append('=')
							.append(URLEncoder.encode(pair.getValue(), "GB18030")).append('&');
				}
				// Drops the '&' left after the last pair, so the pairs a=1 and b=x y give
				// url?a=1&b=x+y.
				getUrl.deleteCharAt(getUrl.length() - 1);
			}
			request = new HttpGet(getUrl.toString());
			break;
		case POST:
			request = new HttpPost(url);
			if (pairs != null && !pairs.isEmpty()) {
				UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(pairs,
						"GB18030");
				((HttpPost) request).setEntity(urlEntity);
			}
			break;
		default:
			break;
		}
		HttpResponse response = client.execute(request);
		StatusLine status = response.getStatusLine();
		int statusCode = status.getStatusCode();
		HttpEntity httpEntity = null;
		if (statusCode == HttpStatus.SC_OK) {
			httpEntity = response.getEntity();
		} else if (response.getEntity() != null) {
			response.getEntity().consumeContent();
		}
		if (httpEntity != null) {
			input = httpEntity.getContent();
		}
		return input;
	}

	private static final int GET = 1;
	private static final int POST = 2;
	private static final int HTTP_TIMEOUT_MILLIS = 30000;
}
