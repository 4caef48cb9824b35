/*
 * Sets SetActivity's mToggleTodayFactor to one of two fixed labels as the switch changes, and
 * records in mResult that this option was toggled.
 */
package com.cloud.android.miniweatherex;

import android.widget.CompoundButton;

final class ShowTodayListener implements CompoundButton.OnCheckedChangeListener {

	final SetActivity activity;
	
	ShowTodayListener(SetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.mToggleTodayFactor.setText("显示为“今天”");
		} else {
			activity.mToggleTodayFactor.setText("显示为周几");
		}
		
		// ORs in the bit with value 2 whatever the new state, so the flag shows a toggle happened,
		// not which way; for example 1 becomes 3, and 3 stays 3.
		activity.mResult |= 2;
	}
	
	
}
