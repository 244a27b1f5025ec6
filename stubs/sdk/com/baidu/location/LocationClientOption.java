/*
 * Stand-in for the Baidu location SDK (a device service that cannot be had here). The options of a request.
 */
package com.baidu.location;

public class LocationClientOption {
	private boolean needAddress;

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public boolean isNeedAddress() {
		return needAddress;
	}
}
