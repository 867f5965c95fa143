/*
 * Models the cart reply as a list of CartGoods, each a goods line held as strings plus a local
 * select flag. Each line is Parcelable so it can be put into an Intent or Bundle. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR
 * rebuilds single lines and arrays. Numbers stay text, so callers such as ShopCarAdapter parse
 * them when they bind.
 */
package com.lannotor.eyed.version3.view.shop.entity;

import com.lannotor.eyed.version3.view.campaign.entity.CommenResult;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The cart reply (v3/goods/getUserCart): code, msg and the cart's goods. A goods line travels
 * between screens as a Parcelable; price is in cents, num the count, both as text.
 */
public class CartGoodsData extends CommenResult {
    /**
     * Null when the reply carries no list; callers must check it before taking the size or handing
     * it to an adapter.
     */
    private List<CartGoods> result;

    public List<CartGoods> getResult() {
        return result;
    }

    public void setResult(List<CartGoods> result) {
        this.result = result;
    }

    /**
     * Static nested, so lines can be built and parcelled without a CartGoodsData.
     */
    public static class CartGoods implements Parcelable {
        private String cartId;
        private String goodsId;
        private String goodsName;
        private String goodsProperty;
        private String num;
        private String price;
        private String photo;
        private String userId;
        /**
         * Read by ShopCarAdapter to set the row's check box; false unless set.
         */
        private boolean select;

        public String getCartId() {
            return cartId;
        }

        public void setCartId(String cartId) {
            this.cartId = cartId;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getGoodsProperty() {
            return goodsProperty;
        }

        public void setGoodsProperty(String goodsProperty) {
            this.goodsProperty = goodsProperty;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        /**
         * The no-argument constructor, besides the Parcel one, lets a line be built empty and
         * filled through its setters.
         */
        public CartGoods() {
        }

        /**
         * Reads the fields in the same order writeToParcel writes them. Adding or moving a field
         * needs the same change in both, or values land in the wrong fields.
         */
        protected CartGoods(Parcel in) {
            cartId = in.readString();
            goodsId = in.readString();
            goodsName = in.readString();
            goodsProperty = in.readString();
            num = in.readString();
            price = in.readString();
            photo = in.readString();
            userId = in.readString();
            // select travels as a byte, 1 for true and 0 for false; any non-zero byte reads back
            // as true.
            select = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(cartId);
            dest.writeString(goodsId);
            dest.writeString(goodsName);
            dest.writeString(goodsProperty);
            dest.writeString(num);
            dest.writeString(price);
            dest.writeString(photo);
            dest.writeString(userId);
            dest.writeByte((byte) (select ? 1 : 0));
        }

        @Override
        public int describeContents() {
            // 0 means the flattened line holds no file descriptors.
            return 0;
        }

        /**
         * Android finds the field by this exact name when it unparcels a line, so it must stay
         * public, static and named CREATOR.
         */
        public static final Creator<CartGoods> CREATOR = new Creator<CartGoods>() {
            @Override
            public CartGoods createFromParcel(Parcel in) {
                return new CartGoods(in);
            }

            @Override
            public CartGoods[] newArray(int size) {
                return new CartGoods[size];
            }
        };
    }
}
