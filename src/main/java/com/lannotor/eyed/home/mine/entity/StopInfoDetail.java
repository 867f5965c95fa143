/*
 * Same shape as the history bean, but result holds a single StopHistoryData, and getResult returns
 * null when none was set.
 */
package com.lannotor.eyed.home.mine.entity;

import com.lannotor.eyed.version3.view.campaign.entity.CommenResult;

/** One mall-parking stay (v3/wallet/getUsersCarParkInfo). */
public class StopInfoDetail extends CommenResult {
    private StopHistoryData result;

    public StopHistoryData getResult() {
        return result;
    }
}
