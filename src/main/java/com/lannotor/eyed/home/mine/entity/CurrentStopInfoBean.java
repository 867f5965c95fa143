/*
 * Adds to the shared reply wrapper a list of CurrentStopInfo orders, which stays null unless the
 * reply fills it.
 */
package com.lannotor.eyed.home.mine.entity;

import com.lannotor.eyed.version3.view.campaign.entity.CommenResult;

import java.util.List;

/** The current mall-parking orders (v3/wallet/findMallparkingInfos). */
public class CurrentStopInfoBean extends CommenResult {
    private List<CurrentStopInfo> result;

    public List<CurrentStopInfo> getResult() {
        return result;
    }
}
