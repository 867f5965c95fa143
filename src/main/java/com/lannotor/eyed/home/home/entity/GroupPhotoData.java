/*
 * Holds a reply code and a list of path strings. There are no setters, so both stay null unless
 * written by reflection.
 */
package com.lannotor.eyed.home.home.entity;

import java.util.List;

/**
 * Reply of listGroupImages.do: a group's pictures (their paths).
 */
public class GroupPhotoData {
    private String code;
    private List<String> result;

    public String getCode() {
        return code;
    }

    public List<String> getResult() {
        return result;
    }
}
