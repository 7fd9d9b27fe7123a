package com.lorvelia.zxtyg.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One colour of a ColorGroup (asset color.txt); rgb is "#RRGGBB" for Color.parseColor.
 */
public class MColor {
	@Expose
	@SerializedName("name")
	private String name;
	@Expose
	@SerializedName("rgb")
	private String rgb;

	public String getName() {
		return name;
	}

	public String getRgb() {
		return rgb;
	}
}
