/*
 * These tests exercise the cities page of HostActivity. The page is a grid of saved cities with
 * the located "GPS" entry first, opened by long presses and add/delete dialogs. open prepares the
 * stored cities and weather through TestDevice before the activity is built, so the grid starts
 * filled. Every helper reads the latest dialog from ShadowAlertDialog, so each call acts on
 * whichever dialog the previous step opened. Grid lookups idle first, because adapter changes
 * reach the views only after the main looper runs.
 */
package com.cloud.android.miniweatherex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.android.database.WeatherDatabase;
import com.cloud.android.layer.city.UserConfig;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class CitiesPageTest {

	/**
	 * All reads and writes of the city list go through the app's one shared store, the same one
	 * the page uses.
	 */
	private static WeatherDatabase store() {
		return AppContext.getInstance().weatherStore;
	}

	// The host after its first run with "GPS" (located: Shanghai) and Beijing saved, Beijing selected,
	// on the trend page, so that the cities page is built beside it (and the Recommend page is not).
	private static HostActivity open() throws Exception {
		// The device is placed at Shanghai's coordinates, so the "GPS" fetch resolves to 上海.
		// Turning off "1stHelp" keeps the help page from starting.
		TestDevice.serve();
		TestDevice.setLocalHour(12);
		TestDevice.placeAt(31.23, 121.47);
		PreferenceManager.getDefaultSharedPreferences(TestDevice.app()).edit().putBoolean("1stHelp", false).commit();
		TestDevice.fetch("GPS");
		// Beijing is added and fetched before the activity exists, so the grid is built from
		// stored weather without waiting for a refresh.
		store().addCity("北京");
		TestDevice.fetch("北京");
		new UserConfig(TestDevice.app()).setSelectedCity("北京");
		// Moving the pager to item 1 builds the cities page; the 100 ms idle lets its grid lay out
		// its cells.
		HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
		((ViewPager) host.findViewById(R.id.host_pager)).setCurrentItem(1);
		TestDevice.idleFor(100);
		return host;
	}

	private static GridView grid(HostActivity host) {
		// The idle runs before the lookup, so a change made by the previous step is already in the
		// cells returned.
		TestDevice.idleFor(100);
		return (GridView) host.findViewById(R.id.city_grid);
	}

	private static String text(View cell, int id) {
		return ((TextView) cell.findViewById(id)).getText().toString();
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	// Long press on a city, then the option (0 add, 1 delete) and, for a delete, the confirmation.
	private static void option(HostActivity host, int position, int item) {
		GridView grid = grid(host);
		// The position doubles as the item id. This opens the option list, whose item 0 adds and
		// item 1 deletes.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
		shadowOf(dialog()).clickOnItem(item);
		if (item == 1) {
			// A delete asks for confirmation in a second dialog, which by then is the latest one.
			dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			TestDevice.idleFor(100);
		}
	}

	// Fills the add dialog in: a name, or GPS.
	private static void add(String name, boolean gps) {
		((EditText) dialog().findViewById(R.id.editCityName)).setText(name);
		((CheckBox) dialog().findViewById(R.id.checkBoxGps)).setChecked(gps);
		// A checked GPS box disables the name field, and an unchecked one enables it.
		assertEquals(!gps, dialog().findViewById(R.id.editCityName).isEnabled());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestDevice.idleFor(100);
	}

	@Test
	public void gridShowsTheCitiesAndSelectsAddsAndDeletesThem() throws Exception {
		HostActivity host = open();
		GridView grid = grid(host);
		// Cell 0 is the GPS entry, shown under its located name 上海, and cell 1 is Beijing, in
		// store order.
		View gps = grid.getChildAt(0);
		View beijing = grid.getChildAt(1);
		assertEquals("上海", text(gps, R.id.textViewCity));
		assertEquals("15/10 °C", text(gps, R.id.textViewTemperature));
		assertEquals(View.VISIBLE, gps.findViewById(R.id.imageViewGpsIcon).getVisibility());
		assertEquals(View.GONE, gps.findViewById(R.id.imageViewSelected).getVisibility());
		assertEquals("北京", text(beijing, R.id.textViewCity));
		assertEquals("12/-1 °C", text(beijing, R.id.textViewTemperature));
		// A non-GPS cell keeps the GPS icon's space (INVISIBLE) rather than dropping it (GONE).
		// Beijing carries the selected mark that open set.
		assertEquals(View.INVISIBLE, beijing.findViewById(R.id.imageViewGpsIcon).getVisibility());
		assertEquals(View.VISIBLE, beijing.findViewById(R.id.imageViewSelected).getVisibility());
		assertEquals(0x7f02001a, shadowOf(((ImageView) beijing.findViewById(R.id.imageViewWeather))
				.getDrawable()).getCreatedFromResId());

		// Clearing the started services first makes the next started service the one caused by
		// this click.
		shadowOf(TestDevice.app()).clearStartedServices();
		grid.performItemClick(gps, 0, 0);
		// Selecting the GPS cell stores the key "GPS", not the located name, and starts an
		// UpdateService refresh.
		assertEquals("GPS", new UserConfig(host).getSelectedCityName());
		assertEquals(UpdateService.class.getName(),
				shadowOf(TestDevice.app()).getNextStartedService().getComponent().getClassName());
		assertEquals(View.VISIBLE, grid(host).getChildAt(0).findViewById(R.id.imageViewSelected).getVisibility());

		option(host, 0, 0);
		// A new city is appended after the existing ones, and its weather is fetched in the
		// background, so the wait is on the stored row.
		add("广州", false);
		assertEquals(Arrays.asList("GPS", "北京", "广州"), store().getCities());
		TestDevice.idleUntil(() -> TestDevice.stored(4, "广州") != null);
		assertEquals("28/22 °C", text(grid(host).getChildAt(2), R.id.textViewTemperature));

		// Deleting position 1 removes Beijing. The confirmation title names the city being
		// deleted.
		option(host, 1, 1);
		assertEquals("删除城市:北京?", shadowOf(dialog()).getTitle().toString());
		assertEquals(Arrays.asList("GPS", "广州"), store().getCities());
		assertEquals(2, grid(host).getChildCount());
		// a city the server has no weather for, in a cell the grid recycles from Guangzhou
		option(host, 0, 0);
		add("无名", false);
		TestDevice.idleUntil(() -> grid(host).getChildCount() == 3);
		GridView cells = grid(host);
		// getView is called directly with Guangzhou's cell as the view to reuse. For a city
		// without weather, the adapter must clear the temperature to "" and set the nothing
		// drawable, not keep Guangzhou's values.
		View reused = cells.getAdapter().getView(2, cells.getChildAt(1), cells);
		assertEquals("无名", text(reused, R.id.textViewCity));
		assertEquals("", text(reused, R.id.textViewTemperature));
		assertEquals(R.drawable.nothing, shadowOf(((ImageView) reused.findViewById(R.id.imageViewWeather))
				.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void anEmptyNameAddsNothingTheLastCityStaysAndGpsIgnoresTheName() throws Exception {
		HostActivity host = open();
		// The add button opens the same add dialog the long-press option does. An empty name adds
		// nothing.
		host.findViewById(R.id.city_list_add).performClick();
		add("", false);
		assertEquals(Arrays.asList("GPS", "北京"), store().getCities());
		// The first delete removes GPS. The second would remove the last city, so it is refused
		// with a toast and Beijing stays.
		option(host, 0, 1);
		option(host, 0, 1);
		assertEquals("请保留一个有效城市", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("北京"), store().getCities());
		// Clearing the wdata table means the next stored weather row can only come from the coming
		// GPS fetch.
		store().getWritableDatabase().delete("wdata", null, null);
		// GPS ignores the name and locates the device, which has moved to Guangzhou.
		TestDevice.placeAt(23.13, 113.26);
		option(host, 0, 0);
		// With GPS checked, the typed 杭州 is ignored: "GPS" is appended, and the device's new
		// position resolves to 广州.
		add("杭州", true);
		assertEquals(Arrays.asList("北京", "GPS"), store().getCities());
		TestDevice.idleUntil(() -> TestDevice.stored(4, "广州") != null);
		assertEquals("广州", new UserConfig(host).getGpsCity());
		// Deleting the selected city selects the first that remains.
		option(host, 0, 1);
		assertEquals("GPS", new UserConfig(host).getSelectedCityName());
		assertEquals(View.VISIBLE, grid(host).getChildAt(0).findViewById(R.id.imageViewSelected).getVisibility());
	}
}
