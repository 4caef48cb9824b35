/*
 * Static helpers for checking the network, opening a contact mail chooser and converting dp to
 * pixels.
 */
package com.cloud.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.TypedValue;

import com.cloud.android.miniweatherex.R;

public final class DensityUtils {

	// True while the active network is connected.
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null ConnectivityManager is treated the same as having no active network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// Opens a mail to the app's contact address.
	public static void contactUs(Context context) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.contact_email)));
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
		// FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the chooser.
		context.startActivity(Intent.createChooser(intent, "联系我们").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public static float toPixels(Resources resources, int dp) {
		// For example, 16 dp at a density of 2.0 gives 32.0 pixels.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
	}
}
