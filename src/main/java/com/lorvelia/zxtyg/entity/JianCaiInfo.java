/*
 * Holds a material supplier's page as Gson reads it: phone, introduce and one page of JiancaiCase
 * items under jiancaicases.
 */
package com.lorvelia.zxtyg.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A material supplier's page: phone, introduction and one page of its cases.
 */
public class JianCaiInfo extends SuperGroup {
	@Expose
	@SerializedName("phone")
	private String phone;
	@Expose
	@SerializedName("introduce")
	private String introduce;
	/**
	 * Holds only the cases of this page. A missing key leaves the list null rather than empty.
	 */
	@Expose
	@SerializedName("jiancaicases")
	private List<JiancaiCase> jiancaicases;

	public String getPhone() {
		return phone;
	}

	public String getIntroduce() {
		return introduce;
	}

	public List<JiancaiCase> getJiancaicases() {
		return jiancaicases;
	}
}
