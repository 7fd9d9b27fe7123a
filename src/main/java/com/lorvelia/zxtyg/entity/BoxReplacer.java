package com.lorvelia.zxtyg.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of a box's "subbox" list: a replacement slot, matched to a Subbox by id. iscolor == 1 offers
 * colours, is_paper == 1 wallpaper. boxid and boxtype are not read from JSON: they are copied from
 * the owning Box after parsing. Serializable because NewCase is written to disk by ObjectFileCache.
 */
public class BoxReplacer implements Serializable {
	@Expose
	@SerializedName("id")
	private String id;
	@Expose
	@SerializedName("name")
	private String name;
	@Expose
	@SerializedName("icon")
	private String icon;
	@Expose
	@SerializedName("iscolor")
	private int iscolor;
	@Expose
	@SerializedName("is_paper")
	private int is_paper;
	private String boxid;
	private int boxtype;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public int getIscolor() {
		return iscolor;
	}

	public int getIs_paper() {
		return is_paper;
	}

	public String getBoxid() {
		return boxid;
	}

	public void setBoxid(String boxid) {
		this.boxid = boxid;
	}

	public int getBoxtype() {
		return boxtype;
	}

	public void setBoxtype(int boxtype) {
		this.boxtype = boxtype;
	}
}
