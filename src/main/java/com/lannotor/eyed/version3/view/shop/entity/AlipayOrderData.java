/*
 * Wraps the order number and signed text in a nested Result under the common reply base type.
 * result stays null until it is set or the reply fills it.
 */
package com.lannotor.eyed.version3.view.shop.entity;

import com.lannotor.eyed.version3.view.campaign.entity.CommenResult;

/**
 * An order made for Alipay (v3/goods/produceGoodsOrder, payType 1): its number and the signed
 * order text handed to the Alipay SDK.
 */
public class AlipayOrderData extends CommenResult {
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Plain strings with no checks; either one is null when it is not set.
     */
    public static class Result {
        private String orderNo;
        private String sign;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
