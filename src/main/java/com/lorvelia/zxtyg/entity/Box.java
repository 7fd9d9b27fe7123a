/*
 * Describes one item read by Gson from JSON: its ids, names, images, drawing position and scale
 * factors, plus a list of nested BoxReplacer entries under the key "subbox". The selectcolor,
 * selectbizhi and selectedgoods* fields start empty and are changed through setters, so one object
 * carries both the JSON data and the current selection. Every accessor is a plain pass-through
 * with no checks. Serializable lets a whole Box travel through Java serialization.
 */
package com.lorvelia.zxtyg.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson builds Box through the implicit no-argument constructor, so the field initializers below
 * run before any JSON values are applied.
 */
public class Box implements Serializable {
	@Expose
	@SerializedName("model_id")
	private String model_id;
	@Expose
	@SerializedName("level")
	private String level;
	@Expose
	@SerializedName("name")
	private String name;
	@Expose
	@SerializedName("type")
	private String type;
	@Expose
	@SerializedName("position")
	private int position;
	@Expose
	@SerializedName("canbuy")
	private String canbuy;
	@Expose
	@SerializedName("hasproduct")
	private String hasproduct;
	/**
	 * The select* fields default to "" rather than null. A key missing from the JSON leaves the ""
	 * in place, so callers see an empty string unless a null arrives from the JSON or a setter.
	 */
	@Expose
	@SerializedName("selectcolor")
	private String selectcolor = "";
	@Expose
	@SerializedName("selectbizhi")
	private String selectbizhi = "";
	@Expose
	@SerializedName("selectedgoodsimg")
	private String selectedgoodsimg = "";
	@Expose
	@SerializedName("selectedgoodsbtnimg")
	private String selectedgoodsbtnimg = "";
	@Expose
	@SerializedName("selectedgoodsid")
	private String selectedgoodsid = "";
	@Expose
	@SerializedName("box_img")
	private String box_img;
	@Expose
	@SerializedName("model_img")
	private String model_img;
	/**
	 * wscale and hscale default to 1f, but scale below has no initializer and reads 0f when its
	 * key is absent. The two kinds of factor therefore behave differently on missing data.
	 */
	@Expose
	@SerializedName("wscale")
	private float wscale = 1f;
	@Expose
	@SerializedName("hscale")
	private float hscale = 1f;
	@Expose
	@SerializedName("point_x")
	private float point_x;//根据类型绘制的坐标点
	@Expose
	@SerializedName("point_y")
	private float point_y;
	/**
	 * movedpointx and movedpointy are ints while point_x and point_y are floats. This class does
	 * not relate the two pairs, so any conversion between them happens in callers.
	 */
	@Expose
	@SerializedName("movedpointx")
	private int movedpointx;
	@Expose
	@SerializedName("movedpointy")
	private int movedpointy;
	/**集合门,窗*/
	@Expose
	@SerializedName("subbox")
	List<BoxReplacer> boxReplacers;
	@Expose
	@SerializedName("scale")
	private float scale;
	/**
	 * subbox_count is a separate JSON value from the "subbox" list above. Nothing in this class
	 * keeps it equal to boxReplacers.size(), and boxReplacers stays null when its key is missing.
	 */
	@Expose
	@SerializedName("subbox_count")
	private int subbox_count;
	@Expose
	@SerializedName("box_id")
	private String box_id;

	public String getBox_id() {
		return box_id;
	}

	public void setBox_id(String box_id) {
		this.box_id = box_id;
	}

	public void setSubbox_count(int subbox_count) {
		this.subbox_count = subbox_count;
	}

	public String getSelectcolor() {
		return selectcolor;
	}

	public String getSelectbizhi() {
		return selectbizhi;
	}

	public void setSelectbizhi(String selectbizhi) {
		this.selectbizhi = selectbizhi;
	}

	public void setSelectcolor(String selectcolor) {
		this.selectcolor = selectcolor;
	}

	public String getSelectedgoodsbtnimg() {
		return selectedgoodsbtnimg;
	}

	public void setSelectedgoodsbtnimg(String selectedgoodsbtnimg) {
		this.selectedgoodsbtnimg = selectedgoodsbtnimg;
	}

	public String getHasproduct() {
		return hasproduct;
	}

	public void setHasproduct(String hasproduct) {
		this.hasproduct = hasproduct;
	}

	public String getSelectedgoodsid() {
		return selectedgoodsid;
	}

	public void setSelectedgoodsid(String selectedgoodsid) {
		this.selectedgoodsid = selectedgoodsid;
	}

	public String getSelectedgoodsimg() {
		return selectedgoodsimg;
	}

	public void setSelectedgoodsimg(String selectedgoodsimg) {
		this.selectedgoodsimg = selectedgoodsimg;
	}

	public int getMovedpointx() {
		return movedpointx;
	}

	public void setMovedpointx(int movedpointx) {
		this.movedpointx = movedpointx;
	}

	public int getMovedpointy() {
		return movedpointy;
	}

	public void setMovedpointy(int movedpointy) {
		this.movedpointy = movedpointy;
	}

	/**
	 * Returns the stored list itself, so changes made through it show up in this Box.
	 */
	public List<BoxReplacer> getBoxReplacers() {
		return boxReplacers;
	}

	public void setBoxReplacers(List<BoxReplacer> boxReplacers) {
		this.boxReplacers = boxReplacers;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getCanbuy() {
		return canbuy;
	}

	public void setCanbuy(String canbuy) {
		this.canbuy = canbuy;
	}

	public String getBox_img() {
		return box_img;
	}

	public void setBox_img(String box_img) {
		this.box_img = box_img;
	}

	public String getModel_img() {
		return model_img;
	}



	public int getSubbox_count() {
		return subbox_count;
	}

	public void setModel_img(String model_img) {
		this.model_img = model_img;
	}

	public String getModel_id() {
		return model_id;
	}

	public void setModel_id(String model_id) {
		this.model_id = model_id;
	}

	public float getPoint_x() {
		return point_x;
	}

	public void setPoint_x(float point_x) {
		this.point_x = point_x;
	}

	public float getPoint_y() {
		return point_y;
	}

	public void setPoint_y(float point_y) {
		this.point_y = point_y;
	}

	public float getWscale() {
		return wscale;
	}

	public void setWscale(float wscale) {
		this.wscale = wscale;
	}

	public float getHscale() {
		return hscale;
	}

	public void setHscale(float hscale) {
		this.hscale = hscale;
	}
}
