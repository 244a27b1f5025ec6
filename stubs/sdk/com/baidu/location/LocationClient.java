/*
 * Stand-in for the Baidu location SDK (a device service that cannot be had here). With no device here, start() delivers one
 * fix read from the system property "bdlocation.fix" ("latitude,longitude,address"), on the main
 * thread; without that setting there is no fix.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDAbstractLocationListener> listeners = new ArrayList<BDAbstractLocationListener>();
	private LocationClientOption option = new LocationClientOption();

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDAbstractLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		String fix = System.getProperty("bdlocation.fix");
		if (fix == null) {
			return;
		}
		String[] parts = fix.split(",", 3);
		final BDLocation location = new BDLocation();
		location.setLocType(161);
		location.setLatitude(Double.parseDouble(parts[0]));
		location.setLongitude(Double.parseDouble(parts[1]));
		if (option.isNeedAddress() && parts.length > 2) {
			location.setAddrStr(parts[2]);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (BDAbstractLocationListener listener : listeners) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
