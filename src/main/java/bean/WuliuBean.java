/*
 * Read-only pair of context and ftime strings, null until set.
 */
package bean;

public class WuliuBean {
    private String context;
    private String ftime;

    public String getContext() {
        return context;
    }

    public String getFtime() {
        return ftime;
    }
}
