package com.lannotor.eyed.home.mine.entity;

import java.util.List;

/** The mall-parking history (v3/wallet/findUsersCarParkInfo). */
public class StopHistoryDataBean {
    private String code;
    private String msg;
    private List<StopHistoryData> result;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<StopHistoryData> getResult() {
        return result;
    }
}
