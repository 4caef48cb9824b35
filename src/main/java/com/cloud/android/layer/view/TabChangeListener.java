/*
 * Switches the fragment's loading layouts when its tab host changes tab, treating "tab1" as the
 * app tab and any other id as the game tab. On the game tab, gameLoadState 1 reveals the list and
 * refreshes its adapter, and 2 shows the empty layout.
 */
package com.cloud.android.layer.view;

import android.view.View;
import android.widget.TabHost;

final class TabChangeListener implements TabHost.OnTabChangeListener {
	final RecommendFragment panel;

	TabChangeListener(RecommendFragment fragment) {
		panel = fragment;
	}

	@Override
	public final void onTabChanged(String tabId) {
		// tabId must not be null, because equals is called on it.
		if (tabId.equals("tab1")) {
			this.panel.appLoadingLayout.setVisibility(View.VISIBLE);
			this.panel.gameLoadingLayout.setVisibility(View.INVISIBLE);
		} else {
			this.panel.appLoadingLayout.setVisibility(View.GONE);
			this.panel.gameLoadingLayout.setVisibility(View.VISIBLE);
			if (this.panel.gameLoadState == 1) {
				this.panel.gameListView.setVisibility(View.VISIBLE);
				if (this.panel.gameAdapter != null) this.panel.gameAdapter.notifyDataSetChanged();
			} else if (this.panel.gameLoadState == 2) {
				this.panel.gameEmptyLayout.setVisibility(View.VISIBLE);
			}
		}
	}
}
