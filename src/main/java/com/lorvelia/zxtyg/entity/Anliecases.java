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

	public String getId() {
		return id;
	}

	public String getRoomid() {
		return roomid;
	}

	public String getName() {
		return name;
	}

	public String getCommentnum() {
		return commentnum;
	}

	public String getRoomtype() {
		return roomtype;
	}

	public String getStyle() {
		return style;
	}

	public String getProductnum() {
		return productnum;
	}

	public String getArea() {
		return area;
	}

	public String getCname() {
		return cname;
	}

	public JSONArray getSubcases() {
		return subcases;
	}

	public String getPingmianimg() {
		return pingmianimg;
	}
}
