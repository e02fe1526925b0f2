/*
 * Mutable record of twelve String fields, each filled through its own setter with no checking, so
 * null or empty text is stored exactly as given.
 */
package bean;

public class Runbean {
    private String id;
    private String name;
    private String pttype;
    private String status;
    private String allcost;
    private String content;
    private String det;
    private String dis;
    private String dispry;
    private String scost;
    private String weight;
    private String weipry;

    /**
     * id, name, pttype and status are the fields with getters; each returns exactly what its
     * setter stored, or null if it was never set.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPttype() {
        return pttype;
    }

    public void setPttype(String pttype) {
        this.pttype = pttype;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Stores the value as given with no parsing; a value like "12.50" stays text.
     */
    public void setAllcost(String allcost) {
        this.allcost = allcost;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDet(String det) {
        this.det = det;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public void setDispry(String dispry) {
        this.dispry = dispry;
    }

    public void setScost(String scost) {
        this.scost = scost;
    }

    /**
     * weight is held as text like the rest, so a caller doing arithmetic must parse it.
     */
    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setWeipry(String weipry) {
        this.weipry = weipry;
    }
}
