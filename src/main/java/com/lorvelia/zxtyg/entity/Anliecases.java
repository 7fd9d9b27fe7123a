package com.lorvelia.zxtyg.entity;

import org.json.JSONArray;

/**
 * 小区案例: one case of an estate page (getFindMeInfo "cases"). The values live in Group's public
 * fields, so code holding it as a Group (e.g. item.tel) reads the same values.
 */
public class Anliecases extends Group {

	public Anliecases(String id, String name, String commentnum, String roomtype, String style, String productnum,
			String area, String cname, String roomid, JSONArray subcases, String pingmianimg, String tel) {
		this.id = id;
		this.name = name;
		this.commentnum = commentnum;
		this.roomtype = roomtype;
		this.style = style;
		this.productnum = productnum;
		this.area = area;
		this.cname = cname;
		this.roomid = roomid;
		this.subcases = subcases;
		this.pingmianimg = pingmianimg;
		this.tel = tel;
	}
}
