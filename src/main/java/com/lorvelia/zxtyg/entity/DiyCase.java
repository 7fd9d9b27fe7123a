/*
 * Serves both as a Gson target for case JSON and as a LiteOrm row in the table "diycase". Its key
 * _id is assigned by auto-increment when a row is inserted. The string constants give the _id
 * column and the values "vrid", "style" and "zonetypeid" that match the fields of those names, for
 * use when building queries.
 */
package com.lorvelia.zxtyg.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("diycase")
public class DiyCase{
	@Column("_id")
	@PrimaryKey(AssignType.AUTO_INCREMENT)
	public long id;


	/**
	 * These strings repeat the field names as literals, so if a field is renamed the matching
	 * constant has to change with it.
	 */
	public static final String COL_ID = "_id";
	public static final String VRID = "vrid";
	public static final String STYLE = "style";
	public static final String ZONETYPE = "zonetypeid";


	@Expose
	@SerializedName("styleid")
	private String styleid;
	@Expose
	@SerializedName("isnew")
	private String isnew;
	@Expose
	@SerializedName("title")
	private String title;
	@Expose
	@SerializedName("productnum")
	private String productnum;
	@Expose
	@SerializedName("vrid")
	public String vrid;
	@Expose
	@SerializedName("zonetypeid")
	private String zonetypeid;
	@Expose
	@SerializedName("style")
	public String style;

	/**
	 * hxid has no Gson annotations, so a Gson that excludes unexposed fields never fills it from
	 * JSON. In the code shown it is set only through setHxid.
	 */
	private String hxid;

	public String getHxid() {
		return hxid;
	}

	public void setHxid(String hxid) {
		this.hxid = hxid;
	}


	public String getVrid() {
		return vrid;
	}

	public void setVrid(String vrid) {
		this.vrid = vrid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStyleid() {
		return styleid;
	}

	public void setStyleid(String styleid) {
		this.styleid = styleid;
	}

	public String getIsnew() {
		return isnew;
	}

	public void setIsnew(String isnew) {
		this.isnew = isnew;
	}

	public String getProductnum() {
		return productnum;
	}

	public void setProductnum(String productnum) {
		this.productnum = productnum;
	}

	public String getZonetypeid() {
		return zonetypeid;
	}

	public void setZonetypeid(String zonetypeid) {
		this.zonetypeid = zonetypeid;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

}
