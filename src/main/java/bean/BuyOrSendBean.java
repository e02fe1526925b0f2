/*
 * Holds one item of a list as Strings. des, id, imgurl and title have getters and setters, while
 * isnotsee and orderid only have setters, so their values cannot be read back through this class.
 */
package bean;

public class BuyOrSendBean {
    private String des;
    private String id;
    private String imgurl;
    private String title;
    private String isnotsee;
    private String orderid;

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIsnotsee(String isnotsee) {
        this.isnotsee = isnotsee;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
