/*
 * Read-only holder for one good's id, name, img, cost and sellcount, all kept as strings;
 * SameCityInnerAdapter displays every field except id.
 */
package module.lifechannel.bean;

public class LCGoodBean {
    private String id;
    private String name;
    private String img;
    private String cost;
    private String sellcount;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getCost() {
        return cost;
    }

    public String getSellcount() {
        return sellcount;
    }
}
