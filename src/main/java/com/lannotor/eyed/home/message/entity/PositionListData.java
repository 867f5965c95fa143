/*
 * Holds one picker row: the name and address to show and the Baidu map LatLng used to place it,
 * all set by the caller with no checks.
 */
package com.lannotor.eyed.home.message.entity;

import com.baidu.mapapi.model.LatLng;

/**
 * A place in the location picker.
 */
public class PositionListData {
    private String name;
    private String address;
    /**
     * Baidu map coordinates; null until setLocation runs, so readers must check before use.
     */
    private LatLng location;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

}
