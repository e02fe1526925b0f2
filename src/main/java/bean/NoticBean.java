/*
 * Holds one notice as five strings, each with an accessor pair that stores and returns the value
 * unchanged.
 */
package bean;

public class NoticBean {
    private String img;
    private String name;
    private String content;
    private String id;
    private String time;

    /**
     * img and name use capitalised GetX/SetX method names, so callers must use these exact
     * spellings; content, id and time use lowercase getX/setX.
     */
    public String GetImg() {
        return img;
    }

    public void SetImg(String img) {
        this.img = img;
    }

    public String GetName() {
        return name;
    }

    public void SetName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
