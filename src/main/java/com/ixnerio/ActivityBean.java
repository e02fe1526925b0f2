/*
 * Read-only holder of a logo URL and a name; it has no setters.
 */
package com.ixnerio;

public class ActivityBean {
    private String logoUrl;
    private String name;

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }
}
