/*
 * Pairs a type string with a list of HomeContentData items; the fields are package-private, so
 * code in this package can also reach them directly.
 */
package com.lannotor.eyed.version3.view.mine.entity;

import com.lannotor.eyed.version3.view.home.entity.HomeContentData;

import java.util.List;

public class TimeFlowType {
    String timeFlowType;
    List<HomeContentData> timeFlowsResp;

    public String getTimeFlowType() {
        return timeFlowType;
    }

    public void setTimeFlowType(String timeFlowType) {
        this.timeFlowType = timeFlowType;
    }

    public List<HomeContentData> getTimeFlowsResp() {
        return timeFlowsResp;
    }

    public void setTimeFlowsResp(List<HomeContentData> timeFlowsResp) {
        this.timeFlowsResp = timeFlowsResp;
    }
}
