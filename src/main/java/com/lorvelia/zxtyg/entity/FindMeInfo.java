/*
 * Adds contact strings and a list of case Group objects on top of SuperGroup. The wildcard type
 * accepts a list of any Group subtype, but through getCases nothing except null can be added. The
 * constructor keeps the given list reference itself, and SuperGroup's state comes from its
 * no-argument constructor.
 */
package com.lorvelia.zxtyg.entity;

import java.util.List;

public class FindMeInfo extends SuperGroup{
	private String introduce;//商家介绍
	private String salephone;//销售热线
	private String managephone;//客户经理
	private List<? extends Group> cases;//子案例详情

	public FindMeInfo(String introduce,String salephone,String managephone,List<? extends Group> cases){
		this.introduce = introduce;
		this.salephone = salephone;
		this.managephone = managephone;
		this.cases = cases;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getSalephone() {
		return salephone;
	}

	public void setSalephone(String salephone) {
		this.salephone = salephone;
	}

	public String getManagephone() {
		return managephone;
	}

	public void setManagephone(String managephone) {
		this.managephone = managephone;
	}

	public List<? extends Group> getCases() {
		return cases;
	}

	public void setCases(List<? extends Group> cases) {
		this.cases = cases;
	}
}
