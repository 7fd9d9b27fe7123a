/*
 * Wraps one thumbnail URL string read from the pingmianimg key and serves as the element type of a
 * case's subcases list.
 */
package com.lorvelia.zxtyg.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JiancaiCasePingmianUrl {
    //案例缩略图
    @Expose
    @SerializedName("pingmianimg")
    private String pingmianimg;

    public String getPingmianimg() {
        return pingmianimg;
    }

    public void setPingmianimg(String pingmianimg) {
        this.pingmianimg = pingmianimg;
    }
}
