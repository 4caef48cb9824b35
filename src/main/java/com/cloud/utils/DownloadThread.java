/*
 * Worker thread that downloads one file over HTTP into MiniWeather/App on external storage and
 * reports to DLAService's handler. It posts message 3 with progress at steps of at least 5 points,
 * message 2 with the saved file on success, and message 4 on any exception. Every Bundle carries
 * notifyId and name so DownloadHandler can find the notification and the bookkeeping for this
 * download.
 */
package com.cloud.utils;

import android.os.Bundle;
import android.os.Environment;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class DownloadThread extends Thread {
	
	final DLAService service;
	private File tempFile = null;
	private String url;
	private String fileName;
	private int notifyId;
	/**
	 * Percent at the last progress message; it starts at 0, so the first message goes out once 5
	 * percent is reached.
	 */
	private int lastPercent;
	/**
	 * When true, the copy loop stops and the partial file is deleted instead of a completion
	 * message being sent.
	 */
	private boolean cancelled = false;
	
	public DownloadThread(DLAService service, String fileName, String url, int notifyId) {
		super();
		this.service = service;
		this.notifyId = notifyId;
		this.url = url;
		this.fileName = fileName;
		lastPercent = 0;
	}
	
	@Override
	public void run() {
		Bundle data = new Bundle();

		try {
			// 下载APK文件
			HttpClient httpClient = new DefaultHttpClient(); // 创建一个httpclient对象
			HttpGet get = new HttpGet(url);
			HttpResponse response = httpClient.execute(get);
			// A non-200 status is raised as IOException so it takes the same failure path and
			// sends message 4.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new IOException(response.getStatusLine().toString());
			}
			HttpEntity entity = response.getEntity();
			// getContentLength gives -1 when the server sends no length; percent is then negative
			// and no progress message is sent.
			long maxLen = entity.getContentLength(); // 记录文件总大小
			InputStream is = null;
			is = entity.getContent();
			if (is != null) {
				File parentFile = new File(Environment.getExternalStorageDirectory(), "/MiniWeather/App");
				if (!parentFile.exists() && !parentFile.isDirectory()) {
					parentFile.mkdirs();
				}
				
				// The file name is the URL text after the last slash; for a URL ending in /app.apk
				// it is app.apk.
				tempFile = new File(Environment.getExternalStorageDirectory(), "/MiniWeather/App/" + url.substring(url.lastIndexOf("/") + 1));
				
				// A file left by an earlier download of the same name is removed so the new one
				// starts empty.
				if (tempFile.exists()) {
					tempFile.delete();
				}
				
				tempFile.createNewFile();
				BufferedInputStream bis = new BufferedInputStream(is);
				FileOutputStream fos = new FileOutputStream(tempFile);
				BufferedOutputStream bos = new BufferedOutputStream(fos);
					
				long writeLen = 0L;
				int len = 0;
				int percent = 0;
				byte[] buf = new byte[1024];
				// cancelled is checked after each read, so a cancel takes effect within one
				// 1024-byte chunk.
				while ((len = bis.read(buf)) != -1 && !cancelled) {
					bos.write(buf, 0, len);
					writeLen += len;
					
					// Example: 1024 of 16384 bytes is 6.25, truncated to 6; 6 minus lastPercent 0
					// is at least 5, so a message goes out and lastPercent becomes 6, and the next
					// goes out at 11 or more.
					percent = (int) (((double) writeLen / maxLen) * 100.0);
					if ((percent - lastPercent) >= 5) { // 进度每增长5，通知前端一次
						lastPercent = percent;
						// A new Bundle is built per message because the handler reads each one
						// later on its own looper.
						data = new Bundle();
						data.putInt("notifyId", notifyId);
						data.putInt("precent", percent);
						data.putString("name", fileName);
						Message message = service.handler.obtainMessage(3, data);
						service.handler.sendMessage(message);
					}
			}
				
				bos.flush();
				bos.close();
				fos.flush();
				fos.close();
				is.close();
				bis.close();
				
			}
			
			if (!cancelled) {
				// 下载完成
				data = new Bundle();
				data.putInt("notifyId", notifyId);
				data.putSerializable("tempFile", tempFile);
				data.putString("name", fileName);
				Message message = service.handler.obtainMessage(2, data);
				service.handler.sendMessage(message);
			} else {
				// A cancelled download deletes the partial file and sends no message.
				tempFile.delete();
			}
				
			} catch (ClientProtocolException e) {
				// All three catch blocks send the same message 4 with the same fixed text under
				// "Exception".
				data = new Bundle();
				data.putString("name", fileName);
				data.putInt("notifyId", notifyId);
				data.putString("Exception", "下载更新文件失败");
				Message message = service.handler.obtainMessage(4, data);
				service.handler.sendMessage(message);
			} catch (IOException e) {
				data = new Bundle();
				data.putString("name", fileName);
				data.putInt("notifyId", notifyId);
				data.putString("Exception", "下载更新文件失败");
				Message message = service.handler.obtainMessage(4, data);
				service.handler.sendMessage(message);
			} catch (Exception e) {
				data = new Bundle();
				data.putString("name", fileName);
				data.putInt("notifyId", notifyId);
				data.putString("Exception", "下载更新文件失败");
				Message message = service.handler.obtainMessage(4, data);
				service.handler.sendMessage(message);
			}
		
	}
}
