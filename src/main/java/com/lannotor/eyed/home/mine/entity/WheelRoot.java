/*
 * One province node: its name and its list of ChildsBean entries. setChilds stores the given list
 * itself, so later changes to that list show through getChilds.
 */
package com.lannotor.eyed.home.mine.entity;

import java.util.List;

/**
 * 地区表（assets/regions.json）的一个省：名称与其城市。
 */
public class WheelRoot {

    private String name;
    private List<ChildsBean> childs;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ChildsBean> getChilds() {
        return childs;
    }

    public void setChilds(List<ChildsBean> childs) {
        this.childs = childs;
    }
}
