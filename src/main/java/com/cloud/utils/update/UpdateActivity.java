/*
 * A base activity that wires in Umeng analytics and update checks. onCreate turns off debug mode,
 * enables error reporting and refreshes the online config, while onResume and onPause report the
 * session. checkUpdate asks for an update over any network, with the agent's auto popup on.
 */
package com.cloud.utils.update;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class UpdateActivity extends FragmentActivity implements UmengUpdateListener, UmengDownloadListener {

	public final void checkUpdate() {
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.update(this);
	}

	@Override
	public void OnDownloadEnd(int result) {
		Toast.makeText(this, "download result : " + result, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.setDebugMode(false);
		MobclickAgent.onError(this);
		MobclickAgent.updateOnlineConfig(this);
	}

	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
		switch (updateStatus) {
			case 0: // has update
				UmengUpdateAgent.showUpdateDialog(this, updateInfo);
				break;
			case 1: // has no update
				Toast.makeText(this, "已经是最新版本", Toast.LENGTH_SHORT).show();
				break;
			case 2: // none wifi
				UmengUpdateAgent.showUpdateDialog(this, updateInfo);
				break;
			case 3: // time out
				Toast.makeText(this, "连接超时", Toast.LENGTH_SHORT).show();
				break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
