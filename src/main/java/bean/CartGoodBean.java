/*
 * Holds one cart line. count, goodscatid, goodscxnum and goodstock are ints that start at 0, while
 * price and the ids are Strings that start as null.
 */
package bean;

public class CartGoodBean {
    /**
     * An int quantity, unlike the String count in GoodBean and CartListBean, so values moved
     * between these beans need conversion.
     */
    private int count;
    private String format;
    private String formatId;
    private String goodId;
    private int goodscatid;
    private String goodscx;
    /**
     * goodscxnum and goodstock default to 0 when never set, which is indistinguishable from a real
     * zero.
     */
    private int goodscxnum;
    private int goodstock;
    private String name;
    /**
     * price is text, so totals built from it need a parse for each line.
     */
    private String price;
    private String shopId;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getFormatId() {
        return formatId;
    }

    public void setFormatId(String formatId) {
        this.formatId = formatId;
    }

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public int getGoodscatid() {
        return goodscatid;
    }

    public void setGoodscatid(int goodscatid) {
        this.goodscatid = goodscatid;
    }

    public String getGoodscx() {
        return goodscx;
    }

    public void setGoodscx(String goodscx) {
        this.goodscx = goodscx;
    }

    public int getGoodscxnum() {
        return goodscxnum;
    }

    public void setGoodscxnum(int goodscxnum) {
        this.goodscxnum = goodscxnum;
    }

    public int getGoodstock() {
        return goodstock;
    }

    public void setGoodstock(int goodstock) {
        this.goodstock = goodstock;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
