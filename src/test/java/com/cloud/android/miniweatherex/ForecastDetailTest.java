/*
 * These tests open forecast detail screens from the host's day cards and steer them with synthetic
 * touch strokes. swipe sends down, move and up events 20 ms apart, which the day view reads as a
 * fling. The horizontal direction steps the day, and a vertical fling closes the screen. The skin
 * setting decides which detail activity a card starts, so the host is rebuilt after it changes.
 */
package com.cloud.android.miniweatherex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cloud.android.layer.city.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class ForecastDetailTest {

	// The host after its first run, showing the city, whose days the app's own fetch saved.
	private static HostActivity open(String city) throws Exception {
		// Turning off "1stHelp" keeps the help page from being the next started activity, so the
		// card click's intent is the one read.
		PreferenceManager.getDefaultSharedPreferences(TestDevice.app()).edit().putBoolean("1stHelp", false).commit();
		AppContext.getInstance().weatherStore.addCity(city);
		TestDevice.fetch(city);
		return Robolectric.buildActivity(HostActivity.class).setup().get();
	}

	// A quick stroke over the day view, from (x, y) by (dx, dy).
	private static void swipe(ForecastDetailActivity detail, float x, float y, float dx, float dy) {
		View view = detail.findViewById(R.id.layer_data);
		long t = SystemClock.uptimeMillis();
		// All three events carry the same down time t and 10 ms steps. The move is at the halfway
		// point, so the stroke is short and fast.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	private static String day(ForecastDetailActivity detail) {
		return ((TextView) detail.findViewById(R.id.layer_date)).getText().toString();
	}

	@Test
	public void aCardOpensItsDayFlingsStepTheDayAndAVerticalFlingOrLongPressCloses() throws Exception {
		TestDevice.serve();
		TestDevice.setLocalHour(12);
		HostActivity host = open("上海");
		// With the default skin, the fourth future card starts ForecastDetailGNActivity, whose
		// intent is replayed to build it.
		host.findViewById(R.id.card_future_4).performClick();
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(ForecastDetailGNActivity.class.getName(), intent.getComponent().getClassName());
		ForecastDetailActivity detail = Robolectric.buildActivity(ForecastDetailGNActivity.class, intent).setup().get();
		assertTrue(day(detail).contains("白天:  阵雨, 17°C\n晚间:  小雨, 12°C"));
		assertEquals("16", ((TextView) detail.findViewById(R.id.tv_tempture)).getText().toString());
		// A leftward fling leaves the shown day unchanged.
		swipe(detail, 300, 200, -200, 0);
		assertTrue(day(detail).contains("阵雨, 17°C"));
		String[] days = { "晴, 20°C", "多云, 18°C", "阴, 16°C", "小雨, 15°C", "小雨, 15°C" };
		for (String expected : days) {
			// Each rightward fling steps to another day, and the assertion message prints the text
			// that was shown.
			swipe(detail, 100, 200, 200, 0);
			assertTrue(day(detail), day(detail).contains(expected));
		}
		assertFalse(detail.isFinishing());
		// A mostly vertical stroke (dx 5, dy 300) finishes the screen.
		swipe(detail, 100, 100, 5, 300);
		assertTrue(detail.isFinishing());

		// The transparent skin (layout mode 1) opens the plain detail screen.
		new UserConfig(host).setSkinKey("0");
		// A new host is needed for the changed skin to take effect, since the setting is read when
		// the activity is built.
		host = Robolectric.buildActivity(HostActivity.class).setup().get();
		host.findViewById(R.id.card_today).performClick();
		intent = shadowOf(host).getNextStartedActivity();
		assertEquals(ForecastDetailActivity.class.getName(), intent.getComponent().getClassName());
		// The today card passes day offset 0; -1 is only the default used if the extra is missing.
		assertEquals(0, intent.getIntExtra("dayoffset", -1));
		detail = Robolectric.buildActivity(ForecastDetailActivity.class, intent).setup().get();
		long t = SystemClock.uptimeMillis();
		// Only a down event is sent and never an up, so after 1000 ms of idling it counts as a
		// long press, which finishes the screen.
		detail.findViewById(R.id.layer_data).dispatchTouchEvent(
				MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		TestDevice.idleFor(1000);
		assertTrue(detail.isFinishing());
	}
}
