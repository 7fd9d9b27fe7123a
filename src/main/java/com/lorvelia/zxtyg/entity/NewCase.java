/*
 * Holds a case in the newer JSON layout as three lists read by Gson from the scene, box and subbox
 * keys, plus a public roted flag. Because the class is Serializable, the element types of those
 * lists must also be serializable for Java serialization of a whole case to succeed.
 */
package com.lorvelia.zxtyg.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 新版本
 */
public class NewCase implements Serializable {
    @Expose
    @SerializedName("scene")
    List<Scene> scenes;
    @Expose
    @SerializedName("box")
    List<Box> boxs;
    @Expose
    @SerializedName("roted")
    public boolean roted;
    public String productnumber;
    @Expose
    @SerializedName("subbox")
    List<Subbox> subboxs;

    public List<Scene> getScenes() {
        return scenes;
    }

    public void setScenes(List<Scene> scenes) {
        this.scenes = scenes;
    }

    public List<Box> getBoxs() {
        return boxs;
    }

    public void setBoxs(List<Box> boxs) {
        this.boxs = boxs;
    }

    public boolean isRoted() {
        return roted;
    }

    public void setRoted(boolean roted) {
        this.roted = roted;
    }

    public List<Subbox> getSubboxs() {
        return subboxs;
    }

    public void setSubboxs(List<Subbox> subboxs) {
        this.subboxs = subboxs;
    }

    public String getProductnumber() {
        return productnumber;
    }

    public void setProductnumber(String productnumber) {
        this.productnumber = productnumber;
    }
}
