package com.lorvelia.zxtyg;

/**
 * Resource tables read by the custom views: the attribute arrays of their declare-styleables.
 */
public final class ResourceTables {

	public static final class Styleable {
		/** Index 0: the part of the host that stays in view when the menu is open (a dimension). */
		public static final int[] SlidingMenue = R.styleable.SlidingMenue;
	}
}
