/*
 * Holds the values of a signature policy; its getters carry fastjson JSONField names, which fix
 * each JSON key exactly as written when fastjson serializes the object. There is no no-argument
 * constructor, so each instance is built through one of three constructors that differ only in
 * whether Ep and Aat are supplied.
 */
package com.bralatec.core.modes.file.param;

import com.alibaba.fastjson.annotation.JSONField;

public class SignaturePolicy {
    protected String AK;
    /**
     * Defaults of -1 for Aat and 3600 for Ep stay in place unless the five- or six-argument
     * constructor overrides them; for example the four-argument form always yields Ep 3600 and Aat
     * -1.
     */
    protected int Aat = -1;
    protected String Aid;
    protected String Cid;
    protected int Ep = 3600;
    protected String Date;


    public SignaturePolicy(String AK,String Aid,String Cid,String Date){
        this.AK = AK;
        this.Aid = Aid;
        this.Cid =Cid;
        this.Date = Date;
    }

    public SignaturePolicy(String AK,String Aid,String Cid,String Date,int Ep){
        this.AK = AK;
        this.Aid = Aid;
        this.Cid =Cid;
        this.Ep = Ep;
        this.Date = Date;
    }

    public SignaturePolicy(String AK,String Aid,String Cid,String Date,int Ep,int Aat){
        this.AK = AK;
        this.Aat = Aat;
        this.Aid = Aid;
        this.Cid =Cid;
        this.Ep = Ep;
        this.Date = Date;
    }

    @JSONField(name = "AK")
    public String getAK() {
        return AK;
    }

    public void setAK(String AK) {
        this.AK = AK;
    }

    @JSONField(name = "Aat")
    public int getAat() {
        return Aat;
    }

    public void setAat(int aat) {
        Aat = aat;
    }

    @JSONField(name = "Aid")
    public String getAid() {
        return Aid;
    }

    public void setAid(String aid) {
        Aid = aid;
    }

    @JSONField(name = "Cid")
    public String getCid() {
        return Cid;
    }

    public void setCid(String cid) {
        Cid = cid;
    }

    @JSONField(name = "Ep")
    public int getEp() {
        return Ep;
    }

    public void setEp(int ep) {
        Ep = ep;
    }

    @JSONField(name = "Date")
    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }
}
