/*
 * Holds one area record (id, lat, lng, name, parent_id) as Strings; accessors after getId use
 * lowercase names such as getlat and setparent_id, which callers must match exactly.
 */
package bean;

public class AreaBean {
    private String id;
    private String lat;
    private String lng;
    private String name;
    private String parent_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * lat and lng are text, so numeric use needs a parse.
     */
    public String getlat() {
        return lat;
    }

    public void setlat(String lat) {
        this.lat = lat;
    }

    public String getlng() {
        return lng;
    }

    public void setlng(String lng) {
        this.lng = lng;
    }

    public String getname() {
        return name;
    }

    public void setname(String name) {
        this.name = name;
    }

    public String getparent_id() {
        return parent_id;
    }

    public void setparent_id(String parent_id) {
        this.parent_id = parent_id;
    }
}
