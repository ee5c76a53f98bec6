/*
 * Keeps a process-wide position. startLocation copies the network provider's last known fix at
 * once, then asks for one fresh fix whose callback overwrites it. Both values are stored as
 * strings in Configs.lat and Configs.lng, and callers read those fields.
 */
package com.teltavia.wuxiantl.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.teltavia.wuxiantl.config.Configs;

/**
 * 定位：用系统的LocationManager（先取最近位置，再更新一次），结果写入Configs.lat、Configs.lng
 */
public class BaiDuMapLocUtils {

	private static BaiDuMapLocUtils instance;
	private Context context;

	private LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			setLocation(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public static synchronized BaiDuMapLocUtils getInstance(Context context) {
		if (instance == null) {
			instance = new BaiDuMapLocUtils();
		}
		// Replaced on every call with the application context, so no activity is retained.
		instance.context = context.getApplicationContext();
		return instance;
	}

	@SuppressWarnings("MissingPermission")
	public void startLocation() {
		// Without coarse location permission nothing happens, and Configs keeps its previous
		// values.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			return;
		}
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (last != null) {
			setLocation(last);
		}
		if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			// Requested only when the network provider is on; the single fix is delivered on the
			// main thread.
			manager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, listener, Looper.getMainLooper());
		}
	}

	private void setLocation(Location location) {
		// A latitude of 31.5 is stored as "31.5".
		Configs.lat = String.valueOf(location.getLatitude());
		Configs.lng = String.valueOf(location.getLongitude());
	}
}
