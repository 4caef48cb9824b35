/*
 * When its checkbox becomes checked, sends a fixed transparent-skin label to the dialog's
 * callback, unchecks transparentBox and dismisses the dialog; unchecking is ignored.
 */
package com.cloud.android.miniweatherex;

import android.widget.CompoundButton;

final class TransparentCheckListener implements CompoundButton.OnCheckedChangeListener {

	final LauncherChoiceDialog dialog;
	
	TransparentCheckListener(LauncherChoiceDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
		if (isChecked) {
			dialog.callback.onSelected("透明");
			dialog.transparentBox.setChecked(false);
			dialog.dismiss();
		}
		
	}

}
