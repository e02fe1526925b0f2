/*
 * Stores three independent strings, count, img and name; count is text, so compared as strings
 * "10" sorts before "9".
 */
package bean;

public class Imagetype {
    private String count;
    private String img;
    private String name;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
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
}
