/*
 * Holds one car-wash site: name, company, address, coordinates, prices, distance and operation
 * status. It can pass between screens inside a Parcel. The Parcel carries no field names, so
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order.
 * Prices and distance stay as strings.
 */
package com.lannotor.eyed.home.mine.activity.biadumap;

import android.os.Parcel;
import android.os.Parcelable;

/** A car-wash site on the map and in the site list. */
public class BaiDuDataItem implements Parcelable {
    private String address;
    private String companyName;
    /**
     * Latitude and longitud are primitive doubles, so they read as 0.0 until set.
     */
    private double latitude;
    private double longitud;
    private String name;
    private String price;
    private String discountPrice;
    private String distance;
    /**
     * Declared as Integer so it can be null when unset. writeValue and readValue carry that null
     * through the Parcel.
     */
    private Integer siteOperationStatus;

    public BaiDuDataItem() {
    }

    /**
     * Each readValue returns the boxed value written at the same step of writeToParcel. A field
     * added to only one of the two methods shifts every later value, and the casts then fail.
     */
    protected BaiDuDataItem(Parcel in) {
        address = (String) in.readValue(null);
        companyName = (String) in.readValue(null);
        // writeValue stored the double boxed as a Double, never as null, so unboxing it here
        // cannot fail.
        latitude = (Double) in.readValue(null);
        longitud = (Double) in.readValue(null);
        name = (String) in.readValue(null);
        price = (String) in.readValue(null);
        discountPrice = (String) in.readValue(null);
        distance = (String) in.readValue(null);
        siteOperationStatus = (Integer) in.readValue(null);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, which lets null strings and a null status come
        // back as null.
        dest.writeValue(address);
        dest.writeValue(companyName);
        dest.writeValue(latitude);
        dest.writeValue(longitud);
        dest.writeValue(name);
        dest.writeValue(price);
        dest.writeValue(discountPrice);
        dest.writeValue(distance);
        dest.writeValue(siteOperationStatus);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are flagged.
        return 0;
    }

    /**
     * Parcelable requires a public static field named CREATOR. The system calls it to rebuild
     * single items from a Parcel and to size arrays of them.
     */
    public static final Creator<BaiDuDataItem> CREATOR = new Creator<BaiDuDataItem>() {
        @Override
        public BaiDuDataItem createFromParcel(Parcel in) {
            return new BaiDuDataItem(in);
        }

        @Override
        public BaiDuDataItem[] newArray(int size) {
            return new BaiDuDataItem[size];
        }
    };

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public Integer getSiteOperationStatus() {
        return siteOperationStatus;
    }

    public void setSiteOperationStatus(Integer siteOperationStatus) {
        this.siteOperationStatus = siteOperationStatus;
    }
}
