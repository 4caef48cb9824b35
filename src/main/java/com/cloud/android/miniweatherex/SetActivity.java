/*
 * Shows the settings screen. onCreate reads the animation, today-label and notification flags and
 * the skin key from a UserConfig, then sets each switch and its caption. It tints the page through
 * applyTheme and only then attaches the click and check listeners. onPause saves the today and
 * notification switches into the same UserConfig and starts UpdateService. The Umeng update
 * callbacks turn a check result into a dialog or a toast, and the back key finishes with mResult
 * as the result code.
 */
package com.cloud.android.miniweatherex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.android.layer.city.UserConfig;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * Settings screen built from a layout. Switch states are read from UserConfig on create and
 * written back in onPause, before the caller gets the result.
 */
public class SetActivity extends Activity implements UmengUpdateListener,UmengDownloadListener{

    /**
     * Each switch pairs with the caption TextView on the next line, and onCreate sets that caption
     * from the same flag that checks the switch.
     */
    private CheckBox performanceBox,mToggleTodaySwitch,mNotifySwitch;
	TextView mPerformanceFactorText,mToggleTodayFactor,mNotifySwitchFactor;
	private TextView mTutorialLine1,mTutorialLine2,mContactUs;
	private TextView mViewVersion;
	private TextView mLocationText,mSkinTitle,mEffectTitle,mBackgroundTitle;
	private TextView mCheckUpdate;
	private RelativeLayout mUpdateLayout;
	private RelativeLayout mContactUsLayout;
	private RelativeLayout mSelectCity;
	LinearLayout mThemeLayout;
	LinearLayout mEffectLayout;
	UserConfig mUserConfig;
	TextView mThemeValue;
	/**
	 * Both titles do two jobs: they are the text shown in mThemeValue and the keys applyTheme
	 * compares with equals, so the two uses must stay identical.
	 */
	String mMiaoMiao = "Google Now";
	String mTouMing = "透明";
	private TextView mRestoreSkin;
	RelativeLayout mBg;
	/**
	 * Result code that onBackPressed hands to setResult; onCreate starts it at 0.
	 */
	int mResult;
	@Override
	public void onBackPressed() {
		// setResult has to run before finish for the caller to receive mResult.
		setResult(mResult);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		mResult = 0;
		mBg=(RelativeLayout) findViewById(R.id.content_view);
		mSelectCity=(RelativeLayout) findViewById(R.id.info_city_set);
		mThemeValue=(TextView) findViewById(R.id.theme_value);
		
		
		mUserConfig=new UserConfig(this);
		
		
		mThemeLayout = (LinearLayout) findViewById(R.id.ll_theme);
		mEffectLayout = (LinearLayout) findViewById(R.id.ll_effect);
		

		performanceBox=(CheckBox) findViewById(R.id.performanceBox);
		mPerformanceFactorText=(TextView) findViewById(R.id.performance_factor);
		mToggleTodaySwitch=(CheckBox) findViewById(R.id.toggletoday_switch);
		mToggleTodayFactor=(TextView) findViewById(R.id.toggletoday_factor);
		mNotifySwitch=(CheckBox) findViewById(R.id.notifyweather_switch);
		mNotifySwitchFactor=(TextView) findViewById(R.id.notifyweather_factor);
		mRestoreSkin=(TextView) findViewById(R.id.restore_value);
		mTutorialLine2=(TextView) findViewById(R.id.tutorial_text2);
		// The animation flag sets both the caption text and the checked state of performanceBox.
		boolean hightPerformance=mUserConfig.isAnimEnabled();
		if(hightPerformance){
			mPerformanceFactorText.setText("高性能");
		}else{
			mPerformanceFactorText.setText("高画质");
		}
		
		// The boxes are checked here, before the listeners are attached at the end of onCreate, so
		// loading the saved state does not fire PerformanceToggleListener or the other check
		// listeners.
		performanceBox.setChecked(hightPerformance);
		
		mUpdateLayout=(RelativeLayout) findViewById(R.id.check_update_layout);
		mViewVersion = (TextView) findViewById(R.id.about_version);
		// Fallback text, shown when the package lookup throws NameNotFoundException.
		String version = "Unknow";
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		mViewVersion.setText(version);
		mContactUsLayout = (RelativeLayout) findViewById(R.id.contact_us_layout);
		mLocationText = (TextView) findViewById(R.id.info_location_text);
		mSkinTitle = (TextView) findViewById(R.id.info_skin_text);
		mTutorialLine1 = (TextView) findViewById(R.id.tutorial_text1);
		mCheckUpdate = (TextView) findViewById(R.id.check_update_text);
		mContactUs = (TextView) findViewById(R.id.contact_us_text);
		mBackgroundTitle = (TextView) findViewById(R.id.background_text);
		mEffectTitle = (TextView) findViewById(R.id.effect_text);

		// The theme block runs only after every TextView that applyTheme tints has been found;
		// placed above those findViewById calls, it would reach null fields. A null, empty or
		// unknown key leaves the layout's own colours and backgrounds.
		String theme = mUserConfig.getSkinKey();
		if ((theme!=null)&&(!theme.equals(""))) {
			if(theme.equals("0")){
				
				// Key "0" puts the system wallpaper behind the page and clears the two section
				// backgrounds so the wallpaper shows through.
				mBg.setBackgroundDrawable(getWallpaper());
				mThemeLayout.setBackgroundColor(Color.TRANSPARENT);
				mEffectLayout.setBackgroundColor(Color.TRANSPARENT);
				
				
				mThemeValue.setText(mTouMing);
				applyTheme(mTouMing);
				mRestoreSkin.setVisibility(View.VISIBLE);
			}else if (theme.equals("1")) {
				mThemeValue.setText(mMiaoMiao);
				mBg.setBackgroundColor(getResources().getColor(R.color.bg_miaomiao_tran));
				mRestoreSkin.setVisibility(View.GONE);
				applyTheme(mMiaoMiao);
			} 
		} 
 
		boolean showToday=mUserConfig.isUseToday();
		mToggleTodaySwitch.setChecked(showToday);
		if(showToday){
			mToggleTodayFactor.setText("显示为“今天”");
		}else{
			mToggleTodayFactor.setText("显示为周几");
		}
		boolean notifyWeather=mUserConfig.isNotifyWeather();
		mNotifySwitch.setChecked(notifyWeather);
		if(notifyWeather){

			mNotifySwitchFactor.setText("通知栏天气已经开启");
		}else{
			mNotifySwitchFactor.setText("通知栏天气已经关闭");
		}
		mSelectCity.setOnClickListener(new CityDialogClickListener(this));
		performanceBox.setOnCheckedChangeListener(new PerformanceToggleListener(this));
		mToggleTodaySwitch.setOnCheckedChangeListener(new ShowTodayListener(this));
		mNotifySwitch.setOnCheckedChangeListener(new NotifyWeatherListener(this));
		mUpdateLayout.setOnClickListener(new UpdateClickListener(this));
		mContactUsLayout.setOnClickListener(new OpenLayerClickListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the today and notification switches are read back here. Their values go into
		// UserConfig before UpdateService starts, so anything that reads UserConfig afterwards
		// sees them.
		boolean notifyWeather=mNotifySwitch.isChecked();
		boolean showToday=mToggleTodaySwitch.isChecked();
		mUserConfig.setUseToday(showToday);
		mUserConfig.setNotifyWeather(notifyWeather);
		// Starting UpdateService fetches weather again and replaces its pending refresh alarm.
		Intent intent=new Intent(this, UpdateService.class);
		startService(intent);
	}

	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        // Status 0 and 2 both open the update dialog with updateInfo, 1 and 3 show toasts, and any
        // other value is ignored.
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

	@Override
	public void OnDownloadEnd(int result) {
		// The toast is shown for every download end, whatever value result holds.
		Toast.makeText(this, "新版本下载完成", Toast.LENGTH_SHORT).show();
	}


	/**
	 * Recolours the labels for a skin title: mTouMing turns them white and shows mRestoreSkin,
	 * while mMiaoMiao uses dark colours and hides it. The match uses equals, so any other title
	 * leaves every view as it was, and a null title throws.
	 */
	public final void applyTheme(String title) {
		if (title.equals(mTouMing)) {
			
			
			mRestoreSkin.setVisibility(View.VISIBLE);
			mLocationText.setTextColor(getResources().getColor(android.R.color.white));
			mSkinTitle.setTextColor(getResources().getColor(android.R.color.white));
			mTutorialLine1.setTextColor(getResources().getColor(android.R.color.white));
			
			mTutorialLine2.setTextColor(getResources().getColor(android.R.color.white));
			mCheckUpdate.setTextColor(getResources().getColor(android.R.color.white));
			
			mContactUs.setTextColor(getResources().getColor(android.R.color.white));
			mThemeValue.setTextColor(getResources().getColor(android.R.color.white));
			mPerformanceFactorText.setTextColor(getResources().getColor(android.R.color.white));
			mToggleTodayFactor.setTextColor(getResources().getColor(android.R.color.white));
			mNotifySwitchFactor.setTextColor(getResources().getColor(android.R.color.white));
			mViewVersion.setTextColor(getResources().getColor(android.R.color.white));
			mBackgroundTitle.setTextColor(getResources().getColor(android.R.color.white));
			mEffectTitle.setTextColor(getResources().getColor(android.R.color.white));
			
		} else if (title.equals(mMiaoMiao)) {
			
			mRestoreSkin.setVisibility(View.GONE);
			
			mLocationText.setTextColor(getResources().getColor(R.color.skin_black_color));
			mSkinTitle.setTextColor(getResources().getColor(R.color.skin_black_color));
			
			mTutorialLine2.setTextColor(getResources().getColor(R.color.skin_black_color));
			mTutorialLine1.setTextColor(getResources().getColor(R.color.skin_black_color));
			mCheckUpdate.setTextColor(getResources().getColor(R.color.skin_black_color));
			mContactUs.setTextColor(getResources().getColor(R.color.skin_black_color));
			
			
			// Values and captions use R.color.black, whereas section titles use skin_black_color.
			mThemeValue.setTextColor(getResources().getColor(R.color.black));
			mPerformanceFactorText.setTextColor(getResources().getColor(R.color.black));
			mToggleTodayFactor.setTextColor(getResources().getColor(R.color.black));
			mNotifySwitchFactor.setTextColor(getResources().getColor(R.color.black));
			mViewVersion.setTextColor(getResources().getColor(R.color.black));
			
			mBackgroundTitle.setTextColor(getResources().getColor(R.color.skin_black_color));
			mEffectTitle.setTextColor(getResources().getColor(R.color.skin_black_color));
		}
	}
}
