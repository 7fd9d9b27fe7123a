/*
 * Maps one sub-case JSON object: two image URLs from the originalimg and pingmianimg keys, and a
 * list of Anchor items read from the anchor key. The fields are public and also have accessors,
 * and both routes read and write the same values.
 */
package com.lorvelia.zxtyg.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Subcases {
    @Expose
    @SerializedName("anchor")
    public List<Anchor> anchor_list;
    @Expose
    @SerializedName("originalimg")
    public String originalimg;
    @Expose
    @SerializedName("pingmianimg")
    public String pingmianimg;

    public String getOriginalimg() {
        return originalimg;
    }

    public void setOriginalimg(String originalimg) {
        this.originalimg = originalimg;
    }

    public String getPingmianimg() {
        return pingmianimg;
    }

    public void setPingmianimg(String pingmianimg) {
        this.pingmianimg = pingmianimg;
    }

    public List<Anchor> getAnchor_list() {
        return anchor_list;
    }

    public void setAnchor_list(List<Anchor> anchor_list) {
        this.anchor_list = anchor_list;
    }
}
