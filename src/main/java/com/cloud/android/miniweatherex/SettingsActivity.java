/*
 * Preference-based settings screen loaded from R.xml.preferences, with the window behind it dimmed
 * by half. A change to the skin list is written to UserConfig, tints the list background and sets
 * bit 2 in mResult, which onBackPressed returns to the caller. The check-update entry drives the
 * Umeng update agent, whose results come back through onUpdateReturned and OnDownloadEnd. Leaving
 * the screen starts UpdateService from onDestroy.
 */
package com.cloud.android.miniweatherex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.cloud.utils.DensityUtils;
import com.cloud.android.layer.city.UserConfig;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SettingsActivity extends PreferenceActivity implements
		OnPreferenceChangeListener, OnPreferenceClickListener,
		UmengDownloadListener,UmengUpdateListener {

	private Preference mCheckUpdate;
	private Preference mUpdateLog;
	private Preference mContactUs;
	private ListPreference listPreferenceMulti;
	private ListView mList;
	private CheckBoxPreference mUseTransTheme;
	private UserConfig mUserConfig;
	/**
	 * Bit flags for the caller; the value 2 marks a skin or transparent-background change.
	 */
	private int mResult;

	@Override
	public void onBackPressed() {
		setResult(mResult);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams windowParams = window.getAttributes();
		windowParams.dimAmount = 0.5f;
		addPreferencesFromResource(R.xml.preferences);
		((ListPreference) findPreference(getResources()
				.getString(R.string.layer_main_list))).setOnPreferenceChangeListener(this);
		mList = getListView();
		((CheckBoxPreference) findPreference(getResources()
				.getString(R.string.el_pref_use_transparent_background))).setOnPreferenceChangeListener(this);
		String checkUpdateKey = getResources().getString(R.string.check_update);
		// Used as the summary of the check-update entry if the package lookup fails.
		String version = "Unknow";		
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}		
		mCheckUpdate = findPreference(checkUpdateKey);
		mCheckUpdate.setSummary(version);
		mCheckUpdate.setOnPreferenceClickListener(this);
		mContactUs=findPreference("pref_contact_us");
		mContactUs.setOnPreferenceClickListener(this);

		mResult = 0;
		mUserConfig = new UserConfig(this);

		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		listPreferenceMulti = (ListPreference) findPreference(getString(R.string.layer_main_list));
		listPreferenceMulti.setOnPreferenceChangeListener(this);
		// Restores the summary from the stored string, so "1" shows getEntries()[1]. A missing
		// value skips this step. A non-number or an out-of-range index is swallowed, which leaves
		// the summary from the XML.
		String selectItem = sp.getString(getString(R.string.layer_main_list),
				null);
		if (null != selectItem) {
			try {
				int selectItemInt = Integer.valueOf(selectItem);
				listPreferenceMulti
						.setSummary(listPreferenceMulti.getEntries()[selectItemInt]);
			} catch (Exception e) {
			}
		}
		mUseTransTheme = (CheckBoxPreference) findPreference(getString(R.string.layer_use_trans_background));
		mUseTransTheme.setOnPreferenceChangeListener(this);

	}

	@Override
	protected void onDestroy() {
		// Starting UpdateService before super.onDestroy fetches weather again and resets the alarm
		// after any settings change.
		Intent intent = new Intent(this, UpdateService.class);
		startService(intent);
		super.onDestroy();
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The true returned at the end lets the preference store every change.
		String key = preference.getKey();
		if (key.equals(getResources().getString(R.string.layer_main_list))) {
			// OR-ing keeps bits set by earlier changes; if only skin changes happen, mResult ends
			// as 2.
			mResult |= 2;
			mUserConfig.setSkinKey((String) newValue);
			String value=(String) newValue;
			// Value "1" puts a colour resource behind the list and "0" the system wallpaper. Other
			// values keep the current background but still update the summary.
			if (value.equals("1")) {
				mList.setBackgroundResource(R.color.bg_miaomiao_tran);
			} else if (value.equals("0")) {
				mList.setBackgroundDrawable(getWallpaper());
			}
			try {
				// The new value itself picks the entry, so "1" shows entry 1. Any failure
				// leaves the summary unchanged.
				int selectItemInt = Integer.valueOf((String) newValue);
				listPreferenceMulti
						.setSummary(listPreferenceMulti.getEntries()[selectItemInt]);
			} catch (Exception e) {
			}
		} else if (key.equals(getResources().getString(
				R.string.el_pref_use_transparent_background))) {
			mResult |= 2;
		} else if (preference.equals(mUseTransTheme)) {
			mUserConfig.setUseTransBackground(((Boolean) newValue).booleanValue());

		}
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Matching uses the fields filled in onCreate, so only the check-update and contact
		// entries act.
		if (preference.equals(mCheckUpdate)) {
			// Checks over any network with the agent's own popup off, so the outcome arrives in
			// onUpdateReturned. Both listeners are registered before update() so they are in place
			// for its replies.
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.setOnDownloadListener(this);
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(this);
			UmengUpdateAgent.update(this);
		} else if(preference.equals(mContactUs)){
			DensityUtils.contactUs(this);
		} else {
			preference.equals(mUpdateLog);
		}
		// Returning false reports the click as not consumed.
		return false;
	}

	@Override
	public void OnDownloadEnd(int result) {
		Toast toast = Toast.makeText(this, "新版本下载完成", Toast.LENGTH_SHORT);
		toast.show();
	}

	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
	        // Same mapping as in SetActivity: 0 and 2 show the dialog, 1 and 3 show a toast, and
	        // other codes do nothing.
	        switch (updateStatus) {
	        case 0: // has update
	            UmengUpdateAgent.showUpdateDialog(this, updateInfo);
	            break;
	        case 1: // has no update
	            Toast.makeText(this, "已经是最新版本", Toast.LENGTH_SHORT)
	                    .show();
	            break;
	        case 2:
	      	  UmengUpdateAgent.showUpdateDialog(this, updateInfo);
	            break;
	        case 3: // time out
	            Toast.makeText(this, "连接超时", Toast.LENGTH_SHORT).show();
	            break;
	        }
	}


}
