/*
 * Carries the order response in three levels: the common result fields, then Result with the order
 * number, then WxData with the prepay fields. The pay request is reached as
 * getResult().getResult(). Either level is null when the response lacks it.
 */
package com.lannotor.eyed.version3.view.shop.entity;

import com.lannotor.eyed.version3.view.campaign.entity.CommenResult;

/**
 * An order made for WeChat pay (v3/goods/produceGoodsOrder, payType 3): its number and the
 * prepay request the WeChat SDK takes.
 */
public class WxOrderData extends CommenResult {
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result {
        /**
         * Held beside WxData, not inside it, so it is read as getResult().getOrderNo().
         */
        private String orderNo;
        /**
         * This field is also named result, like the outer one, so the two getResult() calls return
         * different types: Result outside, WxData inside.
         */
        private WxData result;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public WxData getResult() {
            return result;
        }

        public void setResult(WxData result) {
            this.result = result;
        }

        /**
         * Every prepay field, the timestamp included, is kept as a String and returned exactly as
         * set, with no parsing or checks; a missing one reads null.
         */
        public static class WxData {
            private String appid;
            private String partnerid;
            private String prepayid;
            private String noncestr;
            private String timestamp;
            private String sign;

            public String getAppid() {
                return appid;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public void setPartnerid(String partnerid) {
                this.partnerid = partnerid;
            }

            public String getPrepayid() {
                return prepayid;
            }

            public void setPrepayid(String prepayid) {
                this.prepayid = prepayid;
            }

            public String getNoncestr() {
                return noncestr;
            }

            public void setNoncestr(String noncestr) {
                this.noncestr = noncestr;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public void setTimestamp(String timestamp) {
                this.timestamp = timestamp;
            }

            public String getSign() {
                return sign;
            }

            public void setSign(String sign) {
                this.sign = sign;
            }
        }
    }
}
