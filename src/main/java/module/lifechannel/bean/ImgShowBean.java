/*
 * Holds one image string, readable only through getImg.
 */
package module.lifechannel.bean;

public class ImgShowBean {
    private String img;

    public String getImg() {
        return img;
    }
}
