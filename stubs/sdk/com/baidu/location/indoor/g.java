/*
 * Stand-in for a piece of the Baidu location SDK that src/main/java/com/baidu/location/indoor/j.java
 * compiles against: only what j touches. The indoor locator's state, its dead-reckoning step and the
 * delivery of a fix.
 */
package com.baidu.location.indoor;

import com.baidu.location.BDLocation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class g {
	boolean a_3, b_3, af, ag, Y, r;
	double N, L, M, O;
	int F, w, x, U;
	String z, A, C, E;
	BDLocation ad;
	n Z;
	final o m = new o();
	final List<Float> ah = new ArrayList<Float>();
	final List<g_2> R = new ArrayList<g_2>();
	final SimpleDateFormat d_3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	/** The fixes delivered, with their kinds. */
	final List<BDLocation> delivered = new ArrayList<BDLocation>();

	class g_2 {
		final int step;
		final double distance, direction;

		g_2(int step, double distance, double direction) {
			this.step = step;
			this.distance = distance;
			this.direction = direction;
		}
	}

	/** Moves (lat, lng) by distance metres on the heading, in degrees from north. */
	double[] a(double lat, double lng, double distance, double direction) {
		double rad = Math.toRadians(direction);
		double dLat = distance * Math.cos(rad) / 111320d;
		double dLng = distance * Math.sin(rad) / (111320d * Math.cos(Math.toRadians(lat)));
		return new double[] {lat + dLat, lng + dLng};
	}

	static void access$6000(g locator, BDLocation location, int kind) {
		locator.delivered.add(location);
		locator.U = kind;
	}
}
