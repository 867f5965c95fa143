/*
 * Holds the recharge offers: the shared reply wrapper plus a list of offers, each with an id, a
 * name and two int amounts.
 */
package com.lannotor.eyed.home.mine.entity;

import com.lannotor.eyed.version3.view.campaign.entity.CommenResult;

import java.util.List;

/** The recharge offers (v3/wallet/getPayOfferList): pay at least min, get presenterMoney more; both in cents. */
public class RechargeDataBean extends CommenResult {
    /**
     * Null until the reply fills it.
     */
    private List<RechargeData> result;

    public List<RechargeData> getResult() {
        return result;
    }

    /** One offer; id is what a recharge order names as its rechargeType. */
    public static class RechargeData {
        private String id;
        /**
         * With min 10000 and presenterMoney 2000, paying 100.00 brings an extra 20.00, since both
         * amounts are cents.
         */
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
