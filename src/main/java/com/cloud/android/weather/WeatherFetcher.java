/*
 * Finds the selected city, locating it through the device when it is "GPS", and downloads each
 * day's XML from the weather server. Each day is parsed into a WeatherDay and saved in the app's
 * weather store, keyed by day of month. fetchWeather with maxAge checks the "weather_cache"
 * preferences first, and saveCity writes them after each saved day. The static overloads take the
 * fetcher as owner and block the calling thread on the network reads.
 */
package com.cloud.android.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;

import com.cloud.android.layer.city.ToggleListener;
import com.cloud.android.layer.city.UserConfig;
import com.cloud.android.miniweatherex.AppContext;
import com.cloud.utils.AddressResolver;
import com.cloud.utils.DeviceLocationHelper;
import com.cloud.utils.HttpHelper;
import com.cloud.utils.LocationHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Calendar;

/**
 * Fetches the weather of a city from the weather server into the weather store. The time and city
 * of the last saved day are kept as "uptime" and "upcity" in the "weather_cache" preferences.
 */
public final class WeatherFetcher {

	public Context context;

	public WeatherFetcher(Context context) {
		this.context = context;
	}

	/**
	 * Fetches the selected city now. "GPS" locates the city first; the listener is called on a
	 * worker thread once the days are saved.
	 */
	public final void fetchWeather(ToggleListener listener) {
		String city = new UserConfig(context).getSelectedCityName();
		if (city.equals("GPS")) {
			LocationHelper locationHelper = new LocationHelper(context);
			locationHelper.sendListener(new CityLocationListener(this, listener));
			locationHelper.requestLocation();
		} else {
			new Thread(new CityCacheTask(this, city, listener)).start();
		}
	}

	/**
	 * As fetchWeather(listener), but a city saved less than maxAge ms ago is not fetched again
	 * and the listener gets false.
	 */
	public final void fetchWeather(long maxAge, ToggleListener listener) {
		SharedPreferences cache = context.getSharedPreferences("weather_cache", Context.MODE_PRIVATE);
		String city = new UserConfig(context).getSelectedCity();
		// Both conditions must hold: the same city and a save newer than maxAge. A missing
		// "upcity" is null and never equals the city, and a missing "uptime" of 0 makes the age
		// huge, so a first run always fetches.
		if (city.equals(cache.getString("upcity", null))
				&& System.currentTimeMillis() - cache.getLong("uptime", 0) < maxAge) {
			// The listener may be null here; then the skip is silent.
			if (listener != null) {
				listener.onToggle(false);
			}
		} else {
			fetchWeather(listener);
		}
	}

	/**
	 * Fetches day i (0 is today) of the city and stores it under its day of month. False when the
	 * server has no weather for the city or cannot be reached.
	 */
	static boolean saveCity(WeatherFetcher owner, String city, int i) {
		try {
			// The city is URL-encoded as UTF-8 and i is sent as the day; no parameter list is
			// passed, and the last argument is 1.
			InputStream in = HttpHelper.request("http://weather.example/xml.php?city="
					+ URLEncoder.encode(city, "UTF-8") + "&day=" + i, null, 1);
			if (in == null) {
				return false;
			}
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// The whole body is read into memory in 1024-byte chunks before parsing.
			for (int len = in.read(buf); len != -1; len = in.read(buf)) {
				content.write(buf, 0, len);
			}
			in.close();
			// The body is decoded as UTF-8 before it is handed to the XML parser; a null result
			// means the reply held no weather.
			WeatherDay weather = new WeatherXmlParser(content.toString("UTF-8")).parseWeather();
			if (weather == null) {
				return false;
			}
			// The key is the day of month of today plus i: on the 30th of a 31-day month, i = 2
			// gives "1". The same key comes round again every month.
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DATE, i);
			AppContext.getInstance().weatherStore.saveWeather(
					String.valueOf(day.get(Calendar.DAY_OF_MONTH)), weather);
			// Written after each saved day, so with several days "uptime" holds the time of the
			// last one; commit writes synchronously.
			owner.context.getSharedPreferences("weather_cache", Context.MODE_PRIVATE).edit()
					.putLong("uptime", System.currentTimeMillis()).putString("upcity", city).commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Saves days 0 to days-1 of the GPS city; with locateFirst the city is located again first.
	 * False when no city is found or a day is not saved.
	 */
	static boolean fetchWeather(WeatherFetcher owner, int days, boolean locateFirst) {
		// locateCity also stores the found city as the GPS city, which getGpsCity then reads on
		// the next line.
		if (locateFirst && owner.locateCity() == null) {
			return false;
		}
		String city = new UserConfig(owner.context).getGpsCity();
		boolean saved = true;
		for (int i = 0; i < days; i++) {
			// The non-short-circuit &= still tries every day after a failure, and a single failure
			// makes the result false.
			saved &= saveCity(owner, city, i);
		}
		return saved;
	}

	/**
	 * The city at the device's position, which becomes the GPS city; null when there is no
	 * position or no city for it.
	 */
	final String locateCity() {
		// getLocation can block while it waits for a fix, for up to a minute per provider.
		Location location = new DeviceLocationHelper(context).getLocation();
		if (location == null) {
			return null;
		}
		String city = AddressResolver.reverseGeocode(String.valueOf(location.getLatitude()),
				String.valueOf(location.getLongitude()));
		// An empty or null result from the reverse geocoder leaves the stored GPS city unchanged.
		if (TextUtils.isEmpty(city)) {
			return null;
		}
		new UserConfig(context).setGpsCity(city);
		return city;
	}

	public static WeatherInfo getWeatherInfo(Context context) {
		WeatherInfo info = new WeatherInfo();
		// Only cityName is filled in; the object is new on each call.
		info.cityName = new UserConfig(context).getSelectedCity();
		return info;
	}
}
