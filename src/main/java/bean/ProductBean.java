/*
 * Holds one product's values as nine strings whose getter-setter pairs store and return input
 * unchanged.
 */
package bean;

public class ProductBean {
    /**
     * attrids is a single String, so any ids packed inside it stay unsplit here.
     */
    private String attrids;
    private String attrname;
    /**
     * cost, oldcost, cxnum and stock are text; a saving such as oldcost "12.00" minus cost "9.50"
     * = 2.50 works only after parsing, and parsing a null throws.
     */
    private String cost;
    private String cx;
    private String cxnum;
    private String id;
    private String oldcost;
    private String stock;
    private String typeid;

    public String getAttrids() {
        return attrids;
    }

    public void setAttrids(String attrids) {
        this.attrids = attrids;
    }

    public String getAttrname() {
        return attrname;
    }

    public void setAttrname(String attrname) {
        this.attrname = attrname;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getCx() {
        return cx;
    }

    public void setCx(String cx) {
        this.cx = cx;
    }

    public String getCxnum() {
        return cxnum;
    }

    public void setCxnum(String cxnum) {
        this.cxnum = cxnum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOldcost() {
        return oldcost;
    }

    public void setOldcost(String oldcost) {
        this.oldcost = oldcost;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }
}
