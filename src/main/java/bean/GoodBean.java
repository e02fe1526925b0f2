/*
 * Holds one goods line as six Strings, with cost and oldcost kept as text.
 */
package bean;

public class GoodBean {
    private String cost;
    private String count;
    private String ggname;
    private String img;
    private String name;
    private String oldcost;

    /**
     * Plain accessors with no parsing, so comparing cost and oldcost as numbers is left to
     * callers.
     */
    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getGgname() {
        return ggname;
    }

    public void setGgname(String ggname) {
        this.ggname = ggname;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOldcost() {
        return oldcost;
    }

    public void setOldcost(String oldcost) {
        this.oldcost = oldcost;
    }
}
