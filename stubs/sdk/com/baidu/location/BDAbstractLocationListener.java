/*
 * Stand-in for the Baidu location SDK (a device service that cannot be had here). The listener a client delivers fixes to.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
	public abstract void onReceiveLocation(BDLocation location);
}
