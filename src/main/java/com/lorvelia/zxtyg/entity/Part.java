/*
 * Describes one replaceable part of an old-format case, parsed by Gson from the partinfo array,
 * together with the menus of alternatives it holds under menuinfo. Three fields have initializers:
 * selectedgoodsid and color start as empty strings and canbuy starts as false. All other fields
 * start null. Since Part is Serializable and holds Menue objects, which in turn hold OldProduct
 * objects, a whole part tree can go through Java serialization.
 */
package com.lorvelia.zxtyg.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Part implements java.io.Serializable {
    @Expose
    @SerializedName("ifxs")
    private String ifxs;
    @Expose
    @SerializedName("partid")
    private String partid;
    @Expose
    @SerializedName("pic")
    private String pic;
    @Expose
    @SerializedName("replacetype")
    private String replacetype;
    @Expose
    @SerializedName("partname")
    private String partname;
    @Expose
    @SerializedName("vrpartid")
    private String vrpartid;
    @Expose
    @SerializedName("vrid")
    private String vrid;
    @Expose
    @SerializedName("proid")
    private String proid;
    @Expose
    @SerializedName("ordernum")
    private String ordernum;
    @Expose
    @SerializedName("brand_productid")
    private String brand_productid;
    @Expose
    @SerializedName("puttime")
    private String puttime;
    /**
     * The JSON key menuinfo maps to this list. It is null when the key is absent, so guard against
     * null before looping.
     */
    @Expose
    @SerializedName("menuinfo")
    private List<Menue> menus;
    @Expose
    @SerializedName("replacetypecn")
    private String replacetypecn;

    /**
     * The empty-string default survives parsing when the JSON lacks this key, because Gson builds
     * the object through the implicit no-argument constructor, which runs field initializers. In
     * that case callers can call isEmpty on it without a null check.
     */
    @Expose
    @SerializedName("selectedgoodsid")
    private String selectedgoodsid = "";

    @Expose
    @SerializedName("color")
    private String color = "";
    /**
     * Primitive, so it is never null, and a missing key keeps the value false.
     */
    @Expose
    @SerializedName("canbuy")
    private boolean canbuy = false;

    @Expose
    @SerializedName("buyproid")
    private String buyproid;//购买部品的ID

    public String getBuyproid() {
        return buyproid;
    }

    public void setBuyproid(String buyproid) {
        this.buyproid = buyproid;
    }

    @Expose
    @SerializedName("buyimg")
    private String buyimg;//购买部品的图片

    public String getBuyimg() {
        return buyimg;
    }

    public void setBuyimg(String buyimg) {
        this.buyimg = buyimg;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Boolean getCanbuy() {
        return canbuy;
    }

    /**
     * Unboxes its argument, so passing null throws NullPointerException.
     */
    public void setCanbuy(Boolean canBuy) {
        this.canbuy = canBuy;
    }

    public String getSelectedgoodsid() {
        return selectedgoodsid;
    }

    public void setSelectedgoodsid(String selectedgoodsid) {
        this.selectedgoodsid = selectedgoodsid;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getPartid() {
        return partid;
    }

    public void setPartid(String partid) {
        this.partid = partid;
    }

    public String getReplacetype() {
        return replacetype;
    }

    public void setReplacetype(String replacetype) {
        this.replacetype = replacetype;
    }



    public String getPartname() {
        return partname;
    }

    public void setPartname(String partname) {
        this.partname = partname;
    }

    public String getVrpartid() {
        return vrpartid;
    }

    public void setVrpartid(String vrpartid) {
        this.vrpartid = vrpartid;
    }

    public String getVrid() {
        return vrid;
    }

    public void setVrid(String vrid) {
        this.vrid = vrid;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    public String getProid() {
        return proid;
    }

    public void setProid(String proid) {
        this.proid = proid;
    }

    public String getBrand_productid() {
        return brand_productid;
    }

    public void setBrand_productid(String brand_productid) {
        this.brand_productid = brand_productid;
    }

    public String getPuttime() {
        return puttime;
    }

    public void setPuttime(String puttime) {
        this.puttime = puttime;
    }

    public String getIfxs() {
        return ifxs;
    }

    public void setIfxs(String ifxs) {
        this.ifxs = ifxs;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getReplacetypecn() {
        return replacetypecn;
    }

    public void setReplacetypecn(String replacetypecn) {
        this.replacetypecn = replacetypecn;
    }

    public List<Menue> getMenus() {
        return menus;
    }

    public void setMenus(List<Menue> menus) {
        this.menus = menus;
    }
}
