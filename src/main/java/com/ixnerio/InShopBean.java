/*
 * Holds one row of the pay-in-store shop list as plain strings. IxneRioShopsAdapter reads the shop
 * name, name, point, address, distance, open flag and logo from it. Setters store values
 * unchanged, with no parsing or checks. id and shoptype have setters but no getters, so no code
 * here reads them back.
 */
package com.ixnerio;

public class InShopBean {
    private String address;
    /**
     * Shown as text as given, so any unit or rounding must already be in the string.
     */
    private String distance;
    private String id;
    /**
     * The adapter hides its rest label only when this equals "2". Any other value, null included,
     * shows the label.
     */
    private String is_open;
    private String name;
    private String point;
    private String shoplogo;
    private String shopname;
    private String shoptype;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setShoplogo(String shoplogo) {
        this.shoplogo = shoplogo;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public void setShoptype(String shoptype) {
        this.shoptype = shoptype;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getIs_open() {
        return is_open;
    }

    public String getName() {
        return name;
    }

    public String getPoint() {
        return point;
    }

    public String getShoplogo() {
        return shoplogo;
    }

    public String getShopname() {
        return shopname;
    }
}
