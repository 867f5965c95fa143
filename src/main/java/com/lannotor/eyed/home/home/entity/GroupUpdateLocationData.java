/*
 * Holds one place row offered as a group location: six address strings, coordinates as strings and
 * a selected flag. Nothing is parsed or checked, so a row may lack coordinates or carry text that
 * is not a number.
 */
package com.lannotor.eyed.home.home.entity;

/**
 * A place (POI) row offered when setting a group's location.
 */
public class GroupUpdateLocationData {
    private String name;
    private String country;
    private String state;
    private String city;
    /**
     * Kept apart from address and name; nothing here builds one from the others.
     */
    private String location;
    private String address;
    /**
     * Stored as text, while LocationBean keeps doubles. Moving a row across needs
     * Double.parseDouble, which throws on null or non-numeric text; for example "121.47" parses to
     * 121.47.
     */
    private String longitude;
    private String latitude;
    /**
     * False until set; nothing here clears the other rows, so keeping one selection is left to the
     * list that holds these rows.
     */
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
