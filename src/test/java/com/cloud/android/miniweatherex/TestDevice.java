/*
 * Static helpers the tests share. app() and serve() return the Robolectric application and start
 * StubServer; placeAt and setLocalHour set the position and the clock; fetch runs the app's own
 * WeatherFetcher; idleFor and idleUntil drive the main looper. Tests must turn the looper
 * themselves, because main-looper work runs here only when idled, and the app's worker threads
 * post their results to it.
 */
package com.cloud.android.miniweatherex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.cloud.android.layer.city.UserConfig;
import com.cloud.android.weather.WeatherDay;
import com.cloud.android.weather.WeatherFetcher;

import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import server.StubServer;

/**
 * The device around the app in tests: the stand-in servers, a position, and waiting for the
 * app's worker threads while the main looper runs.
 */
final class TestDevice {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void serve() {
		StubServer.start();
	}

	// The last known position of both providers.
	static void placeAt(double latitude, double longitude) {
		// Both location permissions are granted first; without them the app could not read these
		// positions.
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location location = new Location(provider);
			location.setLatitude(latitude);
			location.setLongitude(longitude);
			shadowOf(manager).setLastKnownLocation(provider, location);
		}
	}

	// A time zone in which it is now the given hour, so that day and night screens can be tried.
	static void setLocalHour(int hour) {
		// Wraps hour minus the current UTC hour into -12..11. Example: at 03 UTC, asking for 22
		// gives floorMod(22-3+12, 24)-12 = 7-12 = -5, so the zone is UTC-5, where it is 22:00.
		int offset = Math.floorMod(hour - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset)));
	}

	// Saves the city's five days through the app's own fetch of the selected city.
	static void fetch(String city) throws Exception {
		new UserConfig(app()).setSelectedCity(city);
		// A one-element array lets the callback lambda set a flag; idleUntil runs the looper until
		// the callback has set it.
		final boolean[] done = new boolean[1];
		new WeatherFetcher(app()).fetchWeather(status -> done[0] = true);
		idleUntil(() -> done[0]);
	}

	// The stored day of the given city, days from today.
	static WeatherDay stored(int days, String city) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, days);
		// Looks the day up by its day-of-month number only, so a date in the next month is found
		// by that number alone.
		return AppContext.getInstance().weatherStore.loadWeather(day.get(Calendar.DAY_OF_MONTH), city);
	}

	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	// Runs the main looper until the condition holds; fails after 20 s.
	static void idleUntil(Callable<Boolean> condition) throws Exception {
		// The deadline uses wall-clock time rather than looper time, because the wait is for real
		// worker threads.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			// The sleep gives worker threads real time to run between looper passes.
			Thread.sleep(20);
		}
		// One last idle runs anything posted after the condition became true.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
