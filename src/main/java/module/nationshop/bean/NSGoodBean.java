/*
 * Holder for one good in nine string fields, with cost, count and sellcount kept as strings. tag
 * is the only field with a starting value and a setter, so it reads "0" until changed, while the
 * other fields are null unless filled from outside these methods.
 */
package module.nationshop.bean;

public class NSGoodBean {
    private String cost;
    private String count;
    private String goodattr;
    private String id;
    private String img;
    private String name;
    private String sellcount;
    private String shopid;
    /**
     * Starts at "0", so getTag returns non-null until setTag is called with null.
     */
    private String tag = "0";

    public String getCost() {
        return cost;
    }

    public String getCount() {
        return count;
    }

    public String getGoodattr() {
        return goodattr;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getSellcount() {
        return sellcount;
    }

    public String getShopid() {
        return shopid;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
