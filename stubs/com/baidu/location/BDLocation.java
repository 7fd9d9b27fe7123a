/*
 * Stand-in for Baidu location's BDLocation (com.baidu.location), because the Baidu location SDK
 * is not served here: the result of one location request, of which the code reads the city.
 */
package com.baidu.location;

public class BDLocation {

	private final String city;

	BDLocation(String city) {
		this.city = city;
	}

	/** The city name, e.g. "深圳市"; null when the option did not ask for the address. */
	public String getCity() {
		return city;
	}
}
