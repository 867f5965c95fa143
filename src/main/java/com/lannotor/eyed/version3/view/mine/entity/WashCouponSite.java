/*
 * A site record that can be passed between screens as a Parcelable. Every field goes through
 * writeValue and readValue, so the Strings and the three doubles are written with a type tag and
 * read back as objects. The read order in the Parcel constructor must match the write order in
 * writeToParcel exactly.
 */
package com.lannotor.eyed.version3.view.mine.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** A car-wash site where coupons are sold; price in cents, distance in metres. */
public class WashCouponSite implements Parcelable {
    private String address;
    private String code;
    private String companyName;
    private double latitude;
    private double longitud;
    private String name;
    private String price;
    private double distance;

    /**
     * Used when a site is built through its setters; all Strings stay null and all numbers stay 0
     * until set.
     */
    public WashCouponSite() {
    }

    /**
     * Reads in the same order that writeToParcel writes: address, code, companyName, latitude,
     * longitud, name, price, distance. Swapping two lines here without swapping them there gives
     * values to the wrong fields or fails a cast.
     */
    protected WashCouponSite(Parcel in) {
        address = (String) in.readValue(null);
        code = (String) in.readValue(null);
        companyName = (String) in.readValue(null);
        // The doubles were boxed when written, so readValue returns a Double that is unboxed here.
        // A primitive is never null, so this unboxing cannot meet a null.
        latitude = (Double) in.readValue(null);
        longitud = (Double) in.readValue(null);
        name = (String) in.readValue(null);
        price = (String) in.readValue(null);
        distance = (Double) in.readValue(null);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(address);
        dest.writeValue(code);
        dest.writeValue(companyName);
        dest.writeValue(latitude);
        dest.writeValue(longitud);
        dest.writeValue(name);
        dest.writeValue(price);
        dest.writeValue(distance);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so this is 0.
        return 0;
    }

    public static final Creator<WashCouponSite> CREATOR = new Creator<WashCouponSite>() {
        @Override
        public WashCouponSite createFromParcel(Parcel in) {
            return new WashCouponSite(in);
        }

        @Override
        public WashCouponSite[] newArray(int size) {
            return new WashCouponSite[size];
        }
    };

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
