/*
 * Sets SetActivity's mNotifySwitchFactor to one of two fixed labels as the switch turns on or off;
 * unlike ShowTodayListener, it leaves mResult untouched.
 */
package com.cloud.android.miniweatherex;

import android.widget.CompoundButton;

final class NotifyWeatherListener implements CompoundButton.OnCheckedChangeListener {

	final SetActivity activity;
	
	NotifyWeatherListener(SetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.mNotifySwitchFactor.setText("通知栏天气已开启");
		} else {
			activity.mNotifySwitchFactor.setText("通知栏天气已关闭");
		}
	}

}
