package com.lorvelia.zxtyg.entity;

import org.json.JSONArray;

/**
 * 公司案例: one VR case of a company page (getGongsiInfo "vrcase"). The values live in Group's
 * public fields; tel is set by the parser afterwards, through Group.
 */
public class VrcaseShops extends Group {

	public VrcaseShops(String id, String name, String commentnum, String roomtype, String style, String productnum,
			String area, String cname, JSONArray subcases, String pingmianimg) {
		this.id = id;
		this.name = name;
		this.commentnum = commentnum;
		this.roomtype = roomtype;
		this.style = style;
		this.productnum = productnum;
		this.area = area;
		this.cname = cname;
		this.subcases = subcases;
		this.pingmianimg = pingmianimg;
	}
}
