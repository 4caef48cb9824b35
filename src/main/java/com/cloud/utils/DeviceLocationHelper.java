/*
 * Gets a position for one-shot callers. getLocation first tries the last known network fix, then
 * the GPS fix, then the coordinates saved in "location_info". If all of these fail, it requests
 * updates from the network provider and then from the best GPS provider, each time blocking on
 * mLock until onLocationChanged notifies or 60 seconds pass. Updates arrive on the main looper, so
 * a caller on the main thread cannot receive them while it waits and only times out. Every
 * position found from a provider is written back to the preferences.
 */
package com.cloud.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

public final class DeviceLocationHelper implements LocationListener {

	public DeviceLocationHelper(Context pContext) {
		mContext = pContext;
		mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
    public final void onLocationChanged(Location location) {
        // A null fix keeps the previous location but still wakes the waiting thread.
        if (location != null) {
            mLastLocation = location;
        }
        // notifyAll must be called while holding mLock's monitor, the same object that
        // requestFreshLocation waits on.
        synchronized (mLock) {
            mLock.notifyAll();
        }
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * 获取上次的位置
     * @return android.location.Location
     */
    public final Location getLastLocation() {
		Location location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		// This stays true for a provider fix; a position rebuilt from the preferences is not saved
		// again.
		boolean saved = true;
		if (location == null) {
			location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				saved = false;
				final double[] pos = loadSavedLocation(mContext);
				// A latitude of 0.0 means nothing was stored, either the "0.0" default or a parse
				// failure, so a real fix on the equator is also treated as none.
				if (pos[0] == 0.0) {
					location = null;
				} else {
					// The rebuilt Location has an empty provider name and only latitude and
					// longitude set.
					location = new Location("");
					location.setLatitude(pos[0]);
					location.setLongitude(pos[1]);
				}
			}
		}

		// 保存位置
		if (saved) {
			// saveLocation ignores null, so a failed lookup leaves the stored coordinates
			// unchanged.
			saveLocation(location);
		}
		return location;
    }
    
	/**
	 * 请求新的位置
	 * @return android.location.Location
	 */
    private Location requestFreshLocation() {
        boolean requested = false;
        if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // Prepares a looper only on a thread that has none; updates are still delivered on the
            // main looper.
            if (Looper.myLooper() == null) Looper.prepare();
            // The request asks for updates at least 500 ms apart, with no minimum distance.
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                    500L, 0.0f, this, Looper.getMainLooper());
            requested = true;
        }
        if (requested) {
        	try {
	            synchronized (mLock) {
	            	// The wait is skipped if a fix has already arrived; after a 60-second timeout
	            	// mLastLocation is still null.
	            	if (mLastLocation == null) mLock.wait(WAIT_LOCATION_TIMEOUT_MILLIS);
	            }
	            // Updates are removed after the wait, so at most this one wait is spent on the
	            // network provider.
	            mLocationManager.removeUpdates(this);
            } catch (Exception e) {
				Log.e("LocationHelper", e.getMessage());
            }
        }

        // The GPS path runs only when the network provider gave no fix.
        if (mLastLocation == null) {
        	requested = false;
            if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                criteria.setAltitudeRequired(false);
                criteria.setBearingRequired(false);
                criteria.setCostAllowed(true);
                criteria.setPowerRequirement(Criteria.POWER_LOW);
                // With enabledOnly set to true, the result is null when no enabled provider meets
                // the criteria.
                String provider = mLocationManager.getBestProvider(criteria, true);
                if (provider != null) {
                    if (Looper.myLooper() == null) Looper.prepare();
                    mLocationManager.requestLocationUpdates(provider,
                            500L, 0.0f, this, Looper.getMainLooper());
                    requested = true;
                }
            }
            if (requested) {
            	try {
		            synchronized (mLock) {
		            	if (mLastLocation == null) mLock.wait(WAIT_LOCATION_TIMEOUT_MILLIS);
		            }
		            mLocationManager.removeUpdates(this);
            	} catch (Exception e) {
					Log.e("LocationHelper", e.getMessage());
            	}
            }       	
        }
        // Saves whichever provider answered; a null result leaves the preferences unchanged.
        saveLocation(mLastLocation);
        return mLastLocation;
    }

    /**
     * 获取位置
     * @return 位置
     */
    public final Location getLocation() {
        // A cached or saved position returns at once, without waiting for a fix.
        Location l = getLastLocation();
        if (l == null) {
        	l = requestFreshLocation();
        }
    	return l;
    }
    
	/**
	 * 保存位置
	 * @param pLocation 位置
	 */
    private void saveLocation(Location pLocation) {
		if (pLocation != null) {
			double[] pos = new double[]{pLocation.getLatitude(), pLocation.getLongitude()};
			SharedPreferences share = mContext.getSharedPreferences(LOCATION_SHARED_PREFERENCES_NAME,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor e = share.edit();
			// Stored as strings, which loadSavedLocation reads back with Double.parseDouble.
			e.putString("Latitude", String.valueOf(pos[0]));
			e.putString("Longitude", String.valueOf(pos[1]));
			e.commit();
		}
    }

    /**
     * 获取保存过的位置
     * @param pContext 上下文
     * @return 位置
     */
    public static double[] loadSavedLocation(Context pContext) {
		SharedPreferences share = pContext.getSharedPreferences(LOCATION_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		// With nothing stored, both defaults of "0.0" parse to 0.0, which getLastLocation reads as
		// no position.
		String latitude = "0.0";
		latitude = share.getString("Latitude", latitude);
		String longitude = "0.0";
		longitude = share.getString("Longitude", longitude);
		double[] pos = new double[2];
		try {
			pos[0] = Double.parseDouble(latitude);
			pos[1] = Double.parseDouble(longitude);
		} catch (NumberFormatException e) {
			pos[0] = 0.0;
			pos[1] = 0.0;
		}
		return pos;
	}

    /**
     * 上下文
     */
    private   Context          mContext;
    /**
     * 位置管理器
     */
    private   LocationManager  mLocationManager = null;
    /**
     * 上次位置
     */
    private   Location         mLastLocation    = null;
    /**
     * 线程锁
     */
    private Boolean mLock=false;
    /**
     * 共享参数名称
     */
    private static final String LOCATION_SHARED_PREFERENCES_NAME = "location_info";
    /**
     * 超时时间
     */
    private static final long WAIT_LOCATION_TIMEOUT_MILLIS = 60 * 1000;
}
