/*
 * Holds one finished parking stay as eight strings and makes it Parcelable so it can be passed
 * between Android components. writeToParcel and the Parcel constructor must keep the same field
 * order, because a Parcel is read back in the order it was written. Android rebuilds the object
 * through the CREATOR field.
 */
package com.lannotor.eyed.home.mine.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** A finished mall-parking stay; totalTime is "hours-minutes". */
public class StopHistoryData implements Parcelable {
    /**
     * id and orderId are separate strings, and nothing here links them.
     */
    private String id;
    private String orderId;
    private String carNumber;
    private String parkName;
    private String startTime;
    private String stopTime;
    /**
     * Read as hours-minutes: "2-15" is two hours and fifteen minutes, got by splitting on the dash
     * and parsing both parts.
     */
    private String totalTime;
    /**
     * The fee as text, with no unit fixed here; parse it before adding stays together.
     */
    private String amount;

    public StopHistoryData() {
    }

    protected StopHistoryData(Parcel in) {
        // The order must match writeToParcel exactly. Swapping two lines here would silently swap
        // neighbouring fields, such as startTime and stopTime, after a round trip.
        id = (String) in.readValue(null);
        orderId = (String) in.readValue(null);
        carNumber = (String) in.readValue(null);
        parkName = (String) in.readValue(null);
        startTime = (String) in.readValue(null);
        stopTime = (String) in.readValue(null);
        totalTime = (String) in.readValue(null);
        amount = (String) in.readValue(null);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(orderId);
        dest.writeValue(carNumber);
        dest.writeValue(parkName);
        dest.writeValue(startTime);
        dest.writeValue(stopTime);
        dest.writeValue(totalTime);
        dest.writeValue(amount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StopHistoryData> CREATOR = new Creator<StopHistoryData>() {
        @Override
        public StopHistoryData createFromParcel(Parcel in) {
            return new StopHistoryData(in);
        }

        @Override
        public StopHistoryData[] newArray(int size) {
            return new StopHistoryData[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
