/*
 * Shows a help page in a WebView and records that help has been seen. showHelpIfFirstRun reads the
 * "1stHelp" preference, which defaults to true, and launches this activity while it is still true.
 * onCreate clears the flag, so the help opens by itself only until it has been shown once. The
 * page comes from the "url" extra and falls back to the bundled help asset when that extra is null
 * or empty.
 */
package com.cloud.android.miniweatherex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

public class HelpActivity extends Activity implements View.OnClickListener {
	private static String        firstHelpKey = "1stHelp";

	public static boolean showHelpIfFirstRun(Activity activity) {
	    Boolean showHelp = PreferenceManager.getDefaultSharedPreferences(activity)
	            .getBoolean(firstHelpKey, true);
	 
	    if (showHelp) {
	        Intent intent = new Intent();
	        // A null url makes onCreate load the bundled asset.
	        intent.putExtra("url", (String) null);
	        intent.setClass(activity, HelpActivity.class);
	        activity.startActivityForResult(intent, 0);
	    }
	    // The result tells the caller whether help was launched; HostActivity stores it as
	    // AppContext.firstRun.
	    return showHelp;
	}
	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
	        case R.id.help_activity_back_btn:
	            finish();
	            break;
	    }
	}

	@Override
	public void onCreate(Bundle bundle) {
	    super.onCreate(bundle);
	    setContentView(R.layout.help_activity);
	 
	    TextView titleTxt = (TextView) findViewById(R.id.help_activity_text_view);
	    titleTxt.setText("Help");
	 
	    WebView webView = (WebView) findViewById(R.id.help_activity_web_view);
	 
	    Intent intent = getIntent();
	    String url = intent.getStringExtra("url");
	    if (TextUtils.isEmpty(url)) {
	        url = "file:///android_asset/help.html";
	    }
	    webView.loadUrl(url);
	 
	    // The flag is cleared on every opening, including from the menu. commit writes it
	    // synchronously.
	    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this)
	            .edit();
	    editor.putBoolean(firstHelpKey, false);
	    editor.commit();
	}
	 
}
