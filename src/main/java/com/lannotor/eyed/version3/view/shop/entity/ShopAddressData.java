/*
 * Models the address book reply as a list of ShopAddress entries, each a receiver with name, phone
 * and a province, city, district and street address. Entries are Parcelable so a chosen address
 * can move between screens, for example from the address list back to an order. The Parcel
 * constructor and writeToParcel must keep the same field order and types.
 */
package com.lannotor.eyed.version3.view.shop.entity;

import com.lannotor.eyed.version3.view.campaign.entity.CommenResult;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The address book reply (v3/goods/findReceiverInfo). An address travels between screens as a
 * Parcelable; defaultChoose 1 marks the default address.
 */
public class ShopAddressData extends CommenResult {
    /**
     * Null when the reply has no addresses; callers must tell that apart from an empty list before
     * counting.
     */
    private List<ShopAddress> result;

    public List<ShopAddress> getResult() {
        return result;
    }

    public void setResult(List<ShopAddress> result) {
        this.result = result;
    }

    /**
     * Static nested, so addresses can be built, edited and parcelled without a reply object.
     */
    public static class ShopAddress implements Parcelable {
        private String id;
        private String receiverName;
        private String receiverPhone;
        private String province;
        private String city;
        private String district;
        private String address;
        /**
         * int, so it is 0 when absent and only an explicit 1 marks the default.
         */
        private int defaultChoose;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getReceiverName() {
            return receiverName;
        }

        public void setReceiverName(String receiverName) {
            this.receiverName = receiverName;
        }

        public String getReceiverPhone() {
            return receiverPhone;
        }

        public void setReceiverPhone(String receiverPhone) {
            this.receiverPhone = receiverPhone;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getDefaultChoose() {
            return defaultChoose;
        }

        public void setDefaultChoose(int defaultChoose) {
            this.defaultChoose = defaultChoose;
        }

        /**
         * The empty constructor lets a new address be filled through its setters before it is
         * saved.
         */
        public ShopAddress() {
        }

        /**
         * Reads seven strings, then an int, in exactly the order writeToParcel writes them.
         */
        protected ShopAddress(Parcel in) {
            id = in.readString();
            receiverName = in.readString();
            receiverPhone = in.readString();
            province = in.readString();
            city = in.readString();
            district = in.readString();
            address = in.readString();
            // readInt pairs with writeInt; as the last field it reads wrongly if any earlier
            // string is added or moved on only one side.
            defaultChoose = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(receiverName);
            dest.writeString(receiverPhone);
            dest.writeString(province);
            dest.writeString(city);
            dest.writeString(district);
            dest.writeString(address);
            dest.writeInt(defaultChoose);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android looks this up by the exact name CREATOR to rebuild an address from a Bundle or
         * Intent.
         */
        public static final Creator<ShopAddress> CREATOR = new Creator<ShopAddress>() {
            @Override
            public ShopAddress createFromParcel(Parcel in) {
                return new ShopAddress(in);
            }

            @Override
            public ShopAddress[] newArray(int size) {
                // Returns an array of nulls for the caller to fill.
                return new ShopAddress[size];
            }
        };
    }
}
