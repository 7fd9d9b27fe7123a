package com.lorvelia.zxtyg.util;

import com.lorvelia.zxtyg.entity.Part;

import java.util.Comparator;

/**
 * Orders the parts of an old case by their numeric ordernum, lowest first.
 */
public class PartOrderComparator implements Comparator<Part> {

	@Override
	public int compare(Part a, Part b) {
		return Integer.parseInt(a.getOrdernum()) - Integer.parseInt(b.getOrdernum());
	}
}
