/*
 * Drives the settings screen two ways under Robolectric: SetActivity, reached through the host's
 * settings menu item, and the preference activity that the system's ACTION_APPLICATION_PREFERENCES
 * intent resolves to. Each test taps views or preference rows, then checks the labels shown and
 * what a separately built UserConfig reads back from the same stored settings. The helper click
 * idles the main looper after each tap, so dialogs and listeners settle before the assertions run.
 * updateCheck and preferenceSettings need StubServer running, which TestDevice.serve starts.
 */
package com.cloud.android.miniweatherex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cloud.android.layer.city.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * The settings screen opened from the host's menu, and the preference screen.
 */
@RunWith(AppTestRunner.class)
public class SettingsTest {

	// Switches, theme dialog, contact, version; saved on leaving, before the host gets the result.
	@Test
	public void settingsFromMenu() throws Exception {
		TestDevice.serve();
		// Noon local time keeps the day or night choice the same whenever the test runs.
		TestDevice.setLocalHour(12);
		// Beijing's days are stored first, so the host has forecast cards that it relabels once
		// the today setting changes, as checked at the end.
		TestDevice.fetch("北京");
		// Marks the first-run help as done, so the host opens on its normal screen and its menu
		// can be clicked.
		PreferenceManager.getDefaultSharedPreferences(TestDevice.app()).edit().putBoolean("1stHelp", false).commit();
		ActivityController<HostActivity> hostController = Robolectric.buildActivity(HostActivity.class).setup();
		HostActivity host = hostController.get();
		ShadowActivity shadowHost = shadowOf(host);
		shadowHost.clickMenuItem(R.id.menu_settings);
		// The captured request intent is reused twice: to build SetActivity, and later to hand
		// SetActivity's result back to the host.
		ShadowActivity.IntentForResult started = shadowHost.getNextStartedActivityForResult();
		assertEquals(SetActivity.class.getName(), started.intent.getComponent().getClassName());
		// The host is paused and stopped as it would be behind the new activity, so the later
		// restart and resume follow a real lifecycle.
		hostController.pause().stop();
		ActivityController<SetActivity> controller = Robolectric.buildActivity(SetActivity.class, started.intent).setup();
		SetActivity set = controller.get();
		// UserConfig reads the same stored settings, so it sees each change as soon as a click
		// writes it.
		UserConfig config = new UserConfig(set);
		assertEquals("1.0", text(set, R.id.about_version));

		// Each switch flips its stored flag and relabels its factor text; the anim flag reads true
		// after one click, so it began false here.
		set.findViewById(R.id.performanceBox).performClick();
		assertEquals("高性能", text(set, R.id.performance_factor));
		assertTrue(config.isAnimEnabled());
		set.findViewById(R.id.toggletoday_switch).performClick();
		assertEquals("显示为“今天”", text(set, R.id.toggletoday_factor));
		set.findViewById(R.id.notifyweather_switch).performClick();
		assertEquals("通知栏天气已开启", text(set, R.id.notifyweather_factor));

		// The theme row opens a dialog. Clicking google_now_box closes it and, as asserted, shows
		// 透明 and stores skin key "0".
		set.findViewById(R.id.info_city_set).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.google_now_box).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("透明", text(set, R.id.theme_value));
		assertEquals("0", config.getSkinKey());

		// Contact starts a chooser whose EXTRA_INTENT is the mailto intent; only its data string
		// is compared.
		set.findViewById(R.id.contact_us_layout).performClick();
		Intent chooser = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:support@miniweather.example", mail.getDataString());

		// The system's order: SetActivity pauses, the host gets the result and resumes, then SetActivity ends.
		shadowOf(TestDevice.app()).clearStartedServices();
		// Back, then pause: the switches must be saved and UpdateService started by pause, before
		// the host receives anything.
		set.onBackPressed();
		controller.pause();
		assertTrue(config.isUseToday() && config.isNotifyWeather());
		assertEquals(UpdateService.class.getName(),
				shadowOf(TestDevice.app()).getNextStartedService().getComponent().getClassName());
		// The host comes back from stop and gets SetActivity's result code against the original
		// request intent; idling after resume lets its relayout run.
		hostController.restart();
		shadowHost.receiveResult(started.intent, shadowOf(set).getResultCode(), null);
		hostController.resume();
		TestDevice.idleFor(0);
		assertEquals(1, AppContext.layoutMode);
		// 16777215 is 0x00FFFFFF, white with zero alpha, so skin key 0 gives the host a fully
		// transparent background together with layout mode 1.
		assertEquals(16777215, ((ColorDrawable) host.findViewById(R.id.host_view).getBackground()).getColor());
		assertTrue(text(host, R.id.card_future_1_ftext).endsWith("明天"));
		// SetActivity is stopped and destroyed last, after the host has resumed.
		controller.stop().destroy();
	}

	// 检查更新 against the version server: a newer version's dialog downloads it; the installed
	// version is the latest; no server.
	@Test
	public void updateCheck() throws Exception {
		TestDevice.serve();
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		// The version check runs off the main thread; idleUntil keeps the looper turning until the
		// dialog with the release notes is posted.
		set.findViewById(R.id.check_update_layout).performClick();
		TestDevice.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新增温度趋势图；修复若干问题。", shadowOf(dialog).getMessage());
		// The positive button starts the download, and only a toast reports that it has finished.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestDevice.idleUntil(() -> "新版本下载完成".equals(ShadowToast.getTextOfLatestToast()));

		// Raising the installed versionCode to 2 in the shadow package manager makes the same
		// click end in the already-latest toast.
		shadowOf(set.getPackageManager()).getInternalMutablePackageInfo(set.getPackageName()).versionCode = 2;
		set.findViewById(R.id.check_update_layout).performClick();
		TestDevice.idleUntil(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		// With the server stopped, the check must time out; the finally block restarts the server
		// even if the wait fails.
		StubServer.stop();
		try {
			set.findViewById(R.id.check_update_layout).performClick();
			TestDevice.idleUntil(() -> "连接超时".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			TestDevice.serve();
		}
	}

	// Stored settings come back on entry; "Google Now" saves skin "1", which the host (after help too) shows
	// as layout mode 2.
	@Test
	public void storedSettingsAndSecondTheme() throws Exception {
		// Settings are written before the activity exists, so setup must read them back into every
		// label and switch.
		UserConfig config = new UserConfig(TestDevice.app());
		config.setSkinKey("0");
		config.setAnimEnabled(true);
		config.setUseToday(true);
		config.setNotifyWeather(true);
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		assertEquals("透明", text(set, R.id.theme_value));
		// restore_value is visible with skin 0 and gone after skin 1 is chosen, so its visibility
		// follows the theme.
		assertEquals(View.VISIBLE, set.findViewById(R.id.restore_value).getVisibility());
		assertEquals("高性能", text(set, R.id.performance_factor));
		assertEquals("显示为“今天”", text(set, R.id.toggletoday_factor));
		assertTrue(((CheckBox) set.findViewById(R.id.notifyweather_switch)).isChecked());

		set.findViewById(R.id.info_city_set).performClick();
		// Clicking transparent_box is asserted to show Google Now and to store skin key "1".
		ShadowDialog.getLatestDialog().findViewById(R.id.transparent_box).performClick();
		assertEquals("Google Now", text(set, R.id.theme_value));
		assertEquals(View.GONE, set.findViewById(R.id.restore_value).getVisibility());
		assertEquals("1", config.getSkinKey());
		// The performance switch now turns the stored true into false.
		set.findViewById(R.id.performanceBox).performClick();
		assertEquals("高画质", text(set, R.id.performance_factor));
		assertFalse(config.isAnimEnabled());

		// A new host is sent result code 2 against the intent it started during setup; layoutMode
		// is a static field on AppContext, so it is read directly.
		HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
		shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), 2, null);
		assertEquals(2, AppContext.layoutMode);
	}

	// The system's preference intent opens the screen: theme list, transparent background, update
	// check and contact; UpdateService on leaving.
	@Test
	public void preferenceSettings() throws Exception {
		TestDevice.serve();
		// Resolving through the package manager checks that some activity handles
		// ACTION_APPLICATION_PREFERENCES; the class it names is then built by name.
		Intent intent = new Intent(Intent.ACTION_APPLICATION_PREFERENCES).setPackage(TestDevice.app().getPackageName());
		ActivityInfo resolved = TestDevice.app().getPackageManager().resolveActivity(intent, 0).activityInfo;
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(
				Class.forName(resolved.name).asSubclass(Activity.class), intent.setClassName(resolved.packageName, resolved.name)).setup();
		// The cast fails unless the resolved activity is SettingsActivity.
		SettingsActivity settings = (SettingsActivity) controller.get();
		UserConfig config = new UserConfig(settings);
		ListPreference theme = (ListPreference) settings.findPreference("pref_theme");
		// Picks item 1, then item 0, so the loop ends on skin key "0". Each pass checks that the
		// item index becomes the key and that the summary follows: 1 gives Google Now, 0 gives 透明.
		for (int i = 1; i >= 0; i--) {
			click(settings, "pref_theme");
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
			TestDevice.idleFor(0);
			assertEquals(String.valueOf(i), config.getSkinKey());
			assertEquals(i == 1 ? "Google Now" : "透明", theme.getSummary());
		}
		// After the loop the key is "0": the first tap leaves it at "0", and the second sets it to
		// "1".
		click(settings, "pref_use_trans_background");
		assertEquals("0", config.getSkinKey());
		click(settings, "pref_use_trans_background");
		assertEquals("1", config.getSkinKey());

		// The theme list dialog is kept so the wait below can tell when a newer dialog, the update
		// notes, has appeared.
		AlertDialog themeList = ShadowAlertDialog.getLatestAlertDialog();
		click(settings, "pref_check_update");
		TestDevice.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != themeList);
		assertEquals("新增温度趋势图；修复若干问题。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		click(settings, "pref_contact_us");
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(settings).getNextStartedActivity().getAction());
		// Leaving the screen must start UpdateService, the same hand-off SetActivity makes.
		controller.pause().stop().destroy();
		assertEquals(UpdateService.class.getName(),
				shadowOf(TestDevice.app()).getNextStartedService().getComponent().getClassName());

		// A fresh instance builds its theme summary from stored state, which here shows 透明.
		SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("透明", ((ListPreference) again.findPreference("pref_theme")).getSummary());
	}

	private static String text(Activity activity, int id) {
		// A wrong id, or a view that is not a TextView, fails here with a null or cast exception.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	// Taps the preference's row in the list, as a finger would.
	private static void click(PreferenceActivity activity, String key) {
		// Rows are found by key, so the test does not depend on their order; performItemClick with
		// a null view reaches the list's item click handling.
		ListAdapter adapter = activity.getListView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
				activity.getListView().performItemClick(null, i, i);
				TestDevice.idleFor(0);
				return;
			}
		}
		// A missing key fails the test instead of tapping nothing.
		throw new AssertionError("no preference " + key);
	}
}
