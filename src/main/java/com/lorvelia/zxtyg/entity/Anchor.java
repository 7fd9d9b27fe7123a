package com.lorvelia.zxtyg.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One hot spot on a floor plan ("anchor" of a sub-case): the case it opens and its place on the plan.
 * The points are strings that callers parse with Integer.valueOf.
 */
public class Anchor {
	@Expose
	@SerializedName("id")
	private String id;
	@Expose
	@SerializedName("isnew")
	private String isnew;
	@Expose
	@SerializedName("title")
	private String title;
	@Expose
	@SerializedName("point_x")
	private String point_x;
	@Expose
	@SerializedName("point_y")
	private String point_y;

	public String getId() {
		return id;
	}

	public String getIsnew() {
		return isnew;
	}

	public String getTitle() {
		return title;
	}

	public String getPoint_x() {
		return point_x;
	}

	public String getPoint_y() {
		return point_y;
	}
}
