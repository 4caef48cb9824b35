/*
 * These tests cover the two logs under the app's files directory. The "log" folder holds one .log
 * file per day, and the "cr" folder holds the .cr file written when encryption fails. File names
 * are today's date in the default locale, matching the app's own naming. The upload test needs the
 * server running and an app restart, because the .cr file is sent and removed at start.
 */
package com.cloud.android.miniweatherex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cloud.utils.crashlog.CrashLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import server.StubServer;

/** The crash report log, the .cr crash log of a failed encryption, and its upload at start. */
@RunWith(AppTestRunner.class)
public class CrashLogTest {
	private final AppContext app = (AppContext) TestDevice.app();
	/**
	 * Built with the same pattern and locale the file names use, so the paths below match the
	 * files the app writes today.
	 */
	private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

	@Before
	public void setUp() {
		TestDevice.serve();
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void failedEncryptionLogIsUploadedAndDeletedAtStart() throws Exception {
		// Starting the host causes the failed encryption whose .cr log is read next.
		Robolectric.buildActivity(HostActivity.class).setup();
		File log = new File(app.getFilesDir(), "cr/" + today + ".cr");
		final String content = read(log);
		assertTrue(content.startsWith("APP:"));
		assertTrue(content.contains(" >>encrypt failed: no such provider: Crypto"));
		// Any earlier upload of today's file is removed, so the wait below can only succeed on
		// this run's upload.
		final File uploaded = new File(StubServer.uploadDir(), today + ".cr");
		uploaded.delete();
		// The app starts again in the same process, whose ImageLoader thread runs already.
		app.onCreate();
		// The upload runs off the main thread. The wait ends only once the local log is gone and
		// the server's copy holds exactly its text.
		TestDevice.idleUntil(() -> !log.exists() && uploaded.exists() && read(uploaded).equals(content));
	}

	@Test
	public void reportGoesToTheDaysLogWithOneDeviceHeader() throws Exception {
		CrashLog.writeLog("Exception:first");
		CrashLog.writeLog("Exception:second");
		String content = read(new File(app.getFilesDir(), "log/" + today + ".log"));
		assertTrue(content.startsWith("APP:"));
		assertTrue(content.contains("Package:com.cloud.android.miniweatherex\nVersion:1.0 rv1\n"));
		// Two reports on the same day share one device header: the first and last "APP:" are at
		// the same index.
		assertEquals(content.indexOf("APP:"), content.lastIndexOf("APP:"));
		// Each report follows on its own line as a timestamp, " >>" and the text, with nothing
		// after the last report, since matches needs the whole string.
		assertTrue(content.matches("(?s).*\n[-0-9T:.+]+ >>Exception:first\n[-0-9T:.+]+ >>Exception:second"));
	}
}
