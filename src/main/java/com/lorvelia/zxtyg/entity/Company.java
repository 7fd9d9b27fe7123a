/*
 * Carries a company record that Gson reads from JSON and that Android passes between components as
 * a Parcelable. writeToParcel and the Parcel constructor must handle the seven strings in one
 * order: id, cname, adds, koubei, vrcasenum, cphoto, identified. Android rebuilds instances
 * through CREATOR, and any mismatch in that order would put values into the wrong fields without
 * raising an error.
 */
package com.lorvelia.zxtyg.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Company implements Parcelable {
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
    private String cphoto;
    @Expose
    @SerializedName("identified")
    private String identified;
    /**
     * This constructor takes identified before cphoto, which is the reverse of their parcel order.
     * Callers must match arguments to this signature, not to the parcel layout.
     */
    public Company(String id, String cname, String adds, String koubei, String vrcasenum,String identified, String cphoto) {
        this.id = id;
        this.cname = cname;
        this.adds = adds;
        this.koubei = koubei;
        this.vrcasenum = vrcasenum;
        this.identified = identified;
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

    public String getIdentified() {
        return identified;
    }

    public void setIdentified(String identified) {
        this.identified = identified;
    }

    public String getCphoto() {
        return cphoto;
    }

    public void setCphoto(String cphoto) {
        this.cphoto = cphoto;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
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
        dest.writeString(identified);
    }
    /**
     * Android uses CREATOR to rebuild Company objects and arrays from a Parcel. createFromParcel
     * passes the parcel to the Parcel constructor, which reads from the parcel's current position.
     */
    public static final Creator<Company> CREATOR = new Creator<Company>() {
        @Override
        public Company createFromParcel(Parcel source) {
            return new Company(source);
        }

        @Override
        public Company[] newArray(int size) {
            return new Company[size];
        }
    };

    //读取顺序与写入顺序一致
    public Company(Parcel source) {
        id = source.readString();
        cname = source.readString();
        adds = source.readString();
        koubei = source.readString();
        vrcasenum = source.readString();;
        cphoto = source.readString();
        identified = source.readString();;
    }
}
