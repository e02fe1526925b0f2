/*
 * Holds one shop entry's id, shopname, shoplogo, is_open, shoptype, LimitCost, sendtype, pscost
 * and goodlistmodule as strings, each with a plain getter and setter and no initial value.
 */
package bean;

public class YouXuanBean {
    private String id;//商铺id
    private String goodlistmodule;

    public String getGoodlistmodule() {
        return goodlistmodule;
    }
    public void setGoodlistmodule(String goodlistmodule) {
        this.goodlistmodule = goodlistmodule;
    }
    private String shopname;//商铺name
    private String shoplogo;//商铺log
    private String is_open;//0 关闭，1 开启
    private String shoptype;
    //起送金额
    private String LimitCost;
    private String sendtype;
    private String pscost;
    public String getSendtype() {
        return sendtype;
    }
    public void setSendtype(String sendtype) {
        this.sendtype = sendtype;
    }
    public String getPscost() {
        return pscost;
    }
    public void setPscost(String pscost) {
        this.pscost = pscost;
    }
    public String getShoptype() {
        return shoptype;
    }
    public void setShoptype(String shoptype) {
        this.shoptype = shoptype;
    }
    public String getLimitCost() {
        return LimitCost;
    }
    public void setLimitCost(String LimitCost) {
        this.LimitCost = LimitCost;
    }
    /**
     * Builds a one-line summary of id, shopname, shoplogo, is_open, sendtype and LimitCost.
     * goodlistmodule, shoptype and pscost are not included, and null fields print as the text null
     * through string concatenation.
     */
    @Override
    public String toString() {
        return "YouXuanBean [id=" + id + ", shopname=" + shopname
                + ", shoplogo=" + shoplogo + ", is_open=" + is_open+",sendtype="+sendtype+",LimitCost="+LimitCost+"]";
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getShopname() {
        return shopname;
    }
    public void setShopname(String shopname) {
        this.shopname = shopname;
    }
    public String getShoplogo() {
        return shoplogo;
    }
    public void setShoplogo(String shoplogo) {
        this.shoplogo = shoplogo;
    }
    /**
     * Returns the stored string as is; nothing converts it to a boolean, so callers compare the
     * text themselves.
     */
    public String getIs_open() {
        return is_open;
    }
    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }

}
