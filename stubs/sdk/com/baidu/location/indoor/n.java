/*
 * Stand-in for a piece of the Baidu location SDK that src/main/java/com/baidu/location/indoor/j.java
 * compiles against: only what j touches. Distances, and the filter a fix may be handed to.
 */
package com.baidu.location.indoor;

import com.baidu.location.BDLocation;

class n {
	private BDLocation last;

	/** Great-circle distance in metres between two points given in degrees. */
	static double a(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * 6371000d * Math.asin(Math.sqrt(h));
	}

	boolean c() {
		return last != null;
	}

	void a(BDLocation location) {
		last = location;
	}
}
