/*
 * Holds one entry as eight strings, among them an id, an img, a name and listids; six can be read
 * back, while is_custom and showtype can only be set.
 */
package bean;

public class ModleBean2 {
    private String cx_type;
    private String id;
    private String img;
    /**
     * listids is a single String, not a list, so any splitting into separate ids happens outside
     * this class.
     */
    private String listids;
    private String name;
    private String zdylink;
    /**
     * Like showtype, this field is reachable only through its setter.
     */
    private String is_custom;
    private String showtype;

    public String getCx_type() {
        return cx_type;
    }

    public void setCx_type(String cx_type) {
        this.cx_type = cx_type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getListids() {
        return listids;
    }

    public void setListids(String listids) {
        this.listids = listids;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZdylink() {
        return zdylink;
    }

    public void setZdylink(String zdylink) {
        this.zdylink = zdylink;
    }

    public void setIs_custom(String is_custom) {
        this.is_custom = is_custom;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }
}
