/*
 * Home-screen widget of size 1x1 that shows a city, the weekday, a weather icon and the day and
 * night temperatures. buildViews makes the RemoteViews for one widget id. It takes the layout from
 * that id's own preferences, the city from the single shared "Widget1x1" entry in UserConfig, and
 * the weather from the store for today's date. onUpdate and updateAll push those views to the
 * widgets. Tapping the city or the temperature sends a CITYCHANGE broadcast, which onReceive turns
 * into switchCity; that moves the shared entry to the next stored city and redraws every widget.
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

public class Widget1x1 extends AppWidgetProvider implements WeatherDataListener {
	private static RemoteViews buildViews(Context context, int widgetid) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"widget_config" + widgetid, Context.MODE_PRIVATE);
		String style = sharedPreferences.getString(
				context.getResources().getString(R.string.pref_key),
				"1");
		// Maps the style string to a layout: "0", "1" and "2" pick their own layouts, "3" and "4"
		// share style 3, and other numbers fall back to style 1. The stored default is "1". A
		// string that is not a number leaves index at 0, so "x" gives layout style 0.
		int index = 0;
		try {
			index = Integer.valueOf(style);
		} catch (Exception e) {
		}
		RemoteViews views = null;
		switch (index) {
			case 0:
				views = new RemoteViews(context.getPackageName(),
						R.layout.widget_1x1_style_0);
				break;
			case 1:
				views = new RemoteViews(context.getPackageName(),
						R.layout.widget_1x1_style_1);
				break;
			case 2:
				views = new RemoteViews(context.getPackageName(),
						R.layout.widget_1x1_style_2);
				break;
			case 3:
			case 4:
				views = new RemoteViews(context.getPackageName(),
						R.layout.widget_1x1_style_3);
				break;
			default:
				views = new RemoteViews(context.getPackageName(),
						R.layout.widget_1x1_style_1);
				break;
		}
		UserConfig groupConfig=new UserConfig(context);
		// All widgets share this one city entry, so they always show the same city.
		String city = groupConfig.getCityEntry("Widget1x1");

		if (city.equals("GPS")) {
			city = new UserConfig(context).getGpsCity();
		}

		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumIntegerDigits(2);
		nf.setMinimumIntegerDigits(2);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7. Minus one gives 0 to 6, so WEEKDAY_NAMES needs
		// seven entries starting at Sunday.
		views.setTextViewText(R.id.top,city+ " "
						+ WEEKDAY_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
		WeatherDay weatherDay = AppContext.getInstance().weatherStore.loadWeather(calendar.get(Calendar.DATE), city);
		// Missing data and an empty day weather both show the no-data text and keep the layout's
		// icon.
		if(weatherDay!=null){
			if(TextUtils.isEmpty(weatherDay.getDayWeather())){
				views.setTextViewText(R.id.bottom, "暂无数据");
			} else{
				int weatherIconRes = -1;
				// The icon set follows the style: 0 uses simple icons, 4 the daytime set of the
				// day/night icons, and all others the regular set. A result of -1 means no icon
				// was found, and the layout's icon stays.
				if (index == 0) {
					weatherIconRes = WeatherIcons.getWeatherIconSimple(weatherDay
							.getDayWeather());
				} else if (index == 4) {
					weatherIconRes = WeatherIcons.getWeatherIconByDayNight(true,
							weatherDay.getDayWeather());
				} else {
					weatherIconRes = WeatherIcons
							.getWeatherIcon(weatherDay.getDayWeather());
				}
				if (weatherIconRes != -1) {
					views.setImageViewResource(R.id.weather_icon,
							weatherIconRes);
				}
				// Example: a day value of 25 and a night value of 18 read "25/18°C".
				views.setTextViewText(R.id.bottom,
								weatherDay.getDayTemp() + "/"
										+ weatherDay.getNightTemp()
										+ "°C");
					}
				}else{
					views.setTextViewText(R.id.bottom, "暂无数据");
				}
		
		Intent appIntent = new Intent();
		ComponentName componentName = new ComponentName(
				context.getPackageName(), HostActivity.class.getName());
		appIntent.setComponent(componentName);
		// The launcher action and category, together with NEW_TASK, open HostActivity as a task
		// from the widget.
		appIntent.setAction(Intent.ACTION_ALL_APPS);
		appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent pi = PendingIntent.getActivity(context, 0, appIntent, 0);
		views.setOnClickPendingIntent(R.id.weather_icon, pi);
		
		// City taps go to this broadcast, which onReceive handles; it carries the widget id as
		// "widgetid".
		Intent intent2 = new Intent("com.cloud.android.widget1x1.CITYCHANGE");
		intent2.putExtra("widgetid", widgetid);
		PendingIntent pi2 = PendingIntent.getBroadcast(context, 0, intent2, 0);
		views.setOnClickPendingIntent(R.id.top, pi2);
		views.setOnClickPendingIntent(R.id.bottom, pi2);
		return views;
	}

	public static void updateAll(Context context) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		ComponentName provider = new ComponentName(context,
				Widget1x1.class);
		int[] allWidgetIds = manager.getAppWidgetIds(provider);
		// A null or empty id array means there is nothing to draw; otherwise every placed widget
		// is rebuilt and updated.
		if ((allWidgetIds != null) && (allWidgetIds.length > 0)) {
			int[] arrayOfInt = allWidgetIds;
			int widgetid = arrayOfInt.length;
			for (int i = 0; i < widgetid; ++i) {
				int id = arrayOfInt[i];
				RemoteViews views = buildViews(context, id);
				if (views != null) {
					manager.updateAppWidget(id, views);
				}
			}
		}
	}

	public static void updateWidget(Context context, AppWidgetManager manager,
			int widgetid) {
		RemoteViews views = buildViews(context, widgetid);
		if (views != null)
			manager.updateAppWidget(widgetid, views);
	}

	private static void switchCity(Context context) {
		UserConfig config = new UserConfig(context);
		String city = config.getCityEntry("Widget1x1");
		ArrayList<String> list = AppContext.getInstance().weatherStore.getCities();
		// With no stored cities the user gets a toast and the entry stays unchanged.
		if (list.size() == 0) {
			Toast.makeText(context.getApplicationContext(), "请到软件设置里面添加一个有效城市", Toast.LENGTH_LONG).show();
			return;
		}

		String str = city;

		// pick the city after the current one, wrapping around to the first
		int i = 0;
		// Example with [A, B, C]: a current city of B ends with C, and a current city of C wraps
		// to A.
		while (i < list.size()) {
			String c = (String) list.get(i);
			if (!c.equals(str)) {
				++i;
				continue;
			}
			if (i == list.size() - 1) {
				str = (String) list.get(0);
			} else if (++i < list.size()) {
				str = (String) list.get(i);
			}
			break;
		}
		// i reaches the list size only when the current city is not in the list; the first city is
		// then used.
		if (i == list.size()) {
			config.setCityEntry("Widget1x1",
					(String) list.get(0));
		} else {
			config.setCityEntry("Widget1x1", str);
		}
		updateAll(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// super.onReceive still dispatches the standard widget actions, such as update, to
		// onUpdate.
		super.onReceive(context, intent);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		ComponentName provider = new ComponentName(context,
				Widget1x1.class);
		int[] allWidgetIds = manager.getAppWidgetIds(provider);
		// The city switch runs only while at least one widget of this provider exists; otherwise
		// the action is only logged.
		if ((allWidgetIds != null) && (allWidgetIds.length > 0)) {
			if (intent.getAction().equals("com.cloud.android.widget1x1.CITYCHANGE"))
				switchCity(context);
		} else {
			CrashLog.logInfo("Widget1x1", "NO this type widget. " + intent.getAction().toString());
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		// Each id gets fresh views, then UpdateService starts, fetching data and arming its alarm.
		for (int widgetid : appWidgetIds) {
			updateWidget(context, appWidgetManager, widgetid);
		}
		Intent intent = new Intent(context, UpdateService.class);
		context.startService(intent);
	}

}
