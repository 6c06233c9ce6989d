/*
 * Holds a city's int id, its name and its districts as an AreaBean list; CityAdapter shows the
 * name as a row label.
 */
package com.welvitec.enterprise.wheel.bean;

import java.util.List;

/**
 * A city of cityTowns.json: {"id":<int>,"name":"<city>","child":[districts]}.
 */
public class CityBean {
    private int id;
    private String name;
    private List<AreaBean> child;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, or null if it was never set, so changes made through it are
     * seen by every holder.
     */
    public List<AreaBean> getChild() {
        return child;
    }

    public void setChild(List<AreaBean> child) {
        this.child = child;
    }
}
