/*
 * Runs the main screen: a ViewPager of four fragments with a row of indicator dots, plus the menu
 * actions. onCreate applies the skin key to the layout mode and background and starts a service.
 * On first run it selects the GPS city, stores an encrypted timestamp and may show a progress
 * dialog. It then builds the dots and the pager and schedules a refresh two seconds later.
 * Selecting page 3, or resuming on it, broadcasts the action LayerUpdateReceiver handles. Other
 * methods fetch weather, load a city by name or by GPS, rotate the selected city and refresh the
 * pager adapter.
 */
package com.cloud.android.miniweatherex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cloud.android.chart.BackgroundHelper;
import com.cloud.android.layer.city.ToggleListener;
import com.cloud.android.layer.city.UserConfig;
import com.cloud.android.layer.city.WeatherDataListener;
import com.cloud.android.layer.view.CitysFragment;
import com.cloud.android.layer.view.GNLayout;
import com.cloud.android.layer.view.RecommendFragment;
import com.cloud.android.layer.view.TendercyFragment;
import com.cloud.android.layer.view.WeatherFragment;
import com.cloud.android.weather.CityCacheTask;
import com.cloud.android.weather.TwoCityLocationListener;
import com.cloud.android.weather.WeatherFetcher;
import com.cloud.utils.AesCipher;
import com.cloud.utils.DLAService;
import com.cloud.utils.DensityUtils;
import com.cloud.utils.LocationHelper;
import com.cloud.utils.appupdate.AppUpdater;
import com.cloud.utils.crashlog.CrashLog;
import com.cloud.utils.update.UpdateActivity;
import com.umeng.fb.UMFeedbackService;

import java.util.ArrayList;

public class HostActivity extends UpdateActivity implements
		ViewPager.OnPageChangeListener, WeatherDataListener,
		ToggleListener {

	private ViewPager             viewPager;
	private ImageView[]           indicators;
	private Handler               handler;
	ProgressDialog                progressDialog;
	/**
	 * The array order fixes the page positions, so index 3 is RecommendFragment, which the page-3
	 * checks below depend on. pageCount is derived from its length.
	 */
	static final Class[]          fragmentClasses = new Class[]{WeatherFragment.class, TendercyFragment.class, CitysFragment.class, RecommendFragment.class};
	private final int             pageCount = fragmentClasses.length;
	/**
	 * currentPage tracks the dot shown as disabled, which marks the active page; selectedPage
	 * holds the last position reported, even one outside the range.
	 */
	private int                   currentPage = 0;
	private int                   selectedPage = 0;

	@Override
	public final void onPageSelected(int position) {
        // The active page's dot is disabled and the others are enabled. An out-of-range position,
        // or the page already active, leaves the dots unchanged.
        if (position >= 0 && position <= this.pageCount-1
        		&& this.currentPage != position)  {
        	indicators[currentPage].setEnabled(true);
            indicators[position].setEnabled(false);
            currentPage = position;
        }
        selectedPage = position; 
        // Page 3 is the recommendation page, and this broadcast asks its receiver to load the app
        // and game lists.
        if (position == 3) {
    		Intent intent = new Intent("ConnectTimeoutException");
			sendBroadcast(intent);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	// The daily silent check for a newer version of the app.
	final void runDailyTask() {
		Intent intent = new Intent(this, AppUpdater.class);
		intent.putExtra("slient", true);
		startService(intent);
	}

	// Shows the first page, the weather of the selected city.
	final void showIndex() {
		viewPager.setCurrentItem(0);
	}

	@Override
	public final void onToggle(boolean status) {
		// HostUpdateTask runs on the UI thread, whatever thread calls onToggle.
		runOnUiThread(new HostUpdateTask(this, status));
	}

	public final void refreshWeather(boolean force) {
		if (AppContext.progressBar != null) {
			AppContext.progressBar.setVisibility(View.VISIBLE);
		}
		if (force) {
			new WeatherFetcher(this).fetchWeather(this);
		} else {
			// The unforced call passes 10,800,000 ms, which is three hours; a forced refresh
			// passes no interval.
			new WeatherFetcher(this).fetchWeather(3 * 1 * 60 * 60 * 1000,
					this);
		}
	}

	public final void loadCity(String cityName) {
		if (AppContext.progressBar != null) {
			AppContext.progressBar.setVisibility(View.VISIBLE);
		}
		WeatherFetcher weatherFetcher = new WeatherFetcher(HostActivity.this);
		// A null name does nothing beyond showing the progress bar.
		if (cityName != null) {
			// "GPS" selects a location lookup; any other name is cached on a new thread.
			if (!cityName.equals("GPS")) {
				new Thread(new CityCacheTask(weatherFetcher, cityName,
						HostActivity.this)).start();
			} else {
				// Looper.prepare throws if this thread already has a looper, so it runs only when
				// the thread has none.
				if (Looper.myLooper() == null)
					Looper.prepare();
				LocationHelper locationHelper = new LocationHelper(
						AppContext.getInstance());
				locationHelper.sendListener(new TwoCityLocationListener(
						weatherFetcher, HostActivity.this));
				locationHelper.requestLocation();
			}
		}
	}

	// Selects the city after the current one, wrapping around to the first.
	public final void switchCity() {
		// Example: with cities [A, B, C], current B gives C and current C wraps to A. A current
		// name not in the list gives A through the check after the loop. The list must not be
		// empty and the current name must not be null.
		ArrayList cities = AppContext.getInstance().weatherStore.getCities();
		UserConfig userConfig = new UserConfig(this);
		String current = userConfig.getSelectedCityName();
		String next = current;
		int index = 0;
		while (index < cities.size()) {
			if (((String) cities.get(index)).equals(current)) {
				if (index == -1 + cities.size())
					next = (String) cities.get(0);
				else
					next = (String) cities.get(index + 1);
				break;
			}
			index++;
		}
		if (index == cities.size())
			next = (String) cities.get(0);
		// If there is a single city, next equals current and nothing is updated.
		if (!current.equals(next)) {
			userConfig.setSelectedCity(next);
			notifyAdapterChanged();
			startService(new Intent(this, UpdateService.class));
		}
	}
	
	public final void notifyAdapterChanged() {
		// The catch covers a ViewPager or adapter that has not been set yet, since getAdapter
		// returns null when none is set.
		try {
			this.viewPager.getAdapter().notifyDataSetChanged();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This runs after either settings or help returns, both of which use request code 0, and
		// reapplies the skin whatever the codes are.
		UserConfig userConfig = new UserConfig(this);
		String skinkey = userConfig.getSkinKey();
		if (skinkey.equals("0")) {
			AppContext.layoutMode = 1;
			// 16777215 is 0x00FFFFFF, which has zero alpha, while -1842205 is the opaque ARGB
			// value 0xFFE3E3E3.
			findViewById(R.id.host_view).setBackgroundColor(16777215);
		} else {
			findViewById(R.id.host_view).setBackgroundColor(-1842205);
			AppContext.layoutMode = 2;
		}
		notifyAdapterChanged();
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		UserConfig userConfig = new UserConfig(this);
		GNLayout.animationEnabled = !userConfig.isAnimEnabled();
		BackgroundHelper.setDrawBgEnable(!userConfig.isAnimEnabled());

		String skinkey = userConfig.getSkinKey();
		Intent serviceIntent = new Intent(this, DLAService.class);
		startService(serviceIntent);
		
		if (skinkey.equals("0")) {
			AppContext.layoutMode = 1;
			// The dark skin dims what lies behind the window by 0.1.
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			this.getWindow().getAttributes().dimAmount = 0.1f;
			setContentView(R.layout.host_layout);
		} else {
			setContentView(R.layout.host_layout);
			findViewById(R.id.host_view).setBackgroundColor(-1842205);
			AppContext.layoutMode = 2;
		}
		AppContext.progressBar = (ProgressBar)findViewById(R.id.progress_bar);
		// The assignment stores the result in AppContext.firstRun and also decides this branch;
		// the call itself launches HelpActivity when it returns true.
		if (AppContext.firstRun = HelpActivity.showHelpIfFirstRun(this)) {

			userConfig.setSelectedCity("GPS");
			long currTime = System.currentTimeMillis();
			try {
				// The timestamp is encrypted and saved under "1strunsmp". A failure is logged and
				// first-run setup continues.
				String enstr = AesCipher.encrypt("userconfig", String.valueOf(currTime));
				userConfig.editor.putString("1strunsmp", enstr);
				userConfig.editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
				String errMsg = e.getMessage();
				if (errMsg == null) {
					errMsg = "";
				}
				CrashLog.writeCrashLog("encrypt failed: " + errMsg);
			}

			// The dialog is indeterminate and cancelable, appears only when a network is
			// available, and onDestroy dismisses it.
			if (DensityUtils.isNetworkAvailable(this))
				progressDialog = ProgressDialog.show(this, "初次运行环境检测...",
						"获取您的城市", true, true);
		}

		LinearLayout indicator = (LinearLayout)this.findViewById(R.id.layout_point);
		indicators = new ImageView[pageCount];
		for (int i = 0; i < pageCount; i++) {
			indicators[i] = new ImageView(this);
			indicators[i].setPadding(5, 0, 5, 0);
			indicators[i].setImageResource(R.drawable.page_indicator);
			indicators[i].setEnabled(true);
			// Each dot is tagged with its page index.
			indicators[i].setTag(Integer.valueOf(i));
			indicator.addView(indicators[i]);
		}
		this.currentPage = 0;
		// Page 0 starts as the active page, matching currentPage.
		indicators[currentPage].setEnabled(false);

		HostPagerAdapter pagerAdapter = new HostPagerAdapter(getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.host_pager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		this.handler = new Handler();
		// HostRefreshTask runs 2000 ms later, on the handler of the thread that created it.
		handler.postDelayed(new HostRefreshTask(this), 2 * 1000);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu_main, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null)
			progressDialog.dismiss();
		// Clearing the static progress bar makes the null checks in refreshWeather and loadCity
		// skip a view that has been destroyed.
		progressDialog = null;
		AppContext.progressBar = null;
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Unhandled items return false so the platform can process them.
		boolean flag = true;
		switch (item.getItemId()) {
		case R.id.menu_umeng_fb:
			UMFeedbackService.setGoBackButtonVisible();
			UMFeedbackService.openUmengFeedbackSDK(this);
			break;
		case R.id.menu_settings:
			Intent settingsIntent = new Intent();
			settingsIntent.setClass(this, SetActivity.class);
			startActivityForResult(settingsIntent, 0);
			break;
		case R.id.menu_help:
			Intent intent = new Intent();
			intent.setClass(HostActivity.this, HelpActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.menu_refresh:
			refreshWeather(true);
			break;
		case R.id.menu_share:
			// Screenshot sharing runs on its own thread.
			new Thread(new ScreenshotShareTask(this)).start();
			break;
		default:
			flag = false;
			break;
		}

		return flag;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning while on page 3 broadcasts again, so the recommendation lists are requested
		// again.
		if (selectedPage == 3) {
			Log.i("life", "IntentIntentIntent");
			Intent intent = new Intent("ConnectTimeoutException");
			HostActivity.this.sendBroadcast(intent);
		}
	}
	
}
