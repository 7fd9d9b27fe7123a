/*
 * Holds one estate of the find-my-home list as Gson reads it: sid, sname, a logo URL and the
 * roomnum and zonenum counts, all kept as strings.
 */
package com.lorvelia.zxtyg.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One housing estate of the "find my home" list (content.result[]).
 */
public class FindMeHome {
	@Expose
	@SerializedName("sid")
	private String sid;
	@Expose
	@SerializedName("sname")
	private String sname;
	@Expose
	@SerializedName("logo")
	private String logo;
	/**
	 * The counts arrive as strings, so a caller doing arithmetic must parse them; a missing key
	 * leaves null.
	 */
	@Expose
	@SerializedName("roomnum")
	private String roomnum;
	@Expose
	@SerializedName("zonenum")
	private String zonenum;

	public String getSid() {
		return sid;
	}

	public String getSname() {
		return sname;
	}

	public String getLogo() {
		return logo;
	}

	public String getRoomnum() {
		return roomnum;
	}

	public String getZonenum() {
		return zonenum;
	}
}
