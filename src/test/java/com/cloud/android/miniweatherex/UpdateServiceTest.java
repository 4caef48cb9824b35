/*
 * Runs UpdateService directly and through broadcasts, then checks what it leaves behind: stored
 * days, widget texts, the next alarm, the weather_cache entries uptime and upcity, and the
 * notification. runService starts one command and waits until the service stops itself, so each
 * call is one complete update. setUp starts StubServer and sets the local hour to noon before
 * every test, and the fields read the same stores the service writes.
 */
package com.cloud.android.miniweatherex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.cloud.android.layer.city.UserConfig;
import com.cloud.utils.DeviceLocationHelper;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** UpdateService, BroadcastHelper and the located city. */
@RunWith(AppTestRunner.class)
public class UpdateServiceTest {
	private final Context app = TestDevice.app();
	private final UserConfig config = new UserConfig(app);
	private final SharedPreferences cache = app.getSharedPreferences("weather_cache", 0);
	private final NotificationManager notifications = (NotificationManager) app
			.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void setUp() {
		TestDevice.serve();
		TestDevice.setLocalHour(12);
	}

	private UpdateService runService() throws Exception {
		final UpdateService service = Robolectric.buildService(UpdateService.class).create().startCommand(0, 1).get();
		// Waiting for stopSelf, rather than a fixed time, makes sure fetching, saving and
		// notifying have all finished.
		TestDevice.idleUntil(() -> shadowOf(service).isStoppedBySelf());
		return service;
	}

	private Notification notification() {
		// Exactly one notification must be posted, so a later run has to replace it rather than
		// add another.
		assertEquals(1, shadowOf(notifications).size());
		return shadowOf(notifications).getNotification(0);
	}

	@Test
	public void updateFetchesRedrawsSchedulesAndNotifies() throws Exception {
		config.setSelectedCity("北京");
		config.setNotifyWeather(true);
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// One widget of each class is placed, and setCityEntry ties each class to Beijing, so one
		// redraw fills both.
		int small = widgets.createWidget(Widget1x1.class, R.layout.widget_1x1_style_1);
		int wide = widgets.createWidget(Widget4x1.class, R.layout.widget_4x1_text);
		config.setCityEntry("Widget1x1", "北京");
		config.setCityEntry("Widget4x1", "北京");
		AppContext.getInstance().weatherStore.addCity("北京");
		runService();
		for (int i = 0; i < 5; i++) {
			assertNotNull(TestDevice.stored(i, "北京"));
		}
		assertEquals("12/-1°C", ((TextView) widgets.getViewFor(small).findViewById(R.id.bottom)).getText().toString());
		assertEquals("北京", ((TextView) widgets.getViewFor(wide).findViewById(R.id.selected_city)).getText().toString());
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// The alarm fires three hours (10800000 ms) after the stored fetch time, give or take 5 s.
		assertEquals(10800000L, alarm.getTriggerAtMs() - cache.getLong("uptime", 0), 5000);
		assertEquals(UpdateService.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		Notification shown = notification();
		assertEquals("北京 · 晴 · 10°C · 北风3-4级\n", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("白天: 晴 12°C  ·  夜晚: 晴 -1°C", shown.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void fetchSkipsOnlyAFreshCityAndNotificationFollowsSetting() throws Exception {
		// At 22:00 the title carries -3°C and wind 1-2, unlike the noon case.
		TestDevice.setLocalHour(22);
		config.setSelectedCity("北京");
		config.setNotifyWeather(true);
		runService();
		assertEquals("北京 · 晴 · -3°C · 北风1-2级\n", notification().extras.getString(Notification.EXTRA_TITLE));
		long fetched = cache.getLong("uptime", 0);
		// fresh is fetched - 10680000, which is 2 h 58 min old; that is one minute younger than
		// the 10740000 ms (2 h 59 min) age this test treats as stale, so the run must leave uptime
		// unchanged.
		long fresh = fetched - 10740000L + 60000L;
		cache.edit().putLong("uptime", fresh).commit();
		config.setNotifyWeather(false);
		runService();
		assertEquals(fresh, cache.getLong("uptime", 0));
		assertEquals(0, shadowOf(notifications).size());
		// A run that skips fetching still leaves exactly one alarm scheduled.
		assertEquals(1, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
		// One millisecond past 10740000 ms counts as stale, so this run fetches again and writes
		// an uptime no earlier than fetched.
		cache.edit().putLong("uptime", fetched - 10740001L).commit();
		runService();
		assertTrue(cache.getLong("uptime", 0) >= fetched);
		// A change of city fetches whatever the age of the last fetch, and records the new city as
		// upcity.
		config.setSelectedCity("上海");
		runService();
		assertEquals("上海", cache.getString("upcity", null));
		assertNotNull(TestDevice.stored(4, "上海"));
		config.setSelectedCity("拉萨");
		config.setNotifyWeather(true);
		runService();
		// For 拉萨 the notification falls back to the bare city name as title and 暂无详细数据 as text.
		assertEquals("拉萨", notification().extras.getString(Notification.EXTRA_TITLE));
		assertEquals("暂无详细数据", notification().extras.getString(Notification.EXTRA_TEXT));
	}

	private Intent nextStarted() {
		return shadowOf(TestDevice.app()).getNextStartedService();
	}

	@Test
	public void networkAndBootBroadcastsStartUpdateWhileOnline() {
		// With the default shadow network connected, both actions start UpdateService.
		for (String action : new String[] { ConnectivityManager.CONNECTIVITY_ACTION, Intent.ACTION_BOOT_COMPLETED }) {
			app.sendBroadcast(new Intent(action));
			TestDevice.idleFor(100);
			assertEquals(UpdateService.class.getName(), nextStarted().getComponent().getClassName());
		}
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a disconnected Wi-Fi network as the active one, the connectivity broadcast must
		// start nothing.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestDevice.idleFor(100);
		assertNull(nextStarted());
	}

	@Test
	public void gpsCityIsTheNearestCityOfThePosition() throws Exception {
		// This position resolves to 上海 as the nearest city, whose days are then fetched like a
		// selected city's.
		TestDevice.placeAt(31.3, 121.4);
		runService();
		assertEquals("上海", config.getGpsCity());
		for (int i = 0; i < 5; i++) {
			assertNotNull(TestDevice.stored(i, "上海"));
		}
	}

	// With no position known yet, the position the city is located by (on a worker thread, as
	// WeatherFetcher.locateCity runs) is a fresh one, taken when it comes.
	@Test
	public void aFreshPositionIsWaitedFor() throws Exception {
		shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		AtomicReference<Location> located = new AtomicReference<Location>();
		// getLocation blocks until a position arrives, so it runs on its own thread while the main
		// looper is idled.
		new Thread(() -> located.set(new DeviceLocationHelper(app).getLocation())).start();
		// Waiting for a GPS listener ensures the location is simulated only after the request is
		// registered.
		TestDevice.idleUntil(() -> !shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
		Location fresh = new Location(LocationManager.GPS_PROVIDER);
		fresh.setLatitude(31.3);
		fresh.setLongitude(121.4);
		shadowOf(manager).simulateLocation(fresh);
		TestDevice.idleUntil(() -> located.get() != null);
		assertEquals(121.4, located.get().getLongitude(), 0);
	}

	@Test
	public void noPositionLocatesNothing() throws Exception {
		// No permission and no position are set. The service is not awaited; one second later the
		// GPS city is still "GPS", and upcity was never written, so nothing was fetched.
		Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
		TestDevice.idleFor(1000);
		assertEquals("GPS", config.getGpsCity());
		assertFalse(cache.contains("upcity"));
	}
}
