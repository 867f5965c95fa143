/*
 * Holds one wallet bank card (bank name, card image address, card type and number) and makes it
 * Parcelable so it can be passed between Android components. writeToParcel and the Parcel
 * constructor must handle the four fields in the same order, because a Parcel is read back in the
 * order it was written.
 */
package com.lannotor.eyed.home.mine.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** A bank card of the wallet. */
public class BankCardData implements Parcelable {
    private String bankName;
    private String cardImageUrl;
    private String cardType;
    private String cardNumber;

    public BankCardData() {
    }

    protected BankCardData(Parcel in) {
        // Reads the fields in the order writeToParcel wrote them. A null class loader is enough
        // for String values, and a field written as null comes back as null.
        bankName = (String) in.readValue(null);
        cardImageUrl = (String) in.readValue(null);
        cardType = (String) in.readValue(null);
        cardNumber = (String) in.readValue(null);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(bankName);
        dest.writeValue(cardImageUrl);
        dest.writeValue(cardType);
        dest.writeValue(cardNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by its exact name, CREATOR, to rebuild the object, so it must stay
     * public, static and named as it is.
     */
    public static final Creator<BankCardData> CREATOR = new Creator<BankCardData>() {
        @Override
        public BankCardData createFromParcel(Parcel in) {
            return new BankCardData(in);
        }

        @Override
        public BankCardData[] newArray(int size) {
            return new BankCardData[size];
        }
    };

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardImageUrl() {
        return cardImageUrl;
    }

    public void setCardImageUrl(String cardImageUrl) {
        this.cardImageUrl = cardImageUrl;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }
}
