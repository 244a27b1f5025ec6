/*
 * Stand-in for a piece of the Baidu location SDK that src/main/java/com/baidu/location/indoor/j.java
 * compiles against: only what j touches. Map matching on an indoor floor map; no floor maps are
 * here, so there is no matched position.
 */
package com.baidu.location.indoor.mapversion.a;

public class a {
	public static double[] a(String floor, double distance, double direction) {
		return null;
	}
}
