/*
 * Describes one purchasable card as code, price and count strings plus a selection flag.
 */
package com.lannotor.eyed.home.mine.entity;

/** A wash card on sale in the old card shop; price in cents. */
public class WashCardInfo {
    private String code;
    private String price;
    private String count;
    /**
     * The only non-text field; it starts false and changes only through setSelected, while the
     * string fields hold the card's data exactly as given.
     */
    private boolean selected;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
