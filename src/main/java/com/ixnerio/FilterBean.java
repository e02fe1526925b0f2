/*
 * Read-only holder of a single name, with no setter.
 */
package com.ixnerio;

public class FilterBean {
    private String name;

    public String getName() {
        return name;
    }
}
