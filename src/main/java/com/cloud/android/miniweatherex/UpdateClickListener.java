/*
 * On click, configures the update agent to check over any network, not show its own popup, and
 * report both update results and download progress to SetActivity, then starts the check.
 */
package com.cloud.android.miniweatherex;

import android.view.View;

import com.umeng.update.UmengUpdateAgent;

final class UpdateClickListener implements View.OnClickListener {

	final SetActivity activity;
	
	UpdateClickListener(SetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setOnDownloadListener(activity);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(activity);
		// The check starts only after every setting above is in place, so it runs with them.
		UmengUpdateAgent.update(activity);
	}

}
