package com.cloud.android.miniweatherex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.android.database.WeatherDatabase;
import com.cloud.android.layer.city.UserConfig;
import com.cloud.android.layer.city.WeatherDataListener;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProgressDialog;

@RunWith(AppTestRunner.class)
public class WeatherPageTest {

	private static WeatherDatabase store() {
		return AppContext.getInstance().weatherStore;
	}

	// The host after its first run, with cities[0] selected.
	private static HostActivity open(String... cities) {
		PreferenceManager.getDefaultSharedPreferences(TestDevice.app()).edit().putBoolean("1stHelp", false).commit();
		store().removeCity("GPS");
		for (String city : cities) {
			store().addCity(city);
		}
		new UserConfig(TestDevice.app()).setSelectedCity(cities[0]);
		return Robolectric.buildActivity(HostActivity.class).setup().get();
	}

	private static String text(HostActivity host, int id) {
		return ((TextView) host.findViewById(id)).getText().toString();
	}

	private static String weekday(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, days);
		return WeatherDataListener.WEEKDAY_NAMES[day.get(Calendar.DAY_OF_WEEK) - 1];
	}

	@Test
	public void firstRunOpensHelpLocatesTheCityAndFillsTheWeatherPage() throws Exception {
		TestDevice.serve();
		TestDevice.setLocalHour(12);
		TestDevice.placeAt(23.13, 113.26);
		Intent launcher = TestDevice.app().getPackageManager()
				.getLaunchIntentForPackage(TestDevice.app().getPackageName());
		final HostActivity host = Robolectric.buildActivity(HostActivity.class, launcher).setup().get();
		assertEquals(HelpActivity.class.getName(),
				shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		assertEquals("GPS", new UserConfig(host).getSelectedCityName());
		assertEquals(4, ((ViewGroup) host.findViewById(R.id.layout_point)).getChildCount());
		final ProgressDialog dialog = host.progressDialog;
		assertEquals("获取您的城市", ((ShadowProgressDialog) shadowOf(dialog)).getMessage());
		assertTrue(dialog.isShowing());
		TestDevice.idleFor(2000);
		TestDevice.idleUntil(() -> !dialog.isShowing());
		assertEquals("广州", text(host, R.id.weatehr_city_name));
		assertEquals("30°C", text(host, R.id.weather_city_temp));
	}

	@Test
	public void weatherPageShowsDayAndNightAndItsTapsSwitchCityAndRefresh() throws Exception {
		TestDevice.serve();
		TestDevice.setLocalHour(12);
		TestDevice.fetch("上海");
		TestDevice.fetch("北京");
		new UserConfig(TestDevice.app()).setUseToday(true);
		final HostActivity host = open("北京", "上海");
		assertEquals("北京", text(host, R.id.weatehr_city_name));
		assertEquals("10°C", text(host, R.id.weather_city_temp));
		assertEquals("晴\n北风3-4级\n12°C/-1°C", text(host, R.id.city_weather_11));
		assertEquals("良", text(host, R.id.weather_aqi_text));
		assertEquals(0x7f02001a, shadowOf(((ImageView) host.findViewById(R.id.weather_icon)).getDrawable())
				.getCreatedFromResId());
		assertEquals("明天", text(host, R.id.card_future_1_ftext));
		assertEquals("后天", text(host, R.id.card_future_2_ftext));
		assertEquals(weekday(3), text(host, R.id.card_future_3_ftext));
		assertEquals("5/-6 °C", text(host, R.id.card_future_4_temp));

		shadowOf(TestDevice.app()).clearStartedServices();
		host.findViewById(R.id.city_weather_list).performClick();
		TestDevice.idleFor(100);
		assertEquals("上海", new UserConfig(host).getSelectedCityName());
		assertEquals(UpdateService.class.getName(),
				shadowOf(TestDevice.app()).getNextStartedService().getComponent().getClassName());
		assertEquals("14°C", text(host, R.id.weather_city_temp));
		host.findViewById(R.id.city_weather_list).performClick();
		assertEquals("北京", new UserConfig(host).getSelectedCityName());

		// At 21:00 the night fields; the forced refresh saves the days of the new local date.
		TestDevice.setLocalHour(21);
		new UserConfig(host).setUseToday(false);
		host.findViewById(R.id.weatehr_city_name).performClick();
		TestDevice.idleUntil(() -> text(host, R.id.weather_city_temp).equals("-3°C"));
		assertEquals("晴\n北风1-2级\n12°C/-1°C", text(host, R.id.city_weather_11));
		assertEquals(weekday(1), text(host, R.id.card_future_1_ftext));
	}

	@Test
	public void beforeEightThePageReadsThePreviousDayWhichAFirstFetchLacks() throws Exception {
		TestDevice.serve();
		TestDevice.setLocalHour(3);
		TestDevice.fetch("北京");
		HostActivity host = open("北京");
		assertNotNull(TestDevice.stored(0, "北京"));
		assertEquals("? °C", text(host, R.id.weather_city_temp));
	}

	@Test
	public void aFreshCityIsNotFetchedAgainAndDaysAreKeyedByDayOfMonth() throws Exception {
		TestDevice.serve();
		TestDevice.setLocalHour(12);
		TestDevice.fetch("北京");
		final HostActivity host = open("北京");
		final TextView page = (TextView) host.findViewById(R.id.weather_city_temp);
		host.refreshWeather(false);
		TestDevice.idleFor(100);
		assertEquals(View.GONE, AppContext.progressBar.getVisibility());
		assertSame(page, host.findViewById(R.id.weather_city_temp));
		// Once the stored fetch time is old, the same refresh fetches again.
		TestDevice.app().getSharedPreferences("weather_cache", 0).edit().putLong("uptime", 0).commit();
		host.refreshWeather(false);
		TestDevice.idleUntil(() -> page != host.findViewById(R.id.weather_city_temp));
		String[] highs = { "12", "10", "8", "2", "5" };
		for (int i = 0; i < 5; i++) {
			assertEquals(highs[i], TestDevice.stored(i, "北京").getHighTemp());
		}
	}

	@Test
	public void anUnknownCitySavesNothingAndShowsQuestionMark() throws Exception {
		TestDevice.serve();
		TestDevice.setLocalHour(12);
		final HostActivity host = open("火星");
		final TextView page = (TextView) host.findViewById(R.id.weather_city_temp);
		host.findViewById(R.id.weatehr_city_name).performClick();
		TestDevice.idleUntil(() -> page != host.findViewById(R.id.weather_city_temp));
		assertEquals("? °C", text(host, R.id.weather_city_temp));
		assertNull(TestDevice.stored(0, "火星"));
		assertNull(host.getSharedPreferences("weather_cache", 0).getString("upcity", null));
		assertEquals(View.GONE, host.findViewById(R.id.tendercy_lasttime).getVisibility());
		// With one city, a tap on the list area switches nothing.
		shadowOf(TestDevice.app()).clearStartedServices();
		host.findViewById(R.id.city_weather_list).performClick();
		assertNull(shadowOf(TestDevice.app()).getNextStartedService());
	}
}
