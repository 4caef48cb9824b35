/*
 * Routes taps on the recommended-apps list to the fragment's current app adapter, which expands or
 * collapses the details of the tapped row.
 */
package com.cloud.android.layer.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

final class AppItemClickListener implements OnItemClickListener {

	final RecommendFragment fragment;
	
	AppItemClickListener(RecommendFragment fragment) {
		super();
		this.fragment = fragment;
	}
	@Override 
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		

		fragment.appAdapter.toggleDetail(view, position);
			
	}

}
