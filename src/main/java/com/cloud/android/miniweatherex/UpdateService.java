/*
 * Keeps weather fresh in the background and draws the weather notification. Each start request
 * shows the progress bar if one is set, asks WeatherFetcher for data with this service as
 * listener, and re-arms a single alarm that starts the service again later. START_NOT_STICKY
 * leaves restarts to that alarm. The static showNotification builds or cancels notification 0 from
 * UserConfig and the stored weather for the chosen city. onToggle posts a widget refresh to the
 * handler made in onCreate.
 */
package com.cloud.android.miniweatherex;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;

import com.cloud.android.layer.city.ToggleListener;
import com.cloud.android.layer.city.UserConfig;
import com.cloud.android.layer.city.WeatherDataListener;
import com.cloud.android.weather.WeatherDay;
import com.cloud.android.weather.WeatherFetcher;
import com.cloud.android.weather.WeatherIcons;

import java.util.Calendar;
import java.util.TimeZone;

public class UpdateService extends Service implements WeatherDataListener,ToggleListener {

    /**
     * Created in onCreate, which runs on the main thread, so the tasks that onToggle posts run
     * there.
     */
    private Handler handler;

    /**
     * The cancel and the notify both use id 0, so each call replaces or removes the one weather
     * notification.
     */
    public static void showNotification(Context context) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		UserConfig userConfig=new UserConfig(context);
		boolean showNotify=userConfig.isNotifyWeather();
		if(!showNotify){
			nm.cancel(0);
		} else{

			StringBuilder contentBuilder=new StringBuilder();
			int iconResId=R.drawable.icon;
			String currentCity=new UserConfig(context).getSelectedCity();
			// "GPS" as the selected city means the city stored from location is used instead.
			if (currentCity.equals("GPS")) {
				currentCity = new UserConfig(context).getGpsCity();
			}
			Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
			// Weather is looked up by day of month and city name only.
			WeatherDay day = AppContext.getInstance().weatherStore.loadWeather(calendar.get(Calendar.DATE), currentCity);
			if(day==null){
				contentBuilder.append("暂无详细数据");
				iconResId=R.drawable.weather_big_empty;
			} else{
				contentBuilder.append("白天: ").append(day.getDayWeather()).append(" ")
				.append(day.getDayTemp()).append("°C");
				contentBuilder.append("  ·  ").append("夜晚: ").append(day.getNightWeather())
				.append(" ").append(day.getNightTemp()).append("°C");
				Calendar localCalendar=Calendar.getInstance();
				int hour=localCalendar.get(Calendar.HOUR_OF_DAY);
				// Night covers hours 20 to 23 and 0 to 7; from 08:00 through 19:59 the day fields
				// are used.
				boolean isNight=!((hour<20)&&(hour>=8));
				String temperature;
				int weatherDayOfMonth;
				if(isNight){

					// before 08:00 the night still belongs to the previous day
					localCalendar.add(Calendar.HOUR_OF_DAY, -8);
					// Example: at 03:00 on the 5th, minus eight hours gives 19:00 on the 4th, so
					// the 4th's night data is used; at 22:00 the date stays the same.
					weatherDayOfMonth=localCalendar.get(Calendar.DATE);
					day=AppContext.getInstance().weatherStore.loadWeather(weatherDayOfMonth, currentCity);
					// If that earlier day is missing, the icon and title keep their defaults: the
					// app icon and the bare city name.
					if(day!=null){

						iconResId=WeatherIcons.getWeatherIconByDayNight(false, day.getNightWeather());
						// -1 means no icon matched, so the app icon is used.
						if(iconResId==-1){
							iconResId=R.drawable.icon;
						}
						String realTemp=day.getNightRealTemp();
						// A real reading wins; an empty or null one falls back to the forecast
						// night temperature.
						temperature=TextUtils.isEmpty(realTemp)?day.getNightTemp():realTemp;
						// The title reuses currentCity, so from here on it holds the whole line of
						// city, weather, temperature and wind.
						currentCity = String.format("%s · %s · %s°C · %s%s级\n",
								currentCity,day.getNightWeather(),temperature,day.getNightWindDirection(),
								day.getNightWindLevel());
					}
				} else{
					iconResId=WeatherIcons.getWeatherIconByDayNight(true, day.getDayWeather());
					if(iconResId==-1){
						iconResId=R.drawable.icon;
					}
					String realTemp=day.getDayRealTemp();
					temperature=TextUtils.isEmpty(realTemp)?day.getDayTemp():realTemp;
					currentCity = String.format("%s · %s · %s°C · %s%s级\n",
							currentCity,
							day.getDayWeather(),
							temperature,
							day.getDayWindDirection(),
							day.getDayWindLevel());
				} 
			}

			// The content line always describes the day and night forecast from the first lookup
			// for today's date, even when the title at night comes from the previous day.
			CharSequence contentInfoText = contentBuilder.toString();
			PendingIntent appIntent = PendingIntent.getActivity(context, 0, new Intent(
					context, HostActivity.class), 0);
			NotificationCompat.Builder builder=new NotificationCompat.Builder(context);
			builder.setContentIntent(appIntent);
			NotificationCompat.Builder notificationBuilder = builder.setPriority(NotificationCompat.PRIORITY_MAX)  
                    .setUsesChronometer(false)  
                    .setSmallIcon(iconResId)  
                    .setContentTitle(currentCity)  		
					.setContentText(contentInfoText)
                    .setWhen(System.currentTimeMillis())  
                    .setDefaults(Notification.DEFAULT_VIBRATE);  
			Notification notification=notificationBuilder.build();
			nm.notify(0, notification);

		}
	}

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
    	super.onCreate();
        handler = new Handler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	super.onStartCommand(intent, flags, startId);
        if (AppContext.progressBar != null) {
            AppContext.progressBar.setVisibility(View.VISIBLE);
        }
        WeatherFetcher widgetFetcher = new WeatherFetcher(this);
        widgetFetcher.fetchWeather(10740000L, this);
		long time=System.currentTimeMillis();
		Intent alarmIntent=new Intent(this, getClass());
		PendingIntent localPendingIntent=PendingIntent.getService(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am=(AlarmManager) getSystemService(ALARM_SERVICE);
		// Cancelling with a matching PendingIntent before setting the alarm leaves one pending
		// alarm, however often the service starts.
		am.cancel(localPendingIntent);
		// next refresh in three hours
		am.set(AlarmManager.RTC_WAKEUP, time+10800000L, localPendingIntent);
		return START_NOT_STICKY;
    }

    @Override
    public final void onToggle(boolean b) {
        handler.post(new UpdateWidgetsTask(this));
    }

}
