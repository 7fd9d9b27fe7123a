/*
 * Holds descriptive fields of a case as strings that Gson binds to JSON keys of the same name, and
 * the getters and setters only copy values in and out. Ids, times and grade all stay Strings, so
 * any parsing into numbers or dates is left to callers. The class is java.io.Serializable, so a
 * whole instance can go through Java serialization, and that includes flashpic even when JSON
 * skips it.
 */
package com.lorvelia.zxtyg.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * There is only the implicit no-argument constructor, so every field starts as null until Gson or
 * a setter fills it.
 */
public class BaseInfo implements java.io.Serializable {
	@Expose
	@SerializedName("styleid")
	private String styleid;
	@Expose
	@SerializedName("cityid")
	private String cityid;
	@Expose
	@SerializedName("ispass")
	private String ispass;
	/**
	 * puttime and fputtime are read from separate keys, and nothing here derives one from the
	 * other.
	 */
	@Expose
	@SerializedName("puttime")
	private String puttime;
	@Expose
	@SerializedName("grade")
	private String grade;
	@Expose
	@SerializedName("movepic")
	private String movepic;
	private String flashpic;
	@Expose
	@SerializedName("xiaoquid")
	private String xiaoquid;
	@Expose
	@SerializedName("fputtime")
	private String fputtime;
	@Expose
	@SerializedName("style")
	private String style;
	@Expose
	@SerializedName("title")
	private String title;
	@Expose
	@SerializedName("zonetype")
	private String zonetype;
	@Expose
	@SerializedName("colorid")
	private String colorid;
	@Expose
	@SerializedName("vrid")
	private String vrid;
	@Expose
	@SerializedName("demo")
	private String demo;
	@Expose
	@SerializedName("hometypeid")
	private String hometypeid;
	@Expose
	@SerializedName("color")
	private String color;
	@Expose
	@SerializedName("hometype")
	private String hometype;
	@Expose
	@SerializedName("zonetypeid")
	private String zonetypeid;

	/**
	 * The accessors do no null or format checks, so a key missing from the JSON shows up as null
	 * from its getter.
	 */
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

	public String getZonetypeid() {
		return zonetypeid;
	}

	public void setZonetypeid(String zonetypeid) {
		this.zonetypeid = zonetypeid;
	}

	public String getColorid() {
		return colorid;
	}

	public void setColorid(String colorid) {
		this.colorid = colorid;
	}

	public String getHometypeid() {
		return hometypeid;
	}

	public void setHometypeid(String hometypeid) {
		this.hometypeid = hometypeid;
	}

	public String getDemo() {
		return demo;
	}

	public void setDemo(String demo) {
		this.demo = demo;
	}

	public String getIspass() {
		return ispass;
	}

	public void setIspass(String ispass) {
		this.ispass = ispass;
	}

	public String getPuttime() {
		return puttime;
	}

	public void setPuttime(String puttime) {
		this.puttime = puttime;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getXiaoquid() {
		return xiaoquid;
	}

	public void setXiaoquid(String xiaoquid) {
		this.xiaoquid = xiaoquid;
	}

	public String getFputtime() {
		return fputtime;
	}

	public void setFputtime(String fputtime) {
		this.fputtime = fputtime;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getZonetype() {
		return zonetype;
	}

	public void setZonetype(String zonetype) {
		this.zonetype = zonetype;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getHometype() {
		return hometype;
	}

	public void setHometype(String hometype) {
		this.hometype = hometype;
	}

	public String getFlashpic() {
		return flashpic;
	}

	public void setFlashpic(String flashpic) {
		this.flashpic = flashpic;
	}

	public String getMovepic() {
		return movepic;
	}

	public void setMovepic(String movepic) {
		this.movepic = movepic;
	}

}
