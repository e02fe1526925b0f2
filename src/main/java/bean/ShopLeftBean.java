/*
 * Mutable record for an entry with a parent_id link and a list of ids added one at a time through
 * addChildlistcat.
 */
package bean;

import java.util.ArrayList;
import java.util.List;

public class ShopLeftBean {
    /**
     * Created empty rather than null, so getChidlistcat returns a list until something replaces
     * the field; typed as Object although addChildlistcat only adds Strings.
     */
    private List<Object> chidlistcat = new ArrayList<Object>();
    private String id;
    private String img;
    private String name;
    private String parent_id;
    private String is_zc;
    private String type;

    /**
     * Returns the live list, so additions made through it and through addChildlistcat land in the
     * same place.
     */
    public List<Object> getChidlistcat() {
        return chidlistcat;
    }

    /**
     * Appends with no duplicate check; adding "5" twice leaves two "5" entries.
     */
    public void addChildlistcat(String id) {
        chidlistcat.add(id);
    }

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public void setIs_zc(String is_zc) {
        this.is_zc = is_zc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
