/*
 * Holds a company page built through its constructor: id, name, phone, introduce and the company's
 * cases as Group items.
 */
package com.lorvelia.zxtyg.entity;

import java.util.List;

/**
 * A company's page (getGongsiInfo): phone, introduction and its VR cases.
 */
public class GongsiInfo extends SuperGroup {
	/**
	 * id and name are stored but have no getters in this class; only phone, introduce and list are
	 * read back.
	 */
	private String id;
	private String name;
	private String phone;
	private String introduce;
	private List<Group> list;

	public GongsiInfo(String id, String name, String phone, String introduce, List<Group> list) {
		this.id = id;
		this.name = name;
		this.phone = phone;
		this.introduce = introduce;
		this.list = list;
	}

	public String getPhone() {
		return phone;
	}

	public String getIntroduce() {
		return introduce;
	}

	public List<Group> getList() {
		return list;
	}
}
