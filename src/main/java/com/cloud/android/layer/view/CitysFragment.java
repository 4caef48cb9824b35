/*
 * Shows the saved cities in a grid and lets the user add one. onCreateView inflates one of two
 * layouts and keeps the grid. onActivityCreated then builds a CityListAdapter for that grid and
 * wires the add-city text to onClick. onClick asks the adapter to show its add-city dialog.
 */
package com.cloud.android.layer.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.cloud.android.layer.city.CityListAdapter;
import com.cloud.android.miniweatherex.AppContext;
import com.cloud.android.miniweatherex.R;

/**
 * 城市切换Fragment
 */
public class CitysFragment extends Fragment implements OnClickListener {

	private GridView gridView; 
	private CityListAdapter adapter; 
	
	@Override 
	public final View onCreateView(LayoutInflater inflater, 
	                  ViewGroup container, Bundle savedInstanceState) {
		View view;
		// Mode 1 uses city_list and any other value uses city_list_gn; both layouts are expected
		// to hold city_grid and city_list_add.
		if ( AppContext.layoutMode == 1) {
			view = inflater.inflate(R.layout.city_list, container, false);
		} else {
			view = inflater.inflate(R.layout.city_list_gn, container, false);
		}
		
		// Kept for the adapter built in onActivityCreated, which therefore needs this method to have run
		// first.
		gridView = (GridView)view.findViewById(R.id.city_grid); 
		
        return view; 
	}
	
	
	@Override 
	public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
	}
	
	 
	@Override 
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		adapter = new CityListAdapter(getActivity(), gridView); 
		
		gridView.setAdapter(adapter); 
		
		// getView() already returns the view built in onCreateView here, because onActivityCreated
		// runs after it.
		TextView addCity = (TextView)getView().findViewById(R.id.city_list_add);
		addCity.setOnClickListener(this); 
		
	}


	@Override
	public void onClick(View v) {
		// The adapter is only created in onActivityCreated, so a click before then does nothing.
		if ( adapter != null ) {
			adapter.showAddCityDialog();
		}
	}
}
