/*
 * These tests run the updater service the way the host's first refresh starts it, and tap its
 * notifications by replaying their saved content intents into onStartCommand. Each test first
 * serves the server and fixes the local hour at noon. dailyCheck must come first, because it
 * creates the service instance that every later onStartCommand call reaches. The notification with
 * id 0 carries the whole flow: its title shows the stage, and its content intent is the next tap.
 */
package com.cloud.android.miniweatherex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.cloud.utils.appupdate.AppUpdater;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The daily silent version check, the update notification, download and installer. */
@RunWith(AppTestRunner.class)
public class AppUpdaterTest {
	/**
	 * Both fields are set per test instance from the shared device helper; the notification
	 * manager is what the shadow assertions inspect.
	 */
	private final Application app = TestDevice.app();
	private final NotificationManager notifications = (NotificationManager) app
			.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void setUp() {
		TestDevice.serve();
		TestDevice.setLocalHour(12);
	}

	// The check HostActivity's first refresh asks for once a day, as the service receives it.
	private AppUpdater dailyCheck() {
		// The activity only starts the check after its first refresh. The 2000 ms idle lets that
		// happen, and services started earlier are skipped until one targets AppUpdater.
		Robolectric.buildActivity(HostActivity.class).setup();
		while (shadowOf(app).getNextStartedActivity() != null) {
			// the first run's help page is not of interest here
		}
		TestDevice.idleFor(2000);
		Intent started = shadowOf(app).getNextStartedService();
		while (!AppUpdater.class.getName().equals(started.getComponent().getClassName())) {
			started = shadowOf(app).getNextStartedService();
		}
		// The check must arrive flagged as silent under the "slient" key, so an up-to-date result
		// stays quiet.
		assertTrue(started.getBooleanExtra("slient", false));
		// create and startCommand with start id 1 are run as the system would; later taps use
		// higher start ids.
		return Robolectric.buildService(AppUpdater.class, started).create().startCommand(0, 1).get();
	}

	/**
	 * Returns null while no notification with id 0 is shown, so it can serve as a wait condition.
	 */
	private String title() {
		Notification shown = shadowOf(notifications).getNotification(0);
		return shown == null ? null : shown.extras.getString(Notification.EXTRA_TITLE);
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		AppUpdater updater = dailyCheck();
		// The version check runs on its own thread, so the test waits for the offer notification
		// instead of asserting at once.
		TestDevice.idleUntil(() -> title() != null);
		assertEquals("点击更新" + app.getString(R.string.app_name), title());
		Intent download = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
		assertEquals(43605, download.getIntExtra("type", 0));
		// The tap is delivered as start id 2 to the same instance, so the service's download state
		// carries over.
		updater.onStartCommand(download, 0, 2);
		assertEquals("正在更新" + app.getString(R.string.app_name), title());
		// a tap on the progress notification while the file downloads starts no second download
		updater.onStartCommand(shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent(), 0, 3);
		// Only peeks, so the installer intent stays queued for the next line to take.
		TestDevice.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The APK is written straight into the external storage root, and its bytes must equal the
		// server's weather-v2.apk file.
		assertEquals(Environment.getExternalStorageDirectory(), apk.getParentFile());
		assertTrue(Arrays.equals(Files.readAllBytes(Paths.get("stubs/server/data/files/apk/weather-v2.apk")),
				Files.readAllBytes(apk.toPath())));
		// The sleep and the idle give a second download, had the start-id-3 tap begun one, time to
		// finish and queue another installer; none must be queued.
		Thread.sleep(500);
		TestDevice.idleFor(0);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void sameVersionStopsSilentlyAndCheckedVersionWaitsADay() throws Exception {
		// With the installed version code raised to 2, the check offers nothing: no notification,
		// no toast, and the service stops itself.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		final AppUpdater updater = dailyCheck();
		TestDevice.idleUntil(() -> shadowOf(updater).isStoppedBySelf());
		assertEquals(0, shadowOf(notifications).size());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		// The finished check is recorded as "lastcheck" in the "version" preferences. That record
		// is what the second check reads.
		assertTrue(app.getSharedPreferences("version", 0).contains("lastcheck"));
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 1;
		AppUpdater again = dailyCheck();
		// Asserted straight after startCommand, before any idling, so even with version code 1
		// again, the recent "lastcheck" makes the service stop at once.
		assertTrue(shadowOf(again).isStoppedBySelf());
		TestDevice.idleFor(500);
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void failedDownloadOffersTheUpdateAgain() throws Exception {
		AppUpdater updater = dailyCheck();
		TestDevice.idleUntil(() -> title() != null);
		Intent download = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
		// Pointing external storage at a directory that does not exist makes the download fail to
		// write its file.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("target", "no-such-storage", "sdcard"));
		updater.onStartCommand(download, 0, 2);
		// After the failure the notification falls back to the 点击更新 offer, and no installer is
		// started.
		TestDevice.idleUntil(() -> title().startsWith("点击更新"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
