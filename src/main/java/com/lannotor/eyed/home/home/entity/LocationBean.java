/*
 * Holds a place as five address strings, a phone, an email and coordinates as doubles. Nothing is
 * validated, and the coordinates default to 0.0, so a bean whose setters were never called points
 * at latitude 0.0, longitude 0.0 rather than at no place.
 */
package com.lannotor.eyed.home.home.entity;

/**
 * A place handed to the map apps: address parts, contacts and coordinates.
 */
public class LocationBean {
    private String country;
    private String state;
    private String city;
    private String address;
    private String location;
    /**
     * tel and email stay null unless set; nothing here requires either one.
     */
    private String tel;
    private String email;
    /**
     * Primitive double, so "not set" cannot be told apart from a real 0.0. A caller that needs
     * that difference must track it itself.
     */
    private double latitude;
    private double longitude;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

}
