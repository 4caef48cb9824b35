/*
 * These tests drive the host's options menu through its shadow: help, share and feedback.
 * launchHost serves the server, builds the host and takes away the first run's help intent, so
 * later started-activity checks see only what the menu caused. Share runs partly in the
 * background, so its checks wait on the looper or sleep before reading the queue. Feedback is
 * checked on the server side, in its upload directory.
 */
package com.cloud.android.miniweatherex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * Help, share and feedback from the host's menu.
 */
@RunWith(AppTestRunner.class)
public class HostMenuTest {

	private static ShadowActivity launchHost() {
		TestDevice.serve();
		ShadowActivity host = shadowOf(Robolectric.buildActivity(HostActivity.class).setup().get());
		host.getNextStartedActivity(); // the first run's help
		return host;
	}

	// The first run opens help with the bundled page, its back button closes it; later runs do not
	// open it, the menu does.
	@Test
	public void help() throws Exception {
		TestDevice.serve();
		// The first build of the host starts HelpActivity by itself.
		ShadowActivity host = shadowOf(Robolectric.buildActivity(HostActivity.class).setup().get());
		Intent intent = host.getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
		WebView web = (WebView) help.findViewById(R.id.help_activity_web_view);
		assertEquals("file:///android_asset/help.html", shadowOf(web).getLastLoadedUrl());
		// Opening the asset proves help.html is really packaged, not just named in the URL; open
		// throws when it is missing.
		help.getAssets().open("help.html").close();
		help.findViewById(R.id.help_activity_back_btn).performClick();
		assertTrue(help.isFinishing());

		// The first run is over, so a new host starts nothing until the help menu item is clicked.
		host = shadowOf(Robolectric.buildActivity(HostActivity.class).setup().get());
		assertNull(host.getNextStartedActivity());
		host.clickMenuItem(R.id.menu_help);
		assertEquals(HelpActivity.class.getName(), host.getNextStartedActivity().getComponent().getClassName());
	}

	// A screenshot on mounted storage and a share chooser for it; without storage only a toast.
	@Test
	public void share() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final ShadowActivity host = launchHost();
		host.clickMenuItem(R.id.menu_share);
		// The screenshot is written off the main thread, so the test waits for the chooser to be
		// queued.
		TestDevice.idleUntil(() -> host.peekNextStartedActivity() != null);
		Intent chooser = host.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		File png = new File(Environment.getExternalStorageDirectory(), "miniweather.png");
		// The shared stream is the file URI of miniweather.png in the storage root, and the file
		// is not empty.
		assertEquals(Uri.fromFile(png), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(png.length() > 0);

		// a screenshot that can't be written is not shared
		png.delete();
		// A directory now sits at the screenshot's path, so the PNG cannot be written there.
		new File(png, "in-the-way").mkdirs();
		host.clickMenuItem(R.id.menu_share);
		// The sleep lets the background write fail, and idleFor(0) runs anything it posted; no
		// chooser may follow.
		Thread.sleep(1000);
		TestDevice.idleFor(0);
		assertNull(host.getNextStartedActivity());

		// With storage removed, share only shows the 'SD卡不存在!!' toast and starts nothing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		host.clickMenuItem(R.id.menu_share);
		TestDevice.idleUntil(() -> "SD卡不存在!!".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(host.getNextStartedActivity());
	}

	// The menu opens the feedback SDK's dialog; 发送 sends the text to the server, which keeps it.
	@Test
	public void feedback() throws Exception {
		launchHost().clickMenuItem(R.id.menu_umeng_fb);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("意见反馈", shadowOf(dialog).getTitle());
		// nanoTime makes the text unique, so a file left from an earlier run cannot satisfy the
		// wait.
		String feedback = "雨天的图标不对 " + System.nanoTime();
		((EditText) shadowOf(dialog).getView()).setText(feedback);
		// The positive button sends; the dialog's own view is the text field.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The wait succeeds once any uploaded file, read as UTF-8, equals the text exactly.
		TestDevice.idleUntil(() -> {
			File[] kept = StubServer.uploadDir().listFiles();
			for (int i = 0; kept != null && i < kept.length; i++) {
				if (feedback.equals(new String(Files.readAllBytes(kept[i].toPath()), "UTF-8"))) {
					return true;
				}
			}
			return false;
		});
	}
}
