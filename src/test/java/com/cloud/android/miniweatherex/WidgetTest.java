package com.cloud.android.miniweatherex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.preference.ListPreference;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.android.layer.city.UserConfig;
import com.cloud.android.layer.city.WeatherDataListener;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The 1x1 and 4x1 widgets, their setup screens and city buttons. */
@RunWith(AppTestRunner.class)
public class WidgetTest {
	private final UserConfig config = new UserConfig(TestDevice.app());
	private ShadowAppWidgetManager widgets;

	@Before
	public void setUp() {
		TestDevice.serve();
		TestDevice.setLocalHour(12);
		widgets = shadowOf(AppWidgetManager.getInstance(TestDevice.app()));
		AppContext.getInstance().weatherStore.addCity("北京");
		AppContext.getInstance().weatherStore.addCity("上海");
		config.setSelectedCity("北京");
		config.setGpsCity("广州");
	}

	private String text(int widget, int id) {
		return ((TextView) widgets.getViewFor(widget).findViewById(id)).getText().toString();
	}

	private static String weekday(int plusDays) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, plusDays);
		return WeatherDataListener.WEEKDAY_NAMES[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	// The setup screen for the widget: a style chosen in the list, then the done button.
	private void configure(Class<? extends WidgetSetup> setup, int widget, String style) {
		Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
		WidgetSetup screen = Robolectric.buildActivity(setup, intent).setup().get();
		ListPreference list = (ListPreference) screen.findPreference(screen.getString(R.string.pref_key));
		if (list.getOnPreferenceChangeListener().onPreferenceChange(list, style)) {
			list.setValue(style);
		}
		screen.findViewById(R.id.widget_setup_done_button).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(widget, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}

	// The update the widget's onUpdate asked for: UpdateService, run until it has redrawn.
	private void runUpdateService() throws Exception {
		Intent started = shadowOf(TestDevice.app()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
		final UpdateService service = Robolectric.buildService(UpdateService.class, started).create()
				.startCommand(0, 1).get();
		TestDevice.idleUntil(() -> shadowOf(service).isStoppedBySelf());
	}

	private void tap(int widget, int id) {
		widgets.getViewFor(widget).findViewById(id).performClick();
		TestDevice.idleFor(100);
	}

	private static String icon(ImageView view) {
		return view.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void widget1x1ShowsCityWeatherAndSwitchesCity() throws Exception {
		TestDevice.app().sendBroadcast(new Intent("com.cloud.android.widget1x1.CITYCHANGE"));
		TestDevice.idleFor(100);
		assertEquals("GPS", config.getCityEntry("Widget1x1"));
		int id = widgets.createWidget(Widget1x1.class, R.layout.widget_1x1_style_1);
		configure(WidgetSetup1x1.class, id, "2");
		assertEquals("北京 " + weekday(0), text(id, R.id.top));
		assertEquals("暂无数据", text(id, R.id.bottom));
		while (shadowOf(TestDevice.app()).getNextStartedService() != null) {
			// the update asked for when the widget was placed
		}
		TestDevice.app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.setClass(TestDevice.app(), Widget1x1.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		TestDevice.idleFor(100);
		runUpdateService();
		assertEquals("12/-1°C", text(id, R.id.bottom));
		assertEquals("sunny", icon((ImageView) widgets.getViewFor(id).findViewById(R.id.weather_icon)));
		tap(id, R.id.top);
		assertEquals("上海 " + weekday(0), text(id, R.id.top));
		assertEquals("暂无数据", text(id, R.id.bottom));
		tap(id, R.id.bottom);
		assertEquals("广州 " + weekday(0), text(id, R.id.top));
	}

	private String slot(int widget, int slot, int id) {
		ViewGroup box = (ViewGroup) widgets.getViewFor(widget).findViewById(slot);
		assertEquals(1, box.getChildCount());
		return ((TextView) box.getChildAt(0).findViewById(id)).getText().toString();
	}

	@Test
	public void widget4x1ShowsFourDaysAndSwitchesCity() throws Exception {
		int id = widgets.createWidget(Widget4x1.class, R.layout.widget_4x1_text);
		configure(WidgetSetup4x1.class, id, "1");
		runUpdateService();
		assertEquals("北京", text(id, R.id.selected_city));
		int[] slots = { R.id.icon1, R.id.icon2, R.id.icon3, R.id.icon4 };
		String[] ranges = { "12/-1°C", "10/1°C", "8/0°C", "2/-5°C" };
		for (int i = 0; i < 4; i++) {
			assertEquals(weekday(i), slot(id, slots[i], R.id.widget_item_day));
			assertEquals(ranges[i], slot(id, slots[i], R.id.widget_range));
		}
		config.setUseToday(true);
		tap(id, R.id.widget_4x1_setting);
		assertEquals("上海", text(id, R.id.selected_city));
		assertEquals("--", slot(id, R.id.icon1, R.id.widget_range));
		assertEquals("今天", slot(id, R.id.icon1, R.id.widget_item_day));
		assertEquals("后天", slot(id, R.id.icon3, R.id.widget_item_day));
		assertEquals(weekday(3), slot(id, R.id.icon4, R.id.widget_item_day));
	}

	@Test
	public void widget4x1SetupLeftByBackKeepsTheDefaultBlueStyle() throws Exception {
		int id = widgets.createWidget(Widget4x1.class, R.layout.widget_4x1_text);
		runUpdateService();
		Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		WidgetSetup screen = Robolectric.buildActivity(WidgetSetup4x1.class, intent).setup().get();
		screen.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		ViewGroup box = (ViewGroup) widgets.getViewFor(id).findViewById(R.id.icon1);
		assertEquals("c_sunny", icon((ImageView) box.getChildAt(0).findViewById(R.id.widget_icon)));
	}
}
