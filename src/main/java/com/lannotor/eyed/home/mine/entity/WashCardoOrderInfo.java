/*
 * A two-level reply: success flags the call, and the order string sits in data.result. getData
 * returns null when the reply had no data object, so check it before calling getResult.
 */
package com.lannotor.eyed.home.mine.entity;

/** The wash partner's Alipay order for a wash card: data.result is the order string for the Alipay SDK. */
public class WashCardoOrderInfo {
    private boolean success;
    private Data data;

    public boolean isSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String result;

        public String getResult() {
            return result;
        }
    }
}
