/*
 * Wraps a Baidu LocationClient. doLocation asks for an address with each fix and registers a
 * listener that copies any non-null address into the static LocationConst.ADDRESS.
 */
package base.lingtouhu.com.lslmpro;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Locates the device with Baidu's client and keeps the address of each fix in LocationConst.ADDRESS.
 */
public class BDLocationUtils {

	public LocationClient mLocationClient;

	public BDLocationUtils(Context context) {
		mLocationClient = new LocationClient(context.getApplicationContext());
	}

	public void doLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// A fix with no address leaves ADDRESS unchanged, so it keeps the earlier address
				// or its start value.
				if (location.getAddrStr() != null) {
					LocationConst.ADDRESS = location.getAddrStr();
				}
			}
		});
	}
}
