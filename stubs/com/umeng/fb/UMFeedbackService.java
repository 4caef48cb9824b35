// Stand-in for the feedback SDK: a plain dialog with a text field; nothing is sent anywhere.
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

public final class UMFeedbackService {

	private UMFeedbackService() {
	}

	/** The dialog has no back button to show; nothing to do. */
	public static void setGoBackButtonVisible() {
	}

	/** Opens the feedback dialog; context must be able to show a dialog (an Activity). */
	public static void openUmengFeedbackSDK(Context context) {
		EditText text = new EditText(context);
		// A button without a listener just dismisses the dialog.
		new AlertDialog.Builder(context)
				.setTitle("意见反馈")
				.setView(text)
				.setPositiveButton("发送", null)
				.setNegativeButton("取消", null)
				.show();
	}
}
