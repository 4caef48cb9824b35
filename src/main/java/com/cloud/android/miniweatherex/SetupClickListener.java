/*
 * Click handler that calls saveAndFinish on its WidgetSetup each time the bound view is clicked.
 */
package com.cloud.android.miniweatherex;

import android.view.View;

final class SetupClickListener implements View.OnClickListener {

	final WidgetSetup setup;
	
	SetupClickListener(WidgetSetup setup) {
		this.setup = setup;
	}
	
	@Override
	public void onClick(View v) {
		setup.saveAndFinish();
	}
	
}
