/*
 * Holds one history record as four strings, each settable and readable with no validation and no
 * default other than null.
 */
package bean;

public class IntegralHistroyBean {
    /**
     * The time stays as whatever text was stored; nothing here parses it or checks its format.
     */
    private String addtime;
    private String score;
    private String status;
    private String title;

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
