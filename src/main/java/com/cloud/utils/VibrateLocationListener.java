/*
 * Listener whose callback a vibrates the device for 1000 ms through helper.vibrator, ignoring the
 * float it receives; helper must be set before a is called.
 */
package com.cloud.utils;

public final class VibrateLocationListener extends com.baidu.location.d {
	
	LocationHelper helper;
	
	@Override
	public void a(float zhenDong) {
		helper.vibrator.vibrate(1000L);
	}

}
