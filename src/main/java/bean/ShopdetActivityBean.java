/*
 * Mutable record of five String fields and one int, migurl2, each with a plain getter and setter
 * that store and return values unchanged.
 */
package bean;

public class ShopdetActivityBean {
    private String controltype;
    private String cost;
    private String migurl;
    /**
     * Unlike migurl, migurl2 is an int, so it starts at 0 and cannot be null.
     */
    private int migurl2;
    private String name;
    private String status;

    public String getControltype() {
        return controltype;
    }

    public void setControltype(String controltype) {
        this.controltype = controltype;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getMigurl() {
        return migurl;
    }

    public void setMigurl(String migurl) {
        this.migurl = migurl;
    }

    public int getMigurl2() {
        return migurl2;
    }

    public void setMigurl2(int migurl2) {
        this.migurl2 = migurl2;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
