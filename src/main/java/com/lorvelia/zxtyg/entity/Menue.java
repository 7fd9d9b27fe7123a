/*
 * Describes one menu entry of a part, read by Gson from JSON, and holds the products listed under
 * it. OldCase holds Part objects under partinfo, each Part holds Menue objects under menuinfo, and
 * each Menue holds OldProduct objects under product. An old-format case is therefore walked by
 * iterating its parts, then their menus, then each menu's products. The class is Serializable so a
 * whole parsed tree can pass through Java serialization, which works because OldProduct is
 * Serializable too.
 */
package com.lorvelia.zxtyg.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Menue implements java.io.Serializable {
    @Expose
    @SerializedName("menuid")
    private String menuid;
    @Expose
    @SerializedName("partid")
    private String partid;
    @Expose
    @SerializedName("menuname")
    private String menuname;
    @Expose
    @SerializedName("realbrand_id")
    private String realbrand_id;
    @Expose
    @SerializedName("brand_demo")
    private String brand_demo;
    @Expose
    @SerializedName("vrid")
    private String vrid;
    @Expose
    @SerializedName("classid")
    private String classid;
    @Expose
    @SerializedName("ordernum")
    private String ordernum;
    @Expose
    @SerializedName("puttime")
    private String puttime;
    /**
     * The singular JSON key product maps to a list. A missing key leaves it null, so check for
     * null before iterating.
     */
    @Expose
    @SerializedName("product")
    private List<OldProduct> products;
    /**
     * This explicit no-argument constructor lets Gson and other reflective code create an empty
     * instance before filling its fields.
     */
    public Menue() {
    }

    public String getMenuid() {
        return menuid;
    }

    public void setMenuid(String menuid) {
        this.menuid = menuid;
    }

    public String getPartid() {
        return partid;
    }

    public void setPartid(String partid) {
        this.partid = partid;
    }

    public String getMenuname() {
        return menuname;
    }

    public void setMenuname(String menuname) {
        this.menuname = menuname;
    }

    public String getRealbrand_id() {
        return realbrand_id;
    }

    public void setRealbrand_id(String realbrand_id) {
        this.realbrand_id = realbrand_id;
    }

    public String getBrand_demo() {
        return brand_demo;
    }

    public void setBrand_demo(String brand_demo) {
        this.brand_demo = brand_demo;
    }

    public String getVrid() {
        return vrid;
    }

    public void setVrid(String vrid) {
        this.vrid = vrid;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    public String getPuttime() {
        return puttime;
    }

    public void setPuttime(String puttime) {
        this.puttime = puttime;
    }

    public List<OldProduct> getProducts() {
        return products;
    }

    public void setProducts(List<OldProduct> products) {
        this.products = products;
    }
}
