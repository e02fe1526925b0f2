/*
 * Mutable record of five Strings and one boolean, isselected, which starts false; each setter
 * stores its value unchanged.
 */
package bean;

public class ShoptypeBean {
    private String id;
    private boolean isselected;
    private String num;
    private String parent_id;
    private String zclogo;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Each record holds its own flag, so setting one true leaves every other record's flag as it
     * was.
     */
    public boolean getIsselected() {
        return isselected;
    }

    public void setIsselected(boolean isselected) {
        this.isselected = isselected;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getZclogo() {
        return zclogo;
    }

    public void setZclogo(String zclogo) {
        this.zclogo = zclogo;
    }

    /**
     * Accessors use lowercase getname and setname, so code looking for getName on this type won't
     * find them.
     */
    public String getname() {
        return name;
    }

    public void setname(String name) {
        this.name = name;
    }
}
