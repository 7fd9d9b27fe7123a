/*
 * Carries one product entry nested in a Menue's product list, with every value read from JSON by
 * Gson as a string keyed by @SerializedName. It implements Serializable because Menue, which holds
 * a list of these, is itself Serializable, and Java serialization of a menu fails if any element
 * is not. The class declares no constructors, so the implicit no-argument one is used and every
 * field starts null until it is parsed or set.
 */
package com.lorvelia.zxtyg.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OldProduct implements Serializable{
    @Expose
    @SerializedName("menuid")
    private String menuid;
    @Expose
    @SerializedName("proid")
    private String proid;
    @Expose
    @SerializedName("proname")
    private String proname;
    @Expose
    @SerializedName("real_productid")
    private String real_productid;
    @Expose
    @SerializedName("styleid")
    private String styleid;
    @Expose
    @SerializedName("typeid")
    private String typeid;
    @Expose
    @SerializedName("demo")
    private String demo;
    /**
     * The order number is kept as text. Sorting it as a string puts "10" before "9", so parse it
     * to an integer when ordering.
     */
    @Expose
    @SerializedName("ordernum")
    private String ordernum;
    @Expose
    @SerializedName("type")
    private String type;
    /**
     * puttime is also plain text. No date parsing happens here, so callers must convert it
     * themselves.
     */
    @Expose
    @SerializedName("puttime")
    private String puttime;
    /**
     * pic and btnpic come from separate JSON keys and neither is derived from the other. Either
     * one may be null if the JSON omits it.
     */
    @Expose
    @SerializedName("pic")
    private String pic;
    @Expose
    @SerializedName("style")
    private String style;

    @Expose
    @SerializedName("vrid")
    private String vrid;

    @Expose
    @SerializedName("btnpic")
    private String btnpic;

    public String getProid() {
        return proid;
    }

    public void setProid(String proid) {
        this.proid = proid;
    }

    public String getVrid() {
        return vrid;
    }

    public void setVrid(String vrid) {
        this.vrid = vrid;
    }

    public String getMenuid() {
        return menuid;
    }

    public void setMenuid(String menuid) {
        this.menuid = menuid;
    }

    public String getProname() {
        return proname;
    }

    public void setProname(String proname) {
        this.proname = proname;
    }

    public String getReal_productid() {
        return real_productid;
    }

    public void setReal_productid(String real_productid) {
        this.real_productid = real_productid;
    }

    public String getStyleid() {
        return styleid;
    }

    public void setStyleid(String styleid) {
        this.styleid = styleid;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getDemo() {
        return demo;
    }

    public void setDemo(String demo) {
        this.demo = demo;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPuttime() {
        return puttime;
    }

    public void setPuttime(String puttime) {
        this.puttime = puttime;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getBtnpic() {
        return btnpic;
    }

    public void setBtnpic(String btnpic) {
        this.btnpic = btnpic;
    }
}
