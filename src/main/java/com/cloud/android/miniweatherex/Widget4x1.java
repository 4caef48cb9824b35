/*
 * Draws the 4x1 home-screen widget. For each widget ID, buildViews reads the style that the setup
 * screen saved in "widget_config"+ID, works out which city to show, and fills four day slots from
 * AppContext's weather store. updateAll redraws every placed instance and updateWidget redraws a
 * single one; onUpdate calls updateWidget for each ID and then starts UpdateService. The settings
 * view sends the CITYCHANGE broadcast, which onReceive turns into switchCity: the saved city moves
 * to the next stored one and the widgets are redrawn.
 */
package com.cloud.android.miniweatherex;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.cloud.android.layer.city.UserConfig;
import com.cloud.android.layer.city.WeatherDataListener;
import com.cloud.android.weather.WeatherDay;
import com.cloud.android.weather.WeatherIcons;
import com.cloud.utils.crashlog.CrashLog;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class Widget4x1 extends AppWidgetProvider implements WeatherDataListener 
{

	@SuppressWarnings("deprecation")
	private static RemoteViews buildViews(Context context,
			int appWidgetId) {
		AppContext myApp = AppContext.getInstance();
		// The preference file name and key match what WidgetSetup.saveConfig writes for the same
		// ID. When nothing was saved, the style string defaults to "3".
		SharedPreferences pref = context.getSharedPreferences("widget_config" + appWidgetId, 0);
		String keyStr = context.getResources().getString(R.string.pref_key);
    	Integer style = 0;
    	String styleValue = pref.getString(keyStr, "3");
    	try
    	{
    		style = Integer.valueOf(styleValue);
    	}catch(Exception e){};
		
    	UserConfig cfg = new UserConfig(context);
		String cityName = cfg.getCityEntry(Widget4x1.class.getSimpleName());
		// A saved entry of "GPS" shows the city from getGpsCity. Otherwise, if the store has
		// cities and the saved one is not among them, the first stored city is used and written
		// back. When the store has no cities, the saved name is kept.
		if(cityName.equals("GPS"))
		{
			cityName = cfg.getGpsCity();
	    }
		else
		{
			ArrayList<String> selectedCity = myApp.weatherStore.getCities();
	    	if(selectedCity!=null && !selectedCity.isEmpty())
	    	{
	    		if(!selectedCity.contains(cityName))
	        	{
	           	   cityName = selectedCity.get(0);
	           	   cfg.setCityEntry(Widget4x1.class.getSimpleName(), cityName);
	        	}
	    	}
		}
		
		RemoteViews views;
		// Styles 3 and 4 share the big-icon layout and differ only in how the icon is chosen
		// below. Values outside 0 to 4 fall back to the text layout, like style 1.
		switch(style)
		{
			case 0://蓝色
				views = new RemoteViews(context.getPackageName(), R.layout.widget_4x1_simple); 
				views.setInt(R.id.widget_4x1_container, "setBackgroundResource", R.drawable.widget_background_4x1);
				break;
			case 1://文字
				views = new RemoteViews(context.getPackageName(), R.layout.widget_4x1_text);
				break;
			case 2://黑色
				views = new RemoteViews(context.getPackageName(), R.layout.widget_4x1_black);
				break;
			case 3://大图标
				views = new RemoteViews(context.getPackageName(), R.layout.widget_4x1_big_icon);
				break;
			case 4:
				views = new RemoteViews(context.getPackageName(), R.layout.widget_4x1_big_icon);
				break;
			default://文字 
				views = new RemoteViews(context.getPackageName(), R.layout.widget_4x1_text);
				break;
		}
	    Calendar c = Calendar.getInstance(TimeZone.getDefault());
		NumberFormat monthFormat = NumberFormat.getInstance();
		// Two integer digits pad the day, so the 5th shows as "05".
		monthFormat.setMaximumIntegerDigits(2);
		monthFormat.setMinimumIntegerDigits(2);
	    views.setTextViewText(R.id.widget_day, monthFormat.format(c.get(Calendar.DAY_OF_MONTH)));
	    // DAY_OF_WEEK runs from 1 (Sunday) to 7, so WEEKDAY_NAMES is read at indexes 0 to 6, starting
	    // with Sunday.
	    views.setTextViewText(R.id.widget_week, WEEKDAY_NAMES[c.get(Calendar.DAY_OF_WEEK)-1]);
	    if(TextUtils.isEmpty(cityName))
	    {
	    	views.setViewVisibility(R.id.selected_city, View.GONE);
	    }
	    else
	    {
	    	views.setViewVisibility(R.id.selected_city, View.VISIBLE);
	    	views.setTextViewText(R.id.selected_city, cityName);
	    }
	    
	    int[] iconIds = {R.id.icon1,R.id.icon2,R.id.icon3,R.id.icon4};
	    boolean useToday = new UserConfig(context).isUseToday();
	    Log.i("life", "useTodayuseToday="+useToday);
	    // Each pass fills the slot for today plus i days and then moves c on by one day, so the
	    // four slots show today and the next three days, each labelled with its own weekday.
	    for(int i=0;i<iconIds.length;i++)
	    {
	    	RemoteViews iconViews;
	    	// Style 0 uses the blue icon layout; every other style uses the text icon layout.
	    	if(style==0)
	    		iconViews = new RemoteViews(context.getPackageName(), R.layout.widget_4x1_icon_layout);
	    	else
	    		iconViews = new RemoteViews(context.getPackageName(), R.layout.widget_4x1_icon_layout_text);
	    	// RELATIVE_DAY_NAMES is used only when useToday is on, and only for the slots it covers. Later
	    	// slots show the weekday name.
	    	if(i<RELATIVE_DAY_NAMES.length&&useToday)
	    	{
	    		iconViews.setTextViewText(R.id.widget_item_day, RELATIVE_DAY_NAMES[i]);
	    	}
	    	else
	    		iconViews.setTextViewText(R.id.widget_item_day, WEEKDAY_NAMES[c.get(Calendar.DAY_OF_WEEK)-1]);
	    	// Weather is looked up by day of month only. On the 30th of a 30-day month, for
	    	// example, the slot with i=1 asks for day 1.
	    	Calendar tmpCal = Calendar.getInstance();
	    	tmpCal.add(Calendar.DAY_OF_MONTH, i);
	    	int day = tmpCal.get(Calendar.DAY_OF_MONTH);
	    	WeatherDay wd = myApp.weatherStore.loadWeather(day,cityName);
	    	// A day counts only when a WeatherDay exists and its weather text is not empty.
	    	// Otherwise the slot shows "--" and the white cloud icon.
	    	if(wd!=null&&!TextUtils.isEmpty(wd.getWeather()))
	    	{
	    		iconViews.setTextViewText(R.id.widget_range, wd.getTempFrom()+"/"+wd.getTempTo()+"°C");
	    		int icon ;
		    	if(style == 0)
		    		icon = WeatherIcons.getWeatherIconSimple(wd.getWeather());
		    	else
		    		if(style == 4)
		    			icon = WeatherIcons.getWeatherIconByDayNight(true, wd.getWeather());
		    		else
		    			icon = WeatherIcons.getWeatherIcon(wd.getWeather());
		    	// A result of -1 leaves the layout's own image in place.
		    	if (icon != -1) {
					iconViews.setImageViewResource(R.id.widget_icon, icon);
				}
	    	}
	    	else
	    	{
	    		iconViews.setTextViewText(R.id.widget_range, "--");
	    		iconViews.setImageViewResource(R.id.widget_icon, R.drawable.weather_cloud_white_32);
	    	}
	    	// Clearing the container before addView keeps a single day view in each one.
	    	views.removeAllViews(iconIds[i]);
	    	views.addView(iconIds[i], iconViews);
	    	c.add(Calendar.DAY_OF_MONTH, 1);
	    }
	    
	    // Tapping widget_6x2_refresh opens HostActivity as a launcher entry, starting a new task
	    // or bringing the existing one forward.
	    Intent appIntent = new Intent();
	    appIntent.setComponent(new ComponentName(context.getPackageName(),HostActivity.class.getName() ));
	    appIntent.setAction(Intent.ACTION_ALL_APPS);
	    appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	    appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	    final PendingIntent pendingAppIntent = PendingIntent.getActivity(context, 0, appIntent, 0);
	    views.setOnClickPendingIntent(R.id.widget_6x2_refresh, pendingAppIntent);
	    
		Intent intent = new Intent("com.cloud.android.widget4x1.CITYCHANGE");
		intent.putExtra("widgetid", appWidgetId);
		// PendingIntent matching ignores extras, so with request code 0 and no flags every widget
		// ID shares the same PendingIntent. switchCity does not read the widgetid extra.
		PendingIntent pendingSwitchCityIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		views.setOnClickPendingIntent(R.id.widget_4x1_setting, pendingSwitchCityIntent);
	    return views;
	}

	/**
	 * Rebuilds and pushes views for every placed 4x1 widget, and returns at once when there are
	 * none.
	 */
	public static void updateAll(Context context) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		ComponentName thisAppWidget = new ComponentName(context, Widget4x1.class);
		int[] appWidgetIds = manager.getAppWidgetIds(thisAppWidget);
		if (appWidgetIds == null || appWidgetIds.length <= 0) {
			return;
		} else {
			for (int appWidgetId : appWidgetIds) {
				RemoteViews views = buildViews(context, appWidgetId);
				if(views!=null)
					manager.updateAppWidget(appWidgetId, views);
			}
		}
	}
	
	public static void updateWidget(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId) {
		RemoteViews views = buildViews(context, appWidgetId);
		if(views!=null)
			appWidgetManager.updateAppWidget(appWidgetId, views);
	}
	

	/**
	 * Moves the saved city one step forward through the store's list, wrapping from last to first,
	 * saves it and redraws all 4x1 widgets. With cities [A, B, C], A becomes B, C becomes A, and a
	 * saved name not in the list becomes A. An empty list shows a toast and changes nothing.
	 */
	private static void switchCity(Context context)
	{
    	UserConfig cfg = new UserConfig(context);
		String cityName = cfg.getCityEntry(Widget4x1.class.getSimpleName());
		ArrayList<String> selectedCity = AppContext.getInstance().weatherStore.getCities();
		if(selectedCity.size()==0)
		{
			Toast.makeText(context.getApplicationContext(), "请到软件设置里面添加一个有效城市", Toast.LENGTH_LONG).show();
    		return;
		}
		int j=0;
		for(j=0;j<selectedCity.size();j++)
		{
			if(selectedCity.get(j).equals(cityName))
			{
				if(j==selectedCity.size()-1)
				{
					cityName = selectedCity.get(0);
				}
				else
				{
					if(j+1<selectedCity.size())
						cityName = selectedCity.get(j+1);
				}
				break;
			}
		}
		// The loop ends with j equal to the list size only when no entry matched the saved name.
		if(j==selectedCity.size())
        {
           cityName = selectedCity.get(0);
           cfg.setCityEntry(Widget4x1.class.getSimpleName(), cityName);
        }
		else
			cfg.setCityEntry(Widget4x1.class.getSimpleName(), cityName);
		Widget4x1.updateAll(context);
	}
	
	
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// super.onReceive handles the standard widget broadcasts first, for example passing
		// updates on to onUpdate.
		super.onReceive(context, intent);
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		ComponentName widgetComponent = new ComponentName(context, Widget4x1.class);
		int[] appWidgetIds = widgetManager.getAppWidgetIds(widgetComponent);
		// CITYCHANGE is acted on only while at least one 4x1 widget is placed. With none placed,
		// the received action is logged to CrashLog.
		if ((appWidgetIds != null) && (appWidgetIds.length > 0)) 
		{
			if(intent.getAction().equals("com.cloud.android.widget4x1.CITYCHANGE"))
			{
				switchCity(context);
			}
		}
		else
		{
			CrashLog.logInfo("WidgetFill", "NO this type widget. " + intent.getAction().toString());
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) 
	{
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		for (int appWidgetId : appWidgetIds) 
		{
			updateWidget(context, appWidgetManager, appWidgetId);
		}
		// UpdateService is started after the widgets in this update have been drawn.
		Intent serviceIntent = new Intent(context, UpdateService.class);
		context.startService(serviceIntent);
	}
}
