package com.lannotor.eyed.home.mine.entity;

import java.util.List;

/** The current mall-parking orders (v3/wallet/findMallparkingInfos). */
public class CurrentStopInfoBean {
    private String code;
    private String msg;
    private List<CurrentStopInfo> result;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<CurrentStopInfo> getResult() {
        return result;
    }
}
