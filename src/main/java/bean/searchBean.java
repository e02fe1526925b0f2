/*
 * Holds one map search result as text: a name and a latitude and longitude kept as strings. It
 * also has an id that can be set.
 */
package bean;

public class searchBean {
    private String lat;
    private String lng;
    private String name;
    private String id;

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

    public void setId(String id) {
        this.id = id;
    }
}
