/*
 * Widget configuration screen with a style list. Leaving through saveAndFinish, which Back also
 * calls, stores the chosen style under "widget_config"+ID and returns RESULT_OK with the widget
 * ID. Subclasses override saveConfig to store their own widget type and redraw their widget.
 */
package com.cloud.android.miniweatherex;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Button;

public class WidgetSetup extends PreferenceActivity implements  Preference.OnPreferenceChangeListener
{
	/**
	 * Stays INVALID_APPWIDGET_ID when the launching intent has no extras or no widget ID.
	 */
	protected int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	/**
	 * Starts from the default shared preference for the style key ("0" if unset) and follows each
	 * change made in the list.
	 */
	protected String selectedStyle; 

	protected void saveConfig()
	{
		// Widget4x1.buildViews reads this file name and style key back for the same ID.
		SharedPreferences.Editor uiPref = getSharedPreferences("widget_config" + appWidgetId, 0).edit();
		uiPref.putInt("widget_type", 1);
		uiPref.putString(this.getResources().getString(R.string.pref_key), selectedStyle);
		uiPref.commit();
	}

	final void saveAndFinish()
	{
		saveConfig();
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		setResult(RESULT_OK, resultValue);
		finish();
	}
	
	@Override
	public void onBackPressed() 
	{
		saveAndFinish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		setContentView(R.layout.widget_setup);
		selectedStyle = PreferenceManager.getDefaultSharedPreferences(this).getString(this.getResources().getString(R.string.pref_key), "0");

		Button 	button =(Button) findViewById(R.id.widget_setup_done_button);
    	button.setOnClickListener(new SetupClickListener(this));

		ListPreference styleList =(ListPreference) findPreference(getResources().getString(R.string.pref_key));
		styleList.setOnPreferenceChangeListener(this);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			appWidgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID, 
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// RESULT_CANCELED is set up front, so the activity reports a cancel with the widget ID
		// unless saveAndFinish replaces it with RESULT_OK.
		setResult(RESULT_CANCELED, resultValue);
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) 
	{
		// Returning true also lets the ListPreference save the new value.
		if(preference.getKey().equals(getResources().getString(R.string.pref_key)))
    		selectedStyle = (String)newValue;
        return true;
	}


}
