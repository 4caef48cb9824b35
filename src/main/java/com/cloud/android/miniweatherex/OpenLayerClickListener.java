/*
 * Click handler that passes its SetActivity to DensityUtils.contactUs on every click; it keeps no
 * state besides that activity reference.
 */
package com.cloud.android.miniweatherex;

import android.view.View;

import com.cloud.utils.DensityUtils;

final class OpenLayerClickListener implements View.OnClickListener {

	final SetActivity activity;
	
	OpenLayerClickListener(SetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		DensityUtils.contactUs(activity);
	}

}
