/*
 * Holds one whole-house case as plain values plus its sub-cases as a JSON array, all set once by
 * the constructor. Afterwards only the like count, comment count, liked flag and hxid can change,
 * through their setters.
 */
package com.lorvelia.zxtyg.entity;

import org.json.JSONArray;

/**
 * 整装: one whole-house case (getWholeJZList content.data[]), opened as floor plans from subcases.
 * hasliked and hxid (the house type asked for) are set by the list screens.
 */
public class WholeJZ {
	private String id;
	private String name;
	private String likenum;
	private String commentnum;
	private String roomtype;
	private String productnum;
	private String pingmianimg;
	private String area;
	private String cname;
	private String style;
	/**
	 * Kept as a JSONArray; ProjectListAdapter turns it into a string with toString() to use as the
	 * download package.
	 */
	private JSONArray subcases;
	/**
	 * Kept apart from likenum, so flipping the flag does not change the shown count by itself;
	 * callers set each one.
	 */
	private boolean hasliked;
	private String tel;
	/**
	 * Not a constructor argument, so it stays null until setHxid is called.
	 */
	private String hxid;

	public WholeJZ(String id, String name, String likenum, String commentnum, String roomtype, String productnum,
			String pingmianimg, String area, String cname, String style, JSONArray subcases, boolean hasliked,
			String tel) {
		this.id = id;
		this.name = name;
		this.likenum = likenum;
		this.commentnum = commentnum;
		this.roomtype = roomtype;
		this.productnum = productnum;
		this.pingmianimg = pingmianimg;
		this.area = area;
		this.cname = cname;
		this.style = style;
		this.subcases = subcases;
		this.hasliked = hasliked;
		this.tel = tel;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLikenum() {
		return likenum;
	}

	/**
	 * Counts are strings, so a new value is stored and shown exactly as given, with no number
	 * parsing.
	 */
	public void setLikenum(String likenum) {
		this.likenum = likenum;
	}

	public String getCommentnum() {
		return commentnum;
	}

	public void setCommentnum(String commentnum) {
		this.commentnum = commentnum;
	}

	public String getRoomtype() {
		return roomtype;
	}

	public String getProductnum() {
		return productnum;
	}

	public String getPingmianimg() {
		return pingmianimg;
	}

	public String getCname() {
		return cname;
	}

	public String getStyle() {
		return style;
	}

	public JSONArray getSubcases() {
		return subcases;
	}

	public boolean isHasliked() {
		return hasliked;
	}

	public void setHasliked(boolean hasliked) {
		this.hasliked = hasliked;
	}

	public String getTel() {
		return tel;
	}

	public String getHxid() {
		return hxid;
	}

	public void setHxid(String hxid) {
		this.hxid = hxid;
	}
}
