package com.zensator.bean;

import java.util.Objects;

/**
 * One city of the picker list: its id, name, pinyin (the sort key) and whether it is a hot city.
 * Two cities are the same when id and name are.
 */
public class CityBean {
    private final int id;
    private final String name;
    private final String pinyin;
    private final boolean isHot;

    public CityBean(int id, String name, String pinyin, boolean isHot) {
        this.id = id;
        this.name = name;
        this.pinyin = pinyin;
        this.isHot = isHot;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public boolean isHot() {
        return isHot;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CityBean)) {
            return false;
        }
        CityBean other = (CityBean) o;
        return id == other.id && Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name);
    }
}
