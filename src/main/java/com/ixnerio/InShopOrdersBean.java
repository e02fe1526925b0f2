/*
 * Holds one pay-in-store order: order number, time, pay status and type, shop id, name and logo,
 * the huiname, and two cost values. Every field has a getter and setter that store and return the
 * string unchanged, with no parsing or validation. Amounts and times therefore keep whatever
 * format they were set in.
 */
package com.ixnerio;

public class InShopOrdersBean {
    private String addtime;
    private String dno;
    private String huiname;
    private String id;
    /**
     * No status codes are defined here. The field holds whatever the setter received, and null
     * until set.
     */
    private String paystatus;
    private String paytype;
    private String shopid;
    private String shoplogo;
    private String shopname;
    /**
     * sjcost and xfcost are strings. Any arithmetic or comparison on them needs parsing by the
     * caller, and a missing value stays null.
     */
    private String sjcost;
    private String xfcost;

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getDno() {
        return dno;
    }

    public void setDno(String dno) {
        this.dno = dno;
    }

    public String getHuiname() {
        return huiname;
    }

    public void setHuiname(String huiname) {
        this.huiname = huiname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPaystatus() {
        return paystatus;
    }

    public void setPaystatus(String paystatus) {
        this.paystatus = paystatus;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getShoplogo() {
        return shoplogo;
    }

    public void setShoplogo(String shoplogo) {
        this.shoplogo = shoplogo;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getSjcost() {
        return sjcost;
    }

    public void setSjcost(String sjcost) {
        this.sjcost = sjcost;
    }

    public String getXfcost() {
        return xfcost;
    }

    public void setXfcost(String xfcost) {
        this.xfcost = xfcost;
    }
}
