/*
 * Holds one product as Gson reads it: name, guige, material, a logo URL and the ProductShop
 * entries that sell it.
 */
package com.lorvelia.zxtyg.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A product of a supplier with the shops that sell it (BuyActivity).
 */
public class ProductDetaile {
	@Expose
	@SerializedName("name")
	private String name;
	@Expose
	@SerializedName("guige")
	private String guige;
	@Expose
	@SerializedName("material")
	private String material;
	@Expose
	@SerializedName("logo")
	private String logo;
	/**
	 * Null when the answer has no shops key, so callers must check for null before iterating.
	 */
	@Expose
	@SerializedName("shops")
	private List<ProductShop> shops;

	public String getName() {
		return name;
	}

	public String getGuige() {
		return guige;
	}

	public String getMaterial() {
		return material;
	}

	public String getLogo() {
		return logo;
	}

	public List<ProductShop> getShops() {
		return shops;
	}
}
