/*
 * Posts one file as multipart/form-data field "uploadedfile" to a fixed address over
 * HttpURLConnection. It returns true after the first response line is read, and false on any
 * exception.
 */
package com.cloud.utils.crashlog;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class CrashUploader {
	public static boolean uploadFile(String filePath) {

		// actionUrl starts as null, so the isEmpty branch always assigns the fixed address.
		String actionUrl = null;
		try {

			if (TextUtils.isEmpty(actionUrl)) {
				actionUrl = "http://appvendor.example/abm/aupload.php";
			}

			HttpURLConnection conn = (HttpURLConnection) new URL(actionUrl)
					.openConnection();
			/* 允许Input、Output，不使用Cache */
			conn.setChunkedStreamingMode(128 * 1024);// 128K
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			/* 设置传送的method=POST */
			conn.setRequestMethod("POST");
			/* setRequestProperty */
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			// This boundary must match the "--" lines written below; the closing line adds a
			// trailing "--".
			conn.setRequestProperty(
					"Content-Type",
					"multipart/form-data;boundary="
							+ "******");

			/* 设置DataOutputStream */
			DataOutputStream ds = new DataOutputStream(conn.getOutputStream());

			ds.writeBytes("--" + "******" + "\r\n");

			// Sends only the part after the last "/", so "/a/b/crash.cr" becomes "crash.cr".
			ds.writeBytes("Content-Disposition: form-data; " + "name=\""
					+ "uploadedfile\"; " + "filename=\""
					+ filePath.substring(filePath.lastIndexOf("/") + 1) + "\""
					+ "\r\n");

			ds.writeBytes("\r\n");

			/* 取得文件的FileInputStream */
			FileInputStream fStream = new FileInputStream(filePath);
			/* 设置每次写入8192bytes */
			int bufferSize = 8192;
			byte[] buffer = new byte[bufferSize];
			int length = -1;
			/* 从文件读取数据至缓冲区 */
			while ((length = fStream.read(buffer)) != -1) {
				/* 将资料写入DataOutputStream中 */
				ds.write(buffer, 0, length);
			}

			fStream.close();
			ds.writeBytes("\r\n");

			ds.writeBytes("--" + "******" + "--" + "\r\n");

			ds.flush();
			/* 取得Response内容 */
			InputStream is = conn.getInputStream();
			
			InputStreamReader reader = new InputStreamReader(is, "utf-8");

			BufferedReader br = new BufferedReader(reader);
			// getInputStream sends the request and waits; an error status throws, which returns
			// false. The first line is read and discarded.
			br.readLine();

			ds.close();
			is.close();

			return true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}
}
