/*
 * Holds one record as eight strings; five have getter-setter pairs, while acount, addtype and
 * userid have only setters, so code reading through this class sees only addtime, content, result,
 * title and type.
 */
package bean;

public class IntergralParticularBean {
    private String addtime;
    private String content;
    private String result;
    private String title;
    private String type;
    /**
     * Values set on these three fields stay in the object, but no method of this class returns
     * them.
     */
    private String acount;
    private String addtype;
    private String userid;

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public void setAcount(String acount) {
        this.acount = acount;
    }

    public void setAddtype(String addtype) {
        this.addtype = addtype;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
