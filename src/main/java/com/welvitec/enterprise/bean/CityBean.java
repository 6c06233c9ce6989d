/*
 * Plain holder for an area entry. CityFragment builds one by hand for its 全省 row, setting both id
 * and fId to the province id.
 */
package com.welvitec.enterprise.bean;

/**
 * A province, city or county entry; fId is the id of the parent.
 */
public class CityBean {

    private String id;
    private String fId;
    /**
     * The name is what CityFragment's grid shows and passes on as the title.
     */
    private String name;
    private String show;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getfId() {
        return fId;
    }

    public void setfId(String fId) {
        this.fId = fId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }
}
