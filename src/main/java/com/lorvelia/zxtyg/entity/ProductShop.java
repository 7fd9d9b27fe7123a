/*
 * Holds shop and price data for a product as read by Gson, with every value kept as a string. The
 * fields are public and also have getters and setters, so both routes read and write the same
 * value. sales_price must be parsed before any calculation.
 */
package com.lorvelia.zxtyg.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductShop {
    @Expose
    @SerializedName("sales_price")
    public String sales_price;
    @Expose
    @SerializedName("units")
    public String units;
    @Expose
    @SerializedName("cname")
    public String cname;
    @Expose
    @SerializedName("adds")
    public String adds;
    @Expose
    @SerializedName("phonepre")
    public String phonepre;

    public String getSales_price() {
        return sales_price;
    }

    public void setSales_price(String sales_price) {
        this.sales_price = sales_price;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getAdds() {
        return adds;
    }

    public void setAdds(String adds) {
        this.adds = adds;
    }

    public String getPhonepre() {
        return phonepre;
    }

    public void setPhonepre(String phonepre) {
        this.phonepre = phonepre;
    }
}
