/*
 * Holds an employee's name, readable only through its getter.
 */
package com.talrinor.app.fragmentdesign.sitetasksfragment.models;

public class Employee {
    private String name;

    public String getName() {
        return name;
    }
}
