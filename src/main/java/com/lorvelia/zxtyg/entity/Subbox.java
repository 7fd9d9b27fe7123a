package com.lorvelia.zxtyg.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A replacement slot of a new case ("subbox" of NewCase) with the factories whose goods fit it.
 */
public class Subbox implements Serializable {
	@Expose
	@SerializedName("id")
	private String id;
	@Expose
	@SerializedName("box_name")
	private String box_name;
	@Expose
	@SerializedName("factorys")
	private List<Factory> factorys;

	public String getId() {
		return id;
	}

	public String getBox_name() {
		return box_name;
	}

	public List<Factory> getFactorys() {
		return factorys;
	}
}
