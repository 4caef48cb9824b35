/*
 * Widget setup for the 1x1 widget. saveConfig stores widget type 4, the chosen style and the
 * selected city in the widget's preference file. It then copies the selected city name into the
 * Widget1x1 city entry and redraws that widget at once, without calling the base saveConfig.
 */
package com.cloud.android.miniweatherex;

import android.appwidget.AppWidgetManager;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.cloud.android.layer.city.UserConfig;

public class WidgetSetup1x1 extends WidgetSetup  
{

	@Override
	protected final void saveConfig()
	{	
		SharedPreferences pref = getSharedPreferences("widget_config" + appWidgetId, 0);
		SharedPreferences.Editor uiPref = pref.edit();
		uiPref.putInt("widget_type", 4);
		uiPref.putString(this.getResources().getString(R.string.pref_key), selectedStyle);
		uiPref.putString("city", new UserConfig(this).getSelectedCity());
		uiPref.commit();
		UserConfig cfg = new UserConfig(this);
		cfg.setCityEntry(Widget1x1.class.getSimpleName(), cfg.getSelectedCityName());
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		Widget1x1.updateWidget(this, appWidgetManager, appWidgetId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
	}
	
	
}
