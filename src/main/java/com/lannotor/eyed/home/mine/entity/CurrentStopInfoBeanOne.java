package com.lannotor.eyed.home.mine.entity;

/** One current mall-parking order with its fee (v3/wallet/getMallparkingInfo). */
public class CurrentStopInfoBeanOne {
    private String code;
    private String msg;
    private CurrentStopInfo result;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public CurrentStopInfo getResult() {
        return result;
    }
}
