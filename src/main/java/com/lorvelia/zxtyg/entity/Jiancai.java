/*
 * Carries a company record from JSON through Gson and between Android components as a Parcelable;
 * it has the same fields as Company but no identified. writeToParcel and the Parcel constructor
 * handle six strings in one fixed order: id, cname, adds, koubei, vrcasenum, cphoto. The field
 * constructor takes its arguments in that same order.
 */
package com.lorvelia.zxtyg.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Jiancai implements Parcelable {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("cname")
    private String cname;//厂商名
    @Expose
    @SerializedName("adds")
    private String adds;//厂商地址
    @Expose
    @SerializedName("koubei")
    private String koubei;//口碑值
    @Expose
    @SerializedName("vrcasenum")
    private String vrcasenum;//占有vr样板间个数
    @Expose
    @SerializedName("cphoto")
    private String cphoto;//企业logo货URL

    public Jiancai(String id, String cname, String adds, String koubei, String vrcasenum, String cphoto) {
        this.id = id;
        this.cname = cname;
        this.adds = adds;
        this.koubei = koubei;
        this.vrcasenum = vrcasenum;
        this.cphoto = cphoto;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getAdds() {
        return adds;
    }

    public void setAdds(String adds) {
        this.adds = adds;
    }

    public String getKoubei() {
        return koubei;
    }

    public void setKoubei(String koubei) {
        this.koubei = koubei;
    }

    public String getVrcasenum() {
        return vrcasenum;
    }

    public void setVrcasenum(String vrcasenum) {
        this.vrcasenum = vrcasenum;
    }

    public String getCphoto() {
        return cphoto;
    }

    public void setCphoto(String cphoto) {
        this.cphoto = cphoto;
    }


    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(cname);
        dest.writeString(adds);
        dest.writeString(koubei);
        dest.writeString(vrcasenum);
        dest.writeString(cphoto);
    }

    /**
     * CREATOR lets Android rebuild instances: createFromParcel delegates to the Parcel
     * constructor, and newArray allocates an array of the requested size.
     */
    public static final Creator<Jiancai> CREATOR = new Creator<Jiancai>() {
        @Override
        public Jiancai createFromParcel(Parcel source) {
            return new Jiancai(source);
        }

        @Override
        public Jiancai[] newArray(int size) {
            return new Jiancai[size];
        }
    };

    //读取顺序与写入顺序一致
    public Jiancai(Parcel source) {
        // A field that was null when written with writeString comes back as null from readString,
        // so missing values stay null after a round trip.
        id = source.readString();
        cname = source.readString();
        adds = source.readString();
        koubei = source.readString();
        vrcasenum = source.readString();
        cphoto = source.readString();
    }
}
