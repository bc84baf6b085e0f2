/*
 * Holds an id, a name and a next-level flag for one location entry, with int constants numbering
 * the location kinds from 0 to 3.
 */
package com.solveza.kkb.entity;

public class LocalEntity {

    public static final int T_PROVINCE = 0;
    public static final int T_CITY = 1;
    public static final int T_AREA = 2;
    public static final int T_BAIDU = 3;

    private String id;

    private String name;

    /**
     * Its setter is setNext, matching the isNext getter.
     */
    private boolean isNext;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isNext() {
        return isNext;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNext(boolean isNext) {
        this.isNext = isNext;
    }
}
