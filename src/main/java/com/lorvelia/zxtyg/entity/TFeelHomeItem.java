/*
 * Stores one entry as a row of the ORMLite table named 3d, with id as the primary key. The counts
 * c_num and s_num are ints, so they are 0 when the shorter constructor is used. Rows are created
 * through the constructors, and ORMLite rebuilds them on query through the no-argument
 * constructor.
 */
package com.lorvelia.zxtyg.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "3d")
public class TFeelHomeItem implements Serializable{
    @DatabaseField
    private int c_num;

    @DatabaseField
    private int s_num;
    @DatabaseField
    private String addr;
    @DatabaseField
    private String date;
    @DatabaseField
    private String designer;
    /**
     * Marked id = true, so ORMLite treats it as the primary key. Two items with the same id refer
     * to the same row for lookups and updates by id.
     */
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String img_url;
    @DatabaseField
    private String url;

    public int getC_num() {
        return c_num;
    }

    public void setC_num(int c_num) {
        this.c_num = c_num;
    }

    public int getS_num() {
        return s_num;
    }

    public void setS_num(int s_num) {
        this.s_num = s_num;
    }

    public TFeelHomeItem(String addr, int c_num, String date, String designer, String id, String img_url, int s_num, String url) {
        this.addr = addr;
        this.c_num = c_num;
        this.date = date;
        this.designer = designer;
        this.id = id;
        this.img_url = img_url;
        this.s_num = s_num;
        this.url = url;
    }

    /**
     * Leaves c_num and s_num at their default value of 0.
     */
    public TFeelHomeItem(String addr, String date, String designer, String id, String img_url, String url) {
        this.addr = addr;
        this.date = date;
        this.designer = designer;
        this.id = id;
        this.img_url = img_url;
        this.url = url;
    }

    /**
     * ORMLite needs this no-argument constructor to build objects from query results.
     */
    public TFeelHomeItem() {
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setDesigner(String designer) {
        this.designer = designer;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDate() {

        return date;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getDesigner() {
        return designer;
    }

    public String getId() {
        return id;
    }

    public String getAddr() {
        return addr;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Omits c_num and s_num, so two items that differ only in those counts print the same.
     */
    @Override
    public String toString() {
        return "TFeelHomeItem{" +
                "addr='" + addr + '\'' +
                ", date='" + date + '\'' +
                ", img_url='" + img_url + '\'' +
                ", designer='" + designer + '\'' +
                ", id='" + id + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
