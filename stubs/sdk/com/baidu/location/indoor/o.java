/*
 * Stand-in for a piece of the Baidu location SDK that src/main/java/com/baidu/location/indoor/j.java
 * compiles against: only what j touches. The step detector: its listener type and its step count.
 */
package com.baidu.location.indoor;

class o {
	interface a {
		void a(double distance, double direction);
	}

	int steps;

	int d() {
		return steps;
	}
}
