/*
 * Stand-in for Baidu location's BDLocationListener (com.baidu.location), because the Baidu
 * location SDK is not served here: what a LocationClient reports its locations to.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	/** Points of interest; this stand-in reports none. */
	void onReceivePoi(BDLocation poiLocation);
}
