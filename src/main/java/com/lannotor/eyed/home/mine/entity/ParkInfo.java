/*
 * Fields are public and read or written directly, with no accessors. money is a double, so 0.1
 * plus 0.2 does not print as 0.3 without formatting.
 */
package com.lannotor.eyed.home.mine.entity;

/**
 * A plate's current parking: where, since when, how long ("hours-minutes"), the fee so far and
 * whether the car is locked; message is set instead when the plate is not parked.
 */
public class ParkInfo {
    public String message;
    public String licenseNumber;
    public String parkName;
    public String totalTime;
    public String startTime;
    public String parkid;
    public boolean lock;
    public double money;
}
