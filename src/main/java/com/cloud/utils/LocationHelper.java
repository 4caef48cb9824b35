/*
 * Drives a location client from the bundled location library by posting numbered messages to its
 * handler g. requestLocation posts message 1 when flag d is false, then message 3 carrying a
 * configured option object, then message 4 only when the client's f, h and i are set, i is
 * non-empty, and at least 1000 ms have passed since the time in a. sendListener hands a listener
 * over in message 5.
 */
package com.cloud.utils;

import android.content.Context;
import android.os.Message;
import android.os.Vibrator;

import com.baidu.location.an;

public final class LocationHelper {
	
	private Context context;
	private com.baidu.location.e locationClient = null;
	Vibrator vibrator;
	private VibrateLocationListener listener = null;
	private double latitude = 0.0, longitude = 0.0;
	
	public LocationHelper(Context context) {
		this.context = context;
		locationClient = new com.baidu.location.e(context);
	}
	
	public void requestLocation() {
		// Message 1 is queued before message 3, so the client's handler sees them in that order.
		if (!locationClient.d) {
			locationClient.g.obtainMessage(1).sendToTarget();
		}
		
		com.baidu.location.j option = new com.baidu.location.j();
		option.a();
        option.a("bd09ll");          // 设置坐标类型
        option.c("com.baidu.location.service_v2.9");
        option.e();
        option.b("all");
        option.b();
        option.c();
        
        option.d();
        option.f();
        Message msg1 = locationClient.g.obtainMessage(3);
    	msg1.obj = option;
    	msg1.sendToTarget();
        
        // 距上次请求已满1秒时，再次请求定位
        com.baidu.location.e client = locationClient;
    	// Example: if a holds a time 600 ms ago, the difference is under 1000 and the method
    	// returns without message 4; at 1200 ms, an.e() runs and message 4 is posted.
    	if (client.f == null || client.h == null || client.i == null || client.i.size() <= 0 || System.currentTimeMillis() - client.a < 1000L) {
    		return;
    	} else {
    		an.e();
    		Message msg2 = client.g.obtainMessage(4);
    		msg2.sendToTarget();
    	}
	}
	
	/**
	 * Always returns true; the listener is only queued in message 5 and takes effect when the
	 * client's handler processes it.
	 */
	public boolean sendListener(com.baidu.location.c listener) {
		Message msg = this.locationClient.g.obtainMessage(5);
		msg.obj = listener;
		msg.sendToTarget();
		
		return true;
	}

}
