// Stand-in for the location SDK: the client. Its handler g takes 5 (register listener, obj a c),
// 1 (start, then locate once), 3 (options, obj a j) and 4 (locate). A locate reads the device's
// last known position and names its city with Geocoder.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class e {

	/** Time of the last locate, in ms. */
	public volatile long a;

	/** True once started. */
	public volatile boolean d;

	/** The options, set by message 3. */
	public volatile j f;

	/** Runs on the main looper: callers create the client on threads that never loop. */
	public final Handler g;

	/** The context once started, null before. */
	public volatile Context h;

	/** The registered listeners. */
	public final List<c> i = new CopyOnWriteArrayList<c>();

	private final Context context;

	public e(Context context) {
		this.context = context;
		this.g = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				handle(msg);
				return true;
			}
		});
	}

	private void handle(Message msg) {
		switch (msg.what) {
		case 5:
			if (msg.obj instanceof c && !i.contains(msg.obj)) {
				i.add((c) msg.obj);
			}
			break;
		case 1:
			if (!d) {
				d = true;
				h = context;
				locate();
			}
			break;
		case 3:
			if (msg.obj instanceof j) {
				f = (j) msg.obj;
			}
			break;
		case 4:
			if (d) {
				locate();
			}
			break;
		}
	}

	private void locate() {
		a = System.currentTimeMillis();
		a result = new a();
		Location position = lastKnownPosition();
		if (position == null) {
			result.a = 63;
		} else {
			result.a = 161;
			result.f.b = cityOf(position);
		}
		for (c listener : i) {
			listener.a(result);
		}
	}

	private Location lastKnownPosition() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location position = lastKnown(manager, LocationManager.GPS_PROVIDER);
		if (position == null) {
			position = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
		}
		return position;
	}

	private static Location lastKnown(LocationManager manager, String provider) {
		try {
			return manager.getLastKnownLocation(provider);
		} catch (SecurityException | IllegalArgumentException ex) {
			return null;
		}
	}

	/** The locality the geocoder gives for the position, or null. */
	@SuppressWarnings("deprecation")
	private String cityOf(Location position) {
		try {
			List<Address> addresses = new Geocoder(context)
					.getFromLocation(position.getLatitude(), position.getLongitude(), 1);
			if (addresses == null || addresses.isEmpty()) {
				return null;
			}
			return addresses.get(0).getLocality();
		} catch (IOException ex) {
			return null;
		}
	}
}
