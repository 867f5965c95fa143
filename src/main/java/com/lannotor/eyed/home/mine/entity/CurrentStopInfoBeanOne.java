/*
 * Like the list reply, but result holds a single CurrentStopInfo, which is null unless the reply
 * fills it.
 */
package com.lannotor.eyed.home.mine.entity;

import com.lannotor.eyed.version3.view.campaign.entity.CommenResult;

/** One current mall-parking order with its fee (v3/wallet/getMallparkingInfo). */
public class CurrentStopInfoBeanOne extends CommenResult {
    private CurrentStopInfo result;

    public CurrentStopInfo getResult() {
        return result;
    }
}
