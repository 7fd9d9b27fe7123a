/*
 * Holds one maker's name and the goods it supplies, filled by Gson from factory_name and goods.
 */
package com.lorvelia.zxtyg.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A maker and the goods it offers for one Subbox.
 */
public class Factory implements Serializable {
	@Expose
	@SerializedName("factory_name")
	private String factory_name;
	@Expose
	@SerializedName("goods")
	private List<Goods> goods;

	public String getFactory_name() {
		return factory_name;
	}

	public List<Goods> getGoods() {
		return goods;
	}

	/**
	 * Replaces the list Gson read. Because the class is Serializable, every Goods placed here must
	 * be serializable too, which Goods is.
	 */
	public void setGoods(List<Goods> goods) {
		this.goods = goods;
	}
}
