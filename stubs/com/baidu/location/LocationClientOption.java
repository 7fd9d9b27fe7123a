/*
 * Stand-in for Baidu location's LocationClientOption (com.baidu.location), because the Baidu
 * location SDK is not served here: the settings of a LocationClient. This stand-in uses the
 * address type (the city is given only for "all") and the scan span; it keeps the others.
 */
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	String coorType;
	String addrType;
	int priority;
	String prodName;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	/** The location sources' priority (SelectCityActivity passes 2); kept, not used here. */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	/** Milliseconds between location reports while started; under 1000, one report per start. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
