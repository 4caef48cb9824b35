// Stand-in for the feedback SDK: a dialog with a text field whose 发送 posts the text to the
// stand-in server (sdk.example).
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class UMFeedbackService {

	private UMFeedbackService() {
	}

	/** The dialog has no back button to show; nothing to do. */
	public static void setGoBackButtonVisible() {
	}

	/** Opens the feedback dialog; context must be able to show a dialog (an Activity). */
	public static void openUmengFeedbackSDK(Context context) {
		final EditText text = new EditText(context);
		new AlertDialog.Builder(context)
				.setTitle("意见反馈")
				.setView(text)
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						send(text.getText().toString());
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	// Posts on a worker thread; without a server the feedback is lost.
	private static void send(final String feedback) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL("http://sdk.example/feedback")
							.openConnection();
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
					OutputStream out = connection.getOutputStream();
					out.write(feedback.getBytes("UTF-8"));
					out.close();
					connection.getResponseCode();
					connection.disconnect();
				} catch (IOException e) {
					// nothing to tell: the dialog is gone
				}
			}
		}.start();
	}
}
