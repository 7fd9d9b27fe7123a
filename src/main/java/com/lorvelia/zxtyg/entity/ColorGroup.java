/*
 * Binds a JSON object with a "defaultColorName" string and a "colors" array of MColor. The name is
 * stored in colorgroupname, so renaming the field does not change the JSON key.
 */
package com.lorvelia.zxtyg.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ColorGroup{
	@Expose
	@SerializedName("defaultColorName")
	private String colorgroupname;
	@Expose
	@SerializedName("colors")
	private List<MColor> colors;

	public String getColorgroupname() {
		return colorgroupname;
	}

	public void setColorgroupname(String colorgroupname) {
		this.colorgroupname = colorgroupname;
	}

	public List<MColor> getColors() {
		return colors;
	}

	public void setColors(List<MColor> colors) {
		this.colors = colors;
	}

}
