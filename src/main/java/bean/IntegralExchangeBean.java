/*
 * Holds one exchange entry as five strings whose getters and setters store and return values
 * unchanged.
 */
package bean;

public class IntegralExchangeBean {
    private String id;
    private String img;
    /**
     * score and stock are kept as text; arithmetic or comparison on them needs parsing first, and
     * Integer.parseInt throws on a null or non-numeric value.
     */
    private String score;
    private String stock;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
