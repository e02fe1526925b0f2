/*
 * Carries the data for a share action: title, description, logo and link, plus the key and app id
 * strings under the qq and wx prefixes. Every field has a plain getter and setter with no checks,
 * and each starts as null until it is set.
 */
package module.lifechannel.bean;

public class ShareBean {
    private String title;
    private String descr;
    private String logo;

    public String getQqsharekey() {
        return qqsharekey;
    }

    public void setQqsharekey(String qqsharekey) {
        this.qqsharekey = qqsharekey;
    }

    private String qqsharekey;
    public String getQqshareappid() {
        return qqshareappid;
    }

    public void setQqshareappid(String qqshareappid) {
        this.qqshareappid = qqshareappid;
    }

    private String qqshareappid;

    public String getWxsharekey() {
        return wxsharekey;
    }

    public void setWxsharekey(String wxsharekey) {
        this.wxsharekey = wxsharekey;
    }

    private String wxsharekey;
public String getWxshareappid() {
        return wxshareappid;
    }

    public void setWxshareappid(String wxshareappid) {
        this.wxshareappid = wxshareappid;
    }

    private String wxshareappid;
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
