package com.lannotor.eyed.home.mine.entity;

/** One mall-parking stay (v3/wallet/getUsersCarParkInfo). */
public class StopInfoDetail {
    private String code;
    private String msg;
    private StopHistoryData result;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public StopHistoryData getResult() {
        return result;
    }
}
