/*
 * Runs the remote version check off the main thread. After a successful check it stores the time
 * in the "version" prefs for the 24-hour throttle, then posts 1 to the handler if a newer version
 * exists and 0 otherwise.
 */
package com.cloud.utils.appupdate;

final class VersionCheckThread extends Thread {
	final AppUpdater updater;
	private final int currentVersion;

	VersionCheckThread(AppUpdater updater, int version) {
		this.updater = updater;
		currentVersion = version;
	}

	public final void run() {
		if (updater.updateInfo.checkUpdate("http://appvendor.example/android/appversion.php")) {
			updater.getSharedPreferences("version", 0).edit()
					.putLong("lastcheck", System.currentTimeMillis()).commit();

			// The comparison is strict, so an equal version counts as up to date.
			if (updater.updateInfo.latestVersion > currentVersion) {
				updater.handler.sendEmptyMessage(1);
			} else {
				updater.handler.sendEmptyMessage(0);
			}
		}

		else {
			updater.handler.sendEmptyMessage(0);
		}

	}
}
