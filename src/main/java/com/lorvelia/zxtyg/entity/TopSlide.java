package com.lorvelia.zxtyg.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One top slide (ad). type is a numeric string: "1" opens WeChat, "3" the free-apply page.
 */
public class TopSlide {
	@Expose
	@SerializedName("type")
	private String type;
	@Expose
	@SerializedName("adlogo")
	private String adlogo;

	public String getType() {
		return type;
	}

	public String getAdlogo() {
		return adlogo;
	}
}
