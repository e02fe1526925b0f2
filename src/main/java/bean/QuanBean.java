/*
 * Holds one quan entry as thirteen strings; ten have getter-setter pairs, while paytype, shopid
 * and status2 have only setters, so they can be stored but not read back through this class.
 * Setters assign without checks, so null or malformed text is kept as given.
 */
package bean;

public class QuanBean {
    /**
     * cost and limtcost are text, so a numeric comparison needs parsing; as strings "100" sorts
     * before "20", but once parsed 100 > 20.
     */
    private String cost;
    /**
     * endtime and starttime stay as raw text, and nothing checks their order, so an end before the
     * start is accepted.
     */
    private String endtime;
    private String id;
    private String limtcost;
    private String name;
    private String reason;
    private String starttime;
    private String status;
    private String tiaojian;
    private String willbeexpired;
    private String paytype;
    private String shopid;
    private String status2;

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLimtcost() {
        return limtcost;
    }

    public void setLimtcost(String limtcost) {
        this.limtcost = limtcost;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTiaojian() {
        return tiaojian;
    }

    public void setTiaojian(String tiaojian) {
        this.tiaojian = tiaojian;
    }

    public String getWillbeexpired() {
        return willbeexpired;
    }

    public void setWillbeexpired(String willbeexpired) {
        this.willbeexpired = willbeexpired;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public void setStatus2(String status2) {
        this.status2 = status2;
    }
}
