/*
 * Tracks one entry in a download list: display strings, the case id kid, a subcases string, a
 * download state held as the string isDown, and two ints, Max and Progress. It is Parcelable, so
 * all twelve values pass between Android components. writeToParcel writes eight strings, then two
 * ints, then two strings, and the Parcel constructor reads them back in exactly that order.
 */
package com.lorvelia.zxtyg.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下载中心
 * 
 */
public class DownloadCenter implements Parcelable {

    private String headurl;//头像图片
    private String title;//标题
    private String fengge;//风格
    private String number;//共几个场景
    private String type;//图片类型
    private String isDown;//下载状态
    private String kid;//案例id
    private String subcases;//子案例
    /**
     * Max and Progress are independent ints, and their setters store any value as given.
     */
    private int Max;
    private int Progress;
    private String SingleString;

    private String isnew;

    /**
     * The parameters follow the same order as the parcel fields, and max is stored in Max.
     */
    public DownloadCenter(String headurl, String title, String fengge,
                          String number, String type, String isDown, String kid,
                          String subcases, int max, int Progress, String SingleString,
                          String isnew) {
        this.headurl = headurl;
        this.title = title;
        this.fengge = fengge;
        this.number = number;
        this.type = type;
        this.isDown = isDown;
        this.kid = kid;
        this.subcases = subcases;
        Max = max;
        this.Progress = Progress;
        this.SingleString = SingleString;
        this.isnew = isnew;
    }

    /**
     * Reads in the order writeToParcel writes. A new field must go at the same position in both
     * methods; otherwise every later value shifts. For example, a string added before Max on only
     * one side would make readInt consume string data.
     */
    public DownloadCenter(Parcel in) {
        headurl = in.readString();
        title = in.readString();
        fengge = in.readString();
        number = in.readString();
        type = in.readString();
        isDown = in.readString();
        kid = in.readString();
        subcases = in.readString();
        Max = in.readInt();
        Progress = in.readInt();
        SingleString = in.readString();
        isnew = in.readString();
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFengge() {
        return fengge;
    }

    public void setFengge(String fengge) {
        this.fengge = fengge;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsDown() {
        return isDown;
    }

    public void setIsDown(String isDown) {
        this.isDown = isDown;
    }

    public String getSubcases() {
        return subcases;
    }

    public void setSubcases(String subcases) {
        this.subcases = subcases;
    }

    public String getKid() {
        return kid;
    }

    public void setKid(String kid) {
        this.kid = kid;
    }

    public int getMax() {
        return Max;
    }

    public void setMax(int max) {
        Max = max;
    }

    public int getProgress() {
        return Progress;
    }

    public void setProgress(int progress) {
        Progress = progress;
    }

    public String getSingleString() {
        return SingleString;
    }

    public void setSingleString(String singleString) {
        SingleString = singleString;
    }

    public String getIsnew() {
        return isnew;
    }

    public void setIsnew(String isnew) {
        this.isnew = isnew;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written values are file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(headurl);
        dest.writeString(title);
        dest.writeString(fengge);
        dest.writeString(number);
        dest.writeString(type);
        dest.writeString(isDown);
        dest.writeString(kid);
        dest.writeString(subcases);
        dest.writeInt(Max);
        dest.writeInt(Progress);
        dest.writeString(SingleString);
        dest.writeString(isnew);
    }

    /**
     * Android calls createFromParcel to rebuild an entry and newArray to make arrays of entries
     * when unparceling.
     */
    public static final Parcelable.Creator<DownloadCenter> CREATOR = new Parcelable.Creator<DownloadCenter>() {
        @Override
        public DownloadCenter createFromParcel(Parcel in) {
            return new DownloadCenter(in);
        }

        @Override
        public DownloadCenter[] newArray(int size) {
            return new DownloadCenter[size];
        }

    };
}
