/*
 * A generic two-layer envelope with read-only getters: success at the outer level, then a Body
 * holding flag, msg and a payload of type T.
 */
package com.lannotor.eyed.home.mine.entity;

/**
 * The car-wash partner's reply: {"success":…, "data":{"flag":1 done / 0 refused, "msg":…, "data":T}}.
 * The Data* classes of this package are its replies, each with its own T.
 */
public class WashResult<T> {
    /**
     * success and Body.flag are separate checks. A reply can succeed at this level while flag
     * reports a refusal, and getData returns null when no body was set.
     */
    private boolean success;
    private Body<T> data;

    public boolean isSuccess() {
        return success;
    }

    public Body<T> getData() {
        return data;
    }

    public static class Body<T> {
        private int flag;
        private String msg;
        private T data;

        public int getFlag() {
            return flag;
        }

        public String getMsg() {
            return msg;
        }

        public T getData() {
            return data;
        }
    }
}
