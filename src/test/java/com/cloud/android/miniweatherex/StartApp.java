/*
 * Launches HostActivity through the package's launcher intent, with the device located in Beijing,
 * and waits for the first weather load to finish. It then prints each weather text view, labelled
 * by its resource entry name, and renders the decor view into a PNG. The waits run in order: two
 * fixed seconds, then until the progress dialog closes, then one more second for the page to fill
 * in.
 */
package com.cloud.android.miniweatherex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the app as a device launches it, with the stand-in servers and a position in
 * Beijing, on Beijing time. Prints what the weather page shows and saves a screenshot as target/weather-page.png.
 * Run with the README's start command; it is not part of the test run.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestDevice.serve();
		TestDevice.placeAt(39.9, 116.4);
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		Intent launcher = TestDevice.app().getPackageManager()
				.getLaunchIntentForPackage(TestDevice.app().getPackageName());
		final HostActivity host = Robolectric.buildActivity(HostActivity.class, launcher).setup().get();
		final ProgressDialog dialog = host.progressDialog;
		// Without this fixed wait the dialog might not be showing yet, and the condition below
		// would hold at once.
		TestDevice.idleFor(2000);
		TestDevice.idleUntil(() -> !dialog.isShowing());
		TestDevice.idleFor(1000);
		int[] ids = { R.id.weatehr_city_name, R.id.weather_city_temp, R.id.city_weather_11,
				R.id.weather_aqi_text, R.id.weather_humidity_text, R.id.weather_update_time,
				R.id.card_future_1_ftext, R.id.card_future_1_temp, R.id.card_future_2_ftext,
				R.id.card_future_2_temp, R.id.card_future_3_ftext, R.id.card_future_3_temp,
				R.id.card_future_4_ftext, R.id.card_future_4_temp };
		for (int id : ids) {
			TextView text = (TextView) host.findViewById(id);
			System.out.println(host.getResources().getResourceEntryName(id) + ": " + text.getText());
		}
		View screen = host.getWindow().getDecorView();
		// Setup has already laid out the decor view, so it has a size; NATIVE graphics mode makes
		// draw produce real pixels.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The path is relative to the working directory; if target is missing there, the stream
		// throws FileNotFoundException.
		File png = new File("target/weather-page.png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality value 100 has no effect.
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + png.getAbsolutePath());
	}
}
