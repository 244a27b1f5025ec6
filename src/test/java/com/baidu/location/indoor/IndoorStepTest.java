/*
 * Checks j.a on a g whose fields are set by hand, first in a plain call and then after ad has been
 * set.
 */
package com.baidu.location.indoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.location.BDLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The indoor step of j.java against the SDK's locator state. */
@RunWith(RobolectricTestRunner.class)
public class IndoorStepTest {

	@Test
	public void aStepMovesTheFixAndAFarJumpIsRefused() {
		g locator = new g();
		locator.M = 30.0;
		locator.L = 120.0;
		locator.r = true;
		locator.m.steps = 3;
		// The call is expected to leave M at 30, move L up by about 0.0001, deliver one location
		// of type "dr2" and set U to 21.
		new j(locator).a(10.0, 90.0);
		assertEquals(30.0, locator.M, 1e-6);
		assertTrue(locator.L > 120.00009 && locator.L < 120.00011);
		assertEquals(1, locator.delivered.size());
		assertEquals("dr2", locator.delivered.get(0).getNetworkLocationType());
		assertEquals(21, locator.U);

		// With ad at 31.0, 121.0, a second identical call must leave L where the first left it.
		BDLocation far = new BDLocation();
		far.setLatitude(31.0);
		far.setLongitude(121.0);
		locator.ad = far;
		double lng = locator.L;
		new j(locator).a(10.0, 90.0);
		assertEquals(lng, locator.L, 0);
	}
}
