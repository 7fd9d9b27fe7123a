/*
 * Holds one home entry from a search result. It is built directly through its constructor rather
 * than by Gson, since no field carries serialization annotations. The sub-cases stay a raw
 * org.json JSONArray, so callers read them with that library's index-based accessors.
 */
package com.lorvelia.zxtyg.entity;

import org.json.JSONArray;

public class SerchHome {
    private String hid;//当先项的HID值
    private String xqname;//当先选仅的案例名称
    private String logo;//当先选仅的案例图片地址
    private String roomname;//当先选仅的案例所仅空间
    private String style_name;//当先选仅的案例风格


    private JSONArray subcases;//当先选仅的案例子案例集合
    /**
     * Kept as text, so parse it, for example "3" to 3, before any numeric comparison.
     */
    private String zonenum;//当先选仅的案例空间数量


    /**
     * The only constructor; it takes all seven values in field order. There is no no-argument
     * form, so every value is supplied at creation, though any argument may be null.
     */
    public SerchHome(String hid, String xqname, String logo, String roomname, String style_name, JSONArray subcases, String zonenum) {
        this.hid = hid;
        this.xqname = xqname;
        this.logo = logo;
        this.roomname = roomname;
        this.style_name = style_name;
        this.subcases = subcases;
        this.zonenum = zonenum;
    }

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public String getXqname() {
        return xqname;
    }

    public void setXqname(String xqname) {
        this.xqname = xqname;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getRoomname() {
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }

    public String getStyle_name() {
        return style_name;
    }

    public void setStyle_name(String style_name) {
        this.style_name = style_name;
    }

    public JSONArray getSubcases() {
        return subcases;
    }

    public void setSubcases(JSONArray subcases) {
        this.subcases = subcases;
    }

    public String getZonenum() {
        return zonenum;
    }

    public void setZonenum(String zonenum) {
        this.zonenum = zonenum;
    }
}
