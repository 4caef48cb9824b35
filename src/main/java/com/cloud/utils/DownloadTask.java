/*
 * Per-download record DLAService keeps, matched by notification id; DownloadHandler clears active
 * when that download fails or finishes.
 */
package com.cloud.utils;

final class DownloadTask {
	boolean active;
	int notifyId;
	final DLAService service;
	
	public DownloadTask(final DLAService service, int notifyId) {
		this.service = service;
		active = false;
		this.notifyId = notifyId;
	}
	
}
