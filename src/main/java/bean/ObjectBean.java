/*
 * Exposes six strings, name1 to name6, through getters only; with no setters or constructor
 * nothing here assigns them, so each returns null until written from outside.
 */
package bean;

public class ObjectBean {
    private String name1;
    private String name2;
    private String name3;
    private String name4;
    private String name5;
    private String name6;

    public String getName1() {
        return name1;
    }

    public String getName2() {
        return name2;
    }

    public String getName3() {
        return name3;
    }

    public String getName4() {
        return name4;
    }

    public String getName5() {
        return name5;
    }

    public String getName6() {
        return name6;
    }
}
