/*
 * Widget setup for the 4x1 widget. saveConfig writes widget type 2 and the chosen style to
 * "widget_config"+ID, sets the Widget4x1 city entry to the selected city name, and redraws the
 * widget so that buildViews picks up both.
 */
package com.cloud.android.miniweatherex;

import android.appwidget.AppWidgetManager;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.cloud.android.layer.city.UserConfig;

public class WidgetSetup4x1 extends WidgetSetup  
{
	@Override
	protected final void saveConfig()
	{	
		SharedPreferences pref = getSharedPreferences("widget_config" + appWidgetId, 0);
		SharedPreferences.Editor uiPref = pref.edit();
		uiPref.putInt("widget_type", 2);
		uiPref.putString(this.getResources().getString(R.string.pref_key), selectedStyle);
		uiPref.commit();
		UserConfig cfg = new UserConfig(this);
		cfg.setCityEntry(Widget4x1.class.getSimpleName(), cfg.getSelectedCityName());
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		Widget4x1.updateWidget(this, appWidgetManager, appWidgetId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}
	
	
}
