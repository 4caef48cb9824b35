/*
 * When its checkbox becomes checked, sends the dialog's googleNowLabel to the dialog's callback,
 * unchecks googleNowBox and dismisses the dialog; unchecking does nothing.
 */
package com.cloud.android.miniweatherex;

import android.widget.CompoundButton;

final class GoogleNowCheckListener implements CompoundButton.OnCheckedChangeListener {

	final LauncherChoiceDialog dialog;
	
	GoogleNowCheckListener(LauncherChoiceDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
		if (isChecked) {
			// The callback runs before the box is reset and the dialog closed, so it sees the
			// dialog still open.
			dialog.callback.onSelected(dialog.googleNowLabel);
			dialog.googleNowBox.setChecked(false);
			dialog.dismiss();
		}
		
	}

}
