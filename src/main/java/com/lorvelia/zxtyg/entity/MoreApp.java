package com.lorvelia.zxtyg.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One recommended app: name, description, icon URL and the link opened on a tap.
 */
public class MoreApp {
	@Expose
	@SerializedName("appname")
	private String appname;
	@Expose
	@SerializedName("appdesc")
	private String appdesc;
	@Expose
	@SerializedName("icon")
	private String icon;
	@Expose
	@SerializedName("link")
	private String link;

	public String getAppname() {
		return appname;
	}

	public String getAppdesc() {
		return appdesc;
	}

	public String getIcon() {
		return icon;
	}

	public String getLink() {
		return link;
	}
}
