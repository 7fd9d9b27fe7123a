package com.lorvelia.zxtyg.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One product that can replace a box's picture: img is the layer picture, button_img its thumbnail.
 * hasproduct is a string that callers parse as an int.
 */
public class Goods implements Serializable {
	@Expose
	@SerializedName("box_id")
	private String box_id;
	@Expose
	@SerializedName("model_id")
	private String model_id;
	@Expose
	@SerializedName("img")
	private String img;
	@Expose
	@SerializedName("button_img")
	private String button_img;
	@Expose
	@SerializedName("hasproduct")
	private String hasproduct;

	public String getBox_id() {
		return box_id;
	}

	public String getModel_id() {
		return model_id;
	}

	public String getImg() {
		return img;
	}

	public String getButton_img() {
		return button_img;
	}

	public String getHasproduct() {
		return hasproduct;
	}
}
