/*
 * Runnable that refreshes all 1x1 and 4x1 widgets, shows the weather notification, then stops the
 * UpdateService it was given.
 */
package com.cloud.android.miniweatherex;

final class UpdateWidgetsTask implements Runnable {
	
	final UpdateService service;
	
	UpdateWidgetsTask(UpdateService service) {
		this.service = service;
	}
	
	@Override
	public void run() {
		Widget1x1.updateAll(service);
		Widget4x1.updateAll(service);
		UpdateService.showNotification(service);
		// stopSelf comes last so the service stays alive until both widget kinds and the
		// notification have been refreshed.
		service.stopSelf();
	}
	
}
