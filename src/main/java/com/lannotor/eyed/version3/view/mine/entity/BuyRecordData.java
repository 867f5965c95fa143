/*
 * Holds one response as success plus a Data wrapper whose result list carries the records, so
 * records are reached as getData().getResult(). Every member has a getter only.
 */
package com.lannotor.eyed.version3.view.mine.entity;

import java.util.List;

/** Bought VIP wash cards or their uses (app/memberCard/queryAllCardByMemId, queryUsingCard); times in ms. */
public class BuyRecordData {
    private boolean success;
    private Data data;

    /**
     * Named getSuccess, while the other wash-card classes use isSuccess.
     */
    public boolean getSuccess() {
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

        public static class Result {
            private String msg;
            private long startTime;
            private long endTime;
            private String plateNo;
            /**
             * price stays a String, so any arithmetic needs parsing wherever it is read.
             */
            private String price;

            public String getMsg() {
                return msg;
            }

            public long getStartTime() {
                return startTime;
            }

            public long getEndTime() {
                return endTime;
            }

            public String getPlateNo() {
                return plateNo;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
