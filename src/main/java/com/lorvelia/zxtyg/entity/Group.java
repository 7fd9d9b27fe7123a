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
    /**
     * subcases stays a raw org.json JSONArray; this class does no parsing.
     */
    public JSONArray subcases;

    public String productnum;
}
