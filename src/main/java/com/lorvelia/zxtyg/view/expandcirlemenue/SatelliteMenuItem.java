package com.lorvelia.zxtyg.view.expandcirlemenue;

/** One button of a SatelliteMenu: the id given back on a click, and its picture. */
public class SatelliteMenuItem {
	final int id;
	final int imgResourceId;

	public SatelliteMenuItem(int id, int imgResourceId) {
		this.id = id;
		this.imgResourceId = imgResourceId;
	}
}
