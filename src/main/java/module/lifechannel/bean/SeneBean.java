/*
 * Holder for four string fields: detnum, img, name and type. Only type has a setter, so it is the
 * one value callers can change after creation.
 */
package module.lifechannel.bean;

public class SeneBean {
    private String detnum;
    private String img;
    private String name;
    private String type;

    public String getDetnum() {
        return detnum;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
