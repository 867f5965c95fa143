/*
 * Wraps a list of StopHistoryData records in result beside CommenResult's own fields; it has no
 * setter, and a missing list reads as null.
 */
package com.lannotor.eyed.home.mine.entity;

import com.lannotor.eyed.version3.view.campaign.entity.CommenResult;

import java.util.List;

/** The mall-parking history (v3/wallet/findUsersCarParkInfo). */
public class StopHistoryDataBean extends CommenResult {
    private List<StopHistoryData> result;

    public List<StopHistoryData> getResult() {
        return result;
    }
}
