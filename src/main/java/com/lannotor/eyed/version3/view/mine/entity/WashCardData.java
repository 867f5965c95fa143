/*
 * Holds one response as success plus a Data wrapper whose result list holds the cards, reached as
 * getData().getResult(). Every member has a getter only.
 */
package com.lannotor.eyed.version3.view.mine.entity;

import java.io.Serializable;
import java.util.List;

/** The VIP wash cards on sale (app/memberCard/queryCardConfig); price in yuan. */
public class WashCardData {
    private boolean success;
    private Data data;

    /**
     * Named isSuccess, while BuyRecordData uses getSuccess.
     */
    public boolean isSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Result> result;

        public List<Result> getResult() {
            return result;
        }

        /** A card: showCarNumber asks for the plate it is for. */
        public static class Result implements Serializable {
            private String configId;
            private String carName;
            private String msg;
            /**
             * price is a float, unlike the String prices in BuyRecordData and WashCouponSite.
             */
            private float price;
            private boolean showCarNumber;

            public String getConfigId() {
                return configId;
            }

            public String getCarName() {
                return carName;
            }

            public String getMsg() {
                return msg;
            }

            public float getPrice() {
                return price;
            }

            public boolean isShowCarNumber() {
                return showCarNumber;
            }
        }
    }
}
