/*
 * Holds one case row in public fields, with getters for every field except tel. subcases keeps the
 * nested cases as an org.json JSONArray. There are no setters or declared constructor, so callers
 * assign the fields directly, and each getter returns null until they do.
 */
package com.lorvelia.zxtyg.entity;

import org.json.JSONArray;

public class Group {
    public String id;
    public String roomid;
    public String name;
    public String roomtype;
    public String area;
    public String style;
    public String pingmianimg;
    public String cname;
    public String tel;
    public String commentnum;
    public JSONArray subcases;

    public String productnum;

    public String getId() {
        return id;
    }

    public String getRoomid() {
        return roomid;
    }

    public String getName() {
        return name;
    }

    public String getCommentnum() {
        return commentnum;
    }

    public String getRoomtype() {
        return roomtype;
    }

    public String getStyle() {
        return style;
    }

    public String getProductnum() {
        return productnum;
    }

    public String getArea() {
        return area;
    }

    public String getCname() {
        return cname;
    }

    public JSONArray getSubcases() {
        return subcases;
    }

    public String getPingmianimg() {
        return pingmianimg;
    }
}
