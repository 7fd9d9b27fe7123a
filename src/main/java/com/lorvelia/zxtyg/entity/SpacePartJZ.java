/*
 * Holds one case of a case list. Gson fills the exposed fields from content.data[]. hasliked and
 * hxid have no @Expose, so they stay false and null until the list screens set them.
 */
package com.lorvelia.zxtyg.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One room or part case of a case list (content.data[]). hasliked and hxid (the house type asked
 * for) are not JSON: the list screens set them.
 */
public class SpacePartJZ {
	@Expose
	@SerializedName("vrid")
	private String vrid;
	@Expose
	@SerializedName("isnew")
	private String isnew;
	@Expose
	@SerializedName("title")
	private String title;
	@Expose
	@SerializedName("style_name")
	private String style_name;
	@Expose
	@SerializedName("productnum")
	private String productnum;
	/**
	 * likenum stays a string. setLikenum lets a screen store an updated count, and parsing it as a
	 * number is left to the caller.
	 */
	@Expose
	@SerializedName("likenum")
	private String likenum;
	@Expose
	@SerializedName("commentnum")
	private String commentnum;
	private boolean hasliked;
	private String hxid;

	public String getVrid() {
		return vrid;
	}

	public String getIsnew() {
		return isnew;
	}

	public String getTitle() {
		return title;
	}

	public String getStyle_name() {
		return style_name;
	}

	public String getProductnum() {
		return productnum;
	}

	public String getLikenum() {
		return likenum;
	}

	public void setLikenum(String likenum) {
		this.likenum = likenum;
	}

	public String getCommentnum() {
		return commentnum;
	}

	public boolean isHasliked() {
		return hasliked;
	}

	public void setHasliked(boolean hasliked) {
		this.hasliked = hasliked;
	}

	public String getHxid() {
		return hxid;
	}

	public void setHxid(String hxid) {
		this.hxid = hxid;
	}
}
