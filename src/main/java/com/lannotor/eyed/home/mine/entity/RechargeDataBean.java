package com.lannotor.eyed.home.mine.entity;

import java.util.List;

/** The recharge offers (v3/wallet/getPayOfferList): pay at least min, get presenterMoney more; both in cents. */
public class RechargeDataBean {
    private String code;
    private String msg;
    private List<RechargeData> result;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<RechargeData> getResult() {
        return result;
    }

    /** One offer; id is what a recharge order names as its rechargeType. */
    public static class RechargeData {
        private String id;
        private int min;
        private int presenterMoney;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getMin() {
            return min;
        }

        public void setMin(int min) {
            this.min = min;
        }

        public int getPresenterMoney() {
            return presenterMoney;
        }

        public void setPresenterMoney(int presenterMoney) {
            this.presenterMoney = presenterMoney;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
