package com.lorvelia.zxtyg.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One filter choice (style, house type, area, product type…): the id sent to the server and the
 * name shown. A product type may hold its sub-types in "filters".
 */
public class Filter {
	@Expose
	@SerializedName("id")
	public String id;
	@Expose
	@SerializedName("name")
	private String name;
	@Expose
	@SerializedName("filters")
	private List<Filter> filters;

	public Filter(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<Filter> getFilters() {
		return filters;
	}
}
