/*
 * Holds one building-material case as read by Gson from JSON, on top of whatever it inherits from
 * Group. Each field is tied to a JSON key through @SerializedName. When the Gson instance is built
 * to honor @Expose, only annotated fields are read or written. Number-like values such as area,
 * productnum and commentnum are kept as strings, so callers must parse them before any arithmetic.
 * The thumbnail list is a nested array whose entries each carry one pingmianimg string.
 */
package com.lorvelia.zxtyg.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 建材案例
 */
public class JiancaiCase extends Group{
    //案例id
    @Expose
    @SerializedName("id")
    private String id;
    //案例名称
    @Expose
    @SerializedName("name")
    private String name;
    //适用房屋类型
    @Expose
    @SerializedName("hometype")
    private String hometype;
    //面积
    @Expose
    @SerializedName("area")
    private String area;
    //使用产品数量
    @Expose
    @SerializedName("productnum")
    private String productnum;
    //风格名称
    @Expose
    @SerializedName("style")
    private String style;
    //是否是最新
    @Expose
    @SerializedName("isnew")
    private String isnew;
    //案例名
    @Expose
    @SerializedName("cname")
    private String cname;



    /**
     * The JSON key is subcases, not a name matching the field. Each array element becomes a
     * JiancaiCasePingmianUrl, and a missing key leaves the list null.
     */
    @Expose
    @SerializedName("subcases")
    //案例缩略图
    private List<JiancaiCasePingmianUrl> mJiancaiCasePingmianUrls;

    @Expose
    @SerializedName("commentnum")
    private String commentnum;//获取被评论的总数

    public String getCommentnum() {
        return commentnum;
    }

    public void setCommentnum(String commentnum) {
        this.commentnum = commentnum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {

        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHometype() {
        return hometype;
    }

    public void setHometype(String hometype) {
        this.hometype = hometype;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getProductnum() {
        return productnum;
    }

    public void setProductnum(String productnum) {
        this.productnum = productnum;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getIsnew() {
        return isnew;
    }

    public void setIsnew(String isnew) {
        this.isnew = isnew;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes a caller makes to it show up
     * in this object.
     */
    public List<JiancaiCasePingmianUrl> getmJiancaiCasePingmianUrls() {
        return mJiancaiCasePingmianUrls;
    }

    public void setmJiancaiCasePingmianUrls(List<JiancaiCasePingmianUrl> mJiancaiCasePingmianUrls) {
        this.mJiancaiCasePingmianUrls = mJiancaiCasePingmianUrls;
    }
}
