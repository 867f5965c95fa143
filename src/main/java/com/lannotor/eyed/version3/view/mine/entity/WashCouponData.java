/*
 * Mirrors a doubly nested response: the outer success and data, then flag, msg and the coupon
 * list, so the coupons are reached as getData().getData(). All fields are read-only through
 * getters.
 */
package com.lannotor.eyed.version3.view.mine.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/** The user's wash coupons (app/gift/getWashCouponList). */
public class WashCouponData {
    private boolean success;
    private DataBeanX data;

    public boolean isSuccess() {
        return success;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        /**
         * flag and msg are kept as given and are not checked here.
         */
        private int flag;
        private String msg;
        private List<WashCoupon> data;

        public int getFlag() {
            return flag;
        }

        public String getMsg() {
            return msg;
        }

        public List<WashCoupon> getData() {
            return data;
        }

        /**
         * A coupon: used 0 usable, 1 used, 2 expired (also its row type in the card bag);
         * couponPrice in cents; expiryTimestamp in ms, 0 for no limit.
         */
        public static class WashCoupon implements MultiItemEntity {
            private String id;
            private String transNo;
            private int used;
            /**
             * For example, a couponPrice of 1500 cents is 15.00, and an expiryTimestamp of 0 must
             * be treated as no limit before any comparison with the current time.
             */
            private long couponPrice;
            private long expiryTimestamp;
            private String siteName;
            private String plateNo;

            /**
             * Returns used unchanged, so the row type and the coupon's state can never disagree.
             */
            @Override
            public int getItemType() {
                return used;
            }

            public String getId() {
                return id;
            }

            public String getTransNo() {
                return transNo;
            }

            public int getUsed() {
                return used;
            }

            public long getCouponPrice() {
                return couponPrice;
            }

            public long getExpiryTimestamp() {
                return expiryTimestamp;
            }

            public String getSiteName() {
                return siteName;
            }

            public String getPlateNo() {
                return plateNo;
            }
        }
    }
}
