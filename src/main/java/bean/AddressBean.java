/*
 * Holds one address record as plain String fields, each with a getter and setter that store and
 * return the value unchanged, with no checks. Every field starts as null until something sets it;
 * pscost can be set but is not read back through this class.
 */
package bean;

public class AddressBean {
    private String adcode;
    private String address;
    private String bigadr;
    private String canps;
    private String contactname;
    private String detailadr;
    private String id;
    /**
     * is_default is text, not a boolean, so any test of it compares strings.
     */
    private String is_default;
    /**
     * lat and lng are stored as text and must be parsed before any numeric use; a null or
     * non-numeric value fails at that parse, not here.
     */
    private String lat;
    private String lng;
    private String phone;
    private String sex;
    private String tag;
    private String pscost;

    /**
     * Accessors do no trimming, copying or validation, so an empty string and null stay distinct.
     */
    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBigadr() {
        return bigadr;
    }

    public void setBigadr(String bigadr) {
        this.bigadr = bigadr;
    }

    public String getCanps() {
        return canps;
    }

    public void setCanps(String canps) {
        this.canps = canps;
    }

    public String getContactname() {
        return contactname;
    }

    public void setContactname(String contactname) {
        this.contactname = contactname;
    }

    public String getDetailadr() {
        return detailadr;
    }

    public void setDetailadr(String detailadr) {
        this.detailadr = detailadr;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setPscost(String pscost) {
        this.pscost = pscost;
    }
}
