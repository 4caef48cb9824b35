/*
 * Click handler that closes the LauncherChoiceDialog it was built with; the dialog attaches it to
 * its root layout in onCreate.
 */
package com.cloud.android.miniweatherex;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

	final LauncherChoiceDialog dialog;
	
	DismissClickListener(LauncherChoiceDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
