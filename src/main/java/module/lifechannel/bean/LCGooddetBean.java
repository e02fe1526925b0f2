/*
 * Read-only holder for one good's detail in twelve string fields: cost, count, id, instro,
 * is_book, msjcost, name, sellcount, shopid, title, validend and validstart. There are no setters
 * and no initial values, so each getter returns null unless the field was filled from outside
 * these methods. Numbers and flags stay strings here, so callers must parse them.
 */
package module.lifechannel.bean;

public class LCGooddetBean {
    private String cost;
    private String count;
    private String id;
    private String instro;
    private String is_book;
    private String msjcost;
    private String name;
    private String sellcount;
    private String shopid;
    private String title;
    private String validend;
    private String validstart;

    public String getCost() {
        return cost;
    }

    public String getCount() {
        return count;
    }

    public String getId() {
        return id;
    }

    public String getInstro() {
        return instro;
    }

    public String getIs_book() {
        return is_book;
    }

    public String getMsjcost() {
        return msjcost;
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

    public String getTitle() {
        return title;
    }

    public String getValidend() {
        return validend;
    }

    public String getValidstart() {
        return validstart;
    }
}
