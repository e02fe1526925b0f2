/*
 * Holds a note's concet text and an id; the id can be set but has no getter here.
 */
package bean;

public class NotesBean {
    private String concet;
    private String id;

    public String getConcet() {
        return concet;
    }

    public void setConcet(String concet) {
        this.concet = concet;
    }

    public void setId(String id) {
        this.id = id;
    }
}
