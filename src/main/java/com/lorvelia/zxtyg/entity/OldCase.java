/*
 * Holds a case in the older JSON layout: base info under caseinfo and a list of Part objects under
 * partinfo, each Part leading on to menus and products. The hasroted flag stays false when its key
 * is absent.
 */
package com.lorvelia.zxtyg.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 老版本
 */
public class OldCase implements java.io.Serializable {
    @Expose
    @SerializedName("caseinfo")
    private BaseInfo baseinfo;
    @Expose
    @SerializedName("partinfo")
    private List<Part> parts;

    public boolean isHasroted() {
        return hasroted;
    }
    @Expose
    @SerializedName("hasroted")
    private boolean hasroted;
    public void setHasroted(boolean hasroted) {
        this.hasroted = hasroted;
    }

    public String productnumber;
    public OldCase() {
    }

    public BaseInfo getBaseinfo() {
        return baseinfo;
    }

    public void setBaseinfo(BaseInfo baseinfo) {
        this.baseinfo = baseinfo;
    }

    public List<Part> getParts() {
        return parts;
    }

    public void setParts(List<Part> parts) {
        this.parts = parts;
    }

    public String getProductnumber() {
        return productnumber;
    }

    public void setProductnumber(String productnumber) {
        this.productnumber = productnumber;
    }
}
