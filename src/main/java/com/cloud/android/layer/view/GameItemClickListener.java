/*
 * Routes taps on the recommended-games list to the fragment's current game adapter, which expands
 * or collapses the details of the tapped row.
 */
package com.cloud.android.layer.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

final class GameItemClickListener implements OnItemClickListener {

	final RecommendFragment fragment;
	
	GameItemClickListener(RecommendFragment fragment) {
		super();
		this.fragment = fragment;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
				
		fragment.gameAdapter.toggleDetail(view, position);
	
	}
}
