/*
 * Holds one balance entry as four Strings with plain getters and setters; addtime and result are
 * kept as text with no date or number parsing.
 */
package bean;

public class BalanceParticularBean {
    private String addtime;
    private String result;
    private String title;
    private String type;

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
