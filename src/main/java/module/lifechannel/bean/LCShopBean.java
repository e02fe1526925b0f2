/*
 * Holder for one shop's details in ten string fields, among them address, phone, lat, lng, juli
 * and zonghefen. Coordinates and scores are strings as well. Only juli can be changed after
 * creation; every other field has a getter alone and stays null unless filled from outside these
 * methods.
 */
package module.lifechannel.bean;

public class LCShopBean {
    private String address;
    private String intr_info;
    private String juli;
    private String lat;
    private String lng;
    private String phone;
    private String shoplogo;
    private String shopname;
    private String starttime;
    private String zonghefen;

    public String getAddress() {
        return address;
    }

    public String getIntr_info() {
        return intr_info;
    }

    public String getJuli() {
        return juli;
    }

    /**
     * The only setter, so juli is the one value a caller can replace.
     */
    public void setJuli(String juli) {
        this.juli = juli;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getPhone() {
        return phone;
    }

    public String getShoplogo() {
        return shoplogo;
    }

    public String getShopname() {
        return shopname;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getZonghefen() {
        return zonghefen;
    }
}
