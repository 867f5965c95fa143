/*
 * Base holder for list rows: subclasses add their own fields, while list code can handle any of
 * them through these four getters and setters.
 */
package com.lannotor.eyed.home.mine.entity;

/**
 * One row of a list of people or circles: id, name, image (iv) and a line of info. The rows that
 * carry more (a count, a status, a tick) extend it.
 */
public class RowData {
    /**
     * All four fields start as null, so a row shown before it is filled needs a null check on
     * each.
     */
    private String id;
    private String name;
    private String iv;
    private String info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIv() {
        return iv;
    }

    public void setIv(String iv) {
        this.iv = iv;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
