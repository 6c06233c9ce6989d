package com.welvitec.enterprise.wheel.bean;

import java.util.List;

/**
 * A province of cityTowns.json: {"name":"<province>","child":[cities]}. Callers read the fields.
 */
public class RegionJson {
    public String name;
    public List<CityBean> child;
}
