/*
 * Checks the temperature-trend page of HostActivity: its title, its day labels, the
 * WeatherChartView it holds and what that chart draws. open() fills the city store and fetches the
 * first city before building the host. points() reads one series' WeatherPoint array out of
 * BackgroundHelper by reflection, and drawn() records every drawText call with its y so that
 * vertical order can be compared; a smaller y is higher on screen.
 */
package com.cloud.android.miniweatherex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cloud.android.chart.BackgroundHelper;
import com.cloud.android.chart.WeatherChartView;
import com.cloud.android.chart.WeatherPoint;
import com.cloud.android.layer.city.WeatherDataListener;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class TrendPageTest {

	// The host after its first run, with cities[0] selected and its days saved by the app's own fetch.
	private static HostActivity open(String... cities) throws Exception {
		PreferenceManager.getDefaultSharedPreferences(TestDevice.app()).edit().putBoolean("1stHelp", false).commit();
		for (String city : cities) {
			AppContext.getInstance().weatherStore.addCity(city);
		}
		// GPS is removed, so only the given cities remain in the store for the page's tap to step
		// through.
		AppContext.getInstance().weatherStore.removeCity("GPS");
		TestDevice.fetch(cities[0]);
		return Robolectric.buildActivity(HostActivity.class).setup().get();
	}

	private static String text(HostActivity host, int id) {
		return ((TextView) host.findViewById(id)).getText().toString();
	}

	private static View chart(HostActivity host) {
		return ((ViewGroup) host.findViewById(R.id.tendercy_week)).getChildAt(0);
	}

	// The points of one series of the page's chart.
	private static WeatherPoint[] points(HostActivity host, int series) throws Exception {
		Field list = BackgroundHelper.class.getDeclaredField("series");
		list.setAccessible(true);
		// In the tests, index 0 is read as the highs and index 1 as the lows.
		Object s = ((List<?>) list.get(chart(host))).get(series);
		Field points = s.getClass().getDeclaredField("points");
		points.setAccessible(true);
		return (WeatherPoint[]) points.get(s);
	}

	// The values the chart draws, each with the height it is drawn at.
	private static Map<String, Float> drawn(View chart) {
		final Map<String, Float> texts = new HashMap<String, Float>();
		// Only drawText is overridden, so nothing is painted; a string drawn twice keeps only its
		// last y.
		Canvas canvas = new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.put(text, y);
			}
		};
		// An exact 800x600 measure and layout size the chart independently of the activity's
		// window.
		chart.measure(MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY));
		chart.layout(0, 0, 800, 600);
		chart.draw(canvas);
		return texts;
	}

	@Test
	public void trendPageDrawsFiveDaysOfHighsAboveLowsAndItsTapsSwitchCityAndRefresh() throws Exception {
		TestDevice.serve();
		TestDevice.setLocalHour(12);
		final HostActivity host = open("北京", "上海");
		assertEquals("北京温度趋势图", text(host, R.id.tendercy_title));
		Calendar day = Calendar.getInstance();
		// Day 1 is 今天, a newline, then the zero-padded month/day and a trailing space; Calendar
		// months start at 0, hence the +1.
		assertEquals(String.format("今天\n%02d/%02d ", day.get(Calendar.MONTH) + 1, day.get(Calendar.DATE)),
				text(host, R.id.tendercy_day1));
		day.add(Calendar.DATE, 3);
		assertTrue(text(host, R.id.tendercy_day4).startsWith(
				WeatherDataListener.WEEKDAY_NAMES[day.get(Calendar.DAY_OF_WEEK) - 1] + "\n"));
		assertTrue(text(host, R.id.tendercy_lasttime).startsWith("Update: "));
		assertTrue(chart(host) instanceof WeatherChartView);
		Map<String, Float> drawn = drawn(chart(host));
		// Beijing's five high/low pairs from the server; each high must be drawn with a smaller y,
		// that is higher, than its low.
		String[][] days = { { "12°", "-1°" }, { "10°", "1°" }, { "8°", "0°" }, { "2°", "-5°" }, { "5°", "-6°" } };
		for (String[] highLow : days) {
			assertTrue(highLow[0], drawn.get(highLow[0]) < drawn.get(highLow[1]));
		}
		// Ten keys means all ten values are distinct and no other text is drawn.
		assertEquals(10, drawn.size());
		// The comparison also holds across days (12° above 2°, 1° above -6°), so all days share
		// one vertical scale.
		assertTrue(drawn.get("12°") < drawn.get("2°") && drawn.get("1°") < drawn.get("-6°"));

		// Cleared so that the service checked below is the one started by the tap.
		shadowOf(TestDevice.app()).clearStartedServices();
		host.findViewById(R.id.tendercy_week).performClick();
		TestDevice.idleFor(100);
		assertEquals("上海温度趋势图", text(host, R.id.tendercy_title));
		assertEquals(UpdateService.class.getName(),
				shadowOf(TestDevice.app()).getNextStartedService().getComponent().getClassName());
		// No day of Shanghai is saved yet: the first day has the unknown icon, the others repeat it.
		WeatherPoint[] highs = points(host, 0);
		assertEquals(R.drawable.xw_status_unknown, highs[0].icon);
		assertSame(highs[0], highs[4]);
		host.findViewById(R.id.tendercy_title).performClick();
		// Tapping the title refreshes; the wait ends when Shanghai's fetched days replace the
		// repeated point and its first high is 15.
		TestDevice.idleUntil(() -> points(host, 0)[0].temperature == 15);
		assertEquals(12, points(host, 1)[4].temperature, 0);
	}

	@Test
	public void aDayWithoutDataRepeatsThePreviousDay() throws Exception {
		TestDevice.serve();
		TestDevice.setLocalHour(12);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 2);
		HostActivity host = open("北京");
		// Deletes the wdata rows whose _day is the day-of-month two days ahead;
		// notifyAdapterChanged then redraws the page from the store.
		AppContext.getInstance().weatherStore.getWritableDatabase().delete("wdata", "_day=?",
				new String[] { String.valueOf(day.get(Calendar.DATE)) });
		host.notifyAdapterChanged();
		WeatherPoint[] highs = points(host, 0);
		WeatherPoint[] lows = points(host, 1);
		// Day 3 repeats day 2's 10° and 1°, while day 4 keeps its own high of 2°.
		assertEquals(10, highs[2].temperature, 0);
		assertEquals(1, lows[2].temperature, 0);
		assertEquals(2, highs[3].temperature, 0);
	}
}
