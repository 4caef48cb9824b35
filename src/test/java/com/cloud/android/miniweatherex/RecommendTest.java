/*
 * These tests cover the Recommend page, its apps and games lists, and APK downloads through
 * DLAService. enterPage builds the host, picks the DLAService start out of the started services,
 * creates that service by hand and keeps it in downloads. Download tests then watch its
 * notifications and handler. Results from the fetch threads are also injected straight into the
 * page fragment's handlers with report. Started activities are read through installerIntent, which
 * drops everything up to the first ACTION_VIEW.
 */
package com.cloud.android.miniweatherex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cloud.android.weather.AppBean;
import com.cloud.utils.DLAService;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

/** The Recommend page, its two lists and the APK download through DLAService. */
@RunWith(AppTestRunner.class)
@Config(shadows = { RecommendTest.RealTabHost.class, RecommendTest.RealTabSpec.class })
public class RecommendTest {

	// Robolectric's ShadowTabHost fakes tabs (getTabWidget() is null while a view is built,
	// no indicator views, no content switching); these let the real TabHost run.
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	// Overwritten by every enterPage call. Only the download test reads it, to reach the service's
	// handler.
	private static DLAService downloads;

	// Launches the app, creates DLAService as the system would, and turns to the given page.
	private static HostActivity enterPage(int page) throws Exception {
		TestDevice.serve();
		HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
		Intent service;
		// The empty loop pops started services until one targets DLAService. The service is then
		// created and started with start id 1, as the system would.
		while (!(service = shadowOf(TestDevice.app()).getNextStartedService()).getComponent()
				.getClassName().equals(DLAService.class.getName()));
		downloads = Robolectric.buildService(DLAService.class, service).create().startCommand(0, 1).get();
		((ViewPager) host.findViewById(R.id.host_pager)).setCurrentItem(page);
		return host;
	}

	private static HostActivity enterRecommendPage() throws Exception {
		// Item 3 is the Recommend page: the fragment under that index is the one recommendPage
		// looks up.
		return enterPage(3);
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField only sees fields declared on the object's own class, so the name must
		// be a field of that exact class.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	// Runs the main looper from the first download notification until the last one is gone, and
	// returns the progress text it showed last.
	private static String lastProgress(NotificationManager nm, Context context) {
		// Runs at most 100 main-looper tasks while no notification has appeared; if none does, the
		// method returns null.
		for (int i = 0; i < 100 && shadowOf(nm).size() == 0; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		String shown = null;
		while (shadowOf(nm).size() > 0) {
			// The first notification's view is rendered each time before the next task, so the
			// text returned is the last one shown before it was cancelled.
			shown = text(shadowOf(nm).getAllNotifications().get(0).contentView.apply(context, null), R.id.process);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		return shown;
	}

	private static View row(ListView list, int position) throws Exception {
		// Rows are added as the list lays out, so the wait lasts until the list has more children
		// than the position.
		TestDevice.idleUntil(() -> list.getChildCount() > position);
		return list.getChildAt(position);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsExpandAndDownload() throws Exception {
		HostActivity host = enterRecommendPage();
		ListView apps = (ListView) host.findViewById(R.id.apps_list);
		ListView games = (ListView) host.findViewById(R.id.games_list);
		// Both lists are fetched in the background; a list's adapter appears once its data has
		// arrived.
		TestDevice.idleUntil(() -> apps.getAdapter() != null && games.getAdapter() != null);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertEquals("正在加载...", shadowOf((ProgressDialog) loading).getMessage());
		// The loading dialog had the message 正在加载... and is closed once the lists arrive.
		assertFalse(loading.isShowing());
		assertEquals(3, apps.getAdapter().getCount());
		assertEquals(2, games.getAdapter().getCount());

		View notes = row(apps, 0);
		assertEquals("随手记", text(notes, R.id.text_primary));
		assertEquals("简单好用的记事本", text(notes, R.id.text_secondary));
		assertEquals("0.1KB", text(notes, R.id.tertiary_text));
		assertEquals("记下待办、灵感和购物清单，按日期查看。", text(notes, R.id.expand_view));
		ImageView icon = (ImageView) notes.findViewById(R.id.cityName);
		// The icon is loaded apart from the row text, so the test waits for its drawable.
		TestDevice.idleUntil(() -> icon.getDrawable() != null);

		// a tap expands the row, a second tap closes it; a tap on another row closes the first
		View expand = notes.findViewById(R.id.expand_view);
		assertEquals(View.GONE, expand.getVisibility());
		apps.performItemClick(notes, 0, 0);
		assertEquals(View.VISIBLE, expand.getVisibility());
		apps.performItemClick(notes, 0, 0);
		assertEquals(View.GONE, expand.getVisibility());
		// Notes is expanded again first, so that the tap on the torch row can be seen to close it.
		apps.performItemClick(notes, 0, 0);
		View torch = row(apps, 1);
		apps.performItemClick(torch, 1, 0);
		assertEquals(View.GONE, expand.getVisibility());
		assertEquals(View.VISIBLE, torch.findViewById(R.id.expand_view).getVisibility());

		// the game tab
		((TabHost) host.findViewById(R.id.appTabHost)).setCurrentTab(1);
		// After switching to the game tab, its list is visible and its rows expand the same way.
		View blocks = row(games, 0);
		assertEquals(View.VISIBLE, games.getVisibility());
		assertEquals("方块消除", text(blocks, R.id.text_primary));
		games.performItemClick(blocks, 0, 0);
		assertEquals(View.VISIBLE, blocks.findViewById(R.id.expand_view).getVisibility());

		// two taps on the name: one download, one progress notification, then the installer
		NotificationManager nm = (NotificationManager) TestDevice.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The second tap comes while the first download is still pending; the checks below expect
		// one notification and one installer.
		notes.findViewById(R.id.country).performClick();
		notes.findViewById(R.id.country).performClick();
		for (int i = 0; i < 100 && shadowOf(nm).size() == 0; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		Notification progress = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(R.layout.download_notification, progress.contentView.getLayoutId());
		View shown = progress.contentView.apply(host, null);
		// The progress notification uses the download_notification layout and starts at 0%.
		assertEquals("已下载0%", text(shown, R.id.process));
		// the file is complete before its progress report is shown, which still shows its own figure
		Handler reports = (Handler) field(downloads, "handler");
		// Handler message 2 queued on the service means the background thread has posted its
		// report. The test polls with short sleeps because that thread runs outside the looper.
		while (!reports.hasMessages(2)) {
			Thread.sleep(10);
		}
		assertEquals("已下载100%", lastProgress(nm, host));
		Intent[] installer = new Intent[1];
		// The one-element array lets the lambda keep the intent it found.
		TestDevice.idleUntil(() -> (installer[0] = installerIntent()) != null);
		// The downloaded file lands in MiniWeather/App under external storage, with the bytes of
		// the server's notes.apk.
		File apk = new File(Environment.getExternalStorageDirectory(), "MiniWeather/App/notes.apk");
		assertEquals(Uri.fromFile(apk), installer[0].getData());
		assertEquals("application/vnd.android.package-archive", installer[0].getType());
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/files/apk/notes.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
		// no second download: no notification left, no second installer
		assertEquals(0, shadowOf(nm).size());
		assertNull(installerIntent());
		// once the download is over, a tap downloads again
		notes.findViewById(R.id.country).performClick();
		// A third tap after completion starts a new download that ends in another installer.
		TestDevice.idleUntil(() -> installerIntent() != null);
	}

	// A server error is no download: the notification goes and no installer opens.
	@Test
	public void aServerErrorIsNoDownload() throws Exception {
		// Page 0 is enough here, since the request is sent as a broadcast rather than by a tap.
		enterPage(0);
		AppBean missing = new AppBean();
		missing.setName("不存在");
		missing.setUrl("http://files.example/apk/missing.apk");
		// The broadcast carries an AppBean whose URL points at an APK the server does not have.
		TestDevice.app().sendBroadcast(new Intent("MiniWeather.intent.apkdownload.action").putExtra("AppBean", missing));
		// The returned text is not needed; the call only runs the looper until the notification is
		// gone.
		lastProgress((NotificationManager) TestDevice.app().getSystemService(Context.NOTIFICATION_SERVICE),
				TestDevice.app());
		TestDevice.idleFor(0);
		assertNull(installerIntent());
		// No file may be left at the path the download would have used.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "MiniWeather/App/missing.apk").exists());
	}

	// An empty game list, as the server may send, shows on the game tab.
	@Test
	public void anEmptyGameListShowsOnItsTab() throws Exception {
		HostActivity host = enterPage(2);
		// Page 2 has the Recommend fragment built beside it, so its handler can be given a what-0
		// result with an empty list.
		report(recommendPage(host), "gameHandler", 0, new ArrayList<Object>());
		((TabHost) host.findViewById(R.id.appTabHost)).setCurrentTab(1);
		assertEquals(View.VISIBLE, host.findViewById(R.id.games_list).getVisibility());
		assertEquals(View.GONE, host.findViewById(R.id.empty_game_layout).getVisibility());
	}

	private static Fragment recommendPage(HostActivity host) {
		// FragmentPagerAdapter tags its fragments "android:switcher:" with the pager id and
		// position, so this finds page 3's fragment.
		return host.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.host_pager + ":3");
	}

	// Failures as the fetch threads report them: app 10 (errorCode or network), game 110 (network).
	@Test
	public void failuresShowEmptyViewsUntilReentered() throws Exception {
		HostActivity host = enterRecommendPage();
		ListView apps = (ListView) host.findViewById(R.id.apps_list);
		ListView games = (ListView) host.findViewById(R.id.games_list);
		TestDevice.idleUntil(() -> apps.getAdapter() != null && games.getAdapter() != null);
		// The old adapters are kept so the wait below can tell when new ones replace them.
		Object oldApps = apps.getAdapter(), oldGames = games.getAdapter();
		Fragment page = recommendPage(host);
		View appEmpty = host.findViewById(R.id.empty_app_layout);
		View gameEmpty = host.findViewById(R.id.empty_game_layout);
		report(page, "appHandler", 10, null);
		assertEquals(View.GONE, apps.getVisibility());
		assertEquals(View.VISIBLE, appEmpty.getVisibility());
		report(page, "gameHandler", 110, null);
		// The game empty view stays hidden while the app tab is current and only shows after
		// switching to the game tab.
		assertEquals(View.GONE, gameEmpty.getVisibility());
		((TabHost) host.findViewById(R.id.appTabHost)).setCurrentTab(1);
		assertEquals(View.VISIBLE, gameEmpty.getVisibility());

		// the lists were dropped, so entering the page again fetches both
		ViewPager pager = (ViewPager) host.findViewById(R.id.host_pager);
		// Leaving for page 2 and coming back to page 3 makes the page fetch both lists again,
		// since the failures dropped them.
		pager.setCurrentItem(2);
		pager.setCurrentItem(3);
		// Reference comparison: the lists count as refetched only when the adapter objects are new
		// ones.
		TestDevice.idleUntil(() -> apps.getAdapter() != oldApps && games.getAdapter() != oldGames);
		assertEquals(View.VISIBLE, apps.getVisibility());
		assertEquals(View.GONE, appEmpty.getVisibility());
		assertEquals(View.GONE, gameEmpty.getVisibility());
	}

	private static void report(Fragment page, String handler, int what, Object list) throws Exception {
		Handler to = (Handler) field(page, handler);
		// obtainMessage puts the code in what and the list in obj, as the fetch threads do;
		// idleFor(0) then runs the handler on the main looper.
		to.sendMessage(to.obtainMessage(what, list));
		TestDevice.idleFor(0);
	}

	private static Intent installerIntent() {
		Intent next;
		// Every intent taken from the queue before the first ACTION_VIEW is lost. When the queue
		// runs empty, the method returns null.
		while ((next = shadowOf(TestDevice.app()).getNextStartedActivity()) != null) {
			if (Intent.ACTION_VIEW.equals(next.getAction())) {
				return next;
			}
		}
		return null;
	}
}
