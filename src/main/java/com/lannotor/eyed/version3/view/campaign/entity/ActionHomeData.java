/*
 * Adds only the result object to the code and msg of CommenResult; result stays null when the
 * reply carries none.
 */
package com.lannotor.eyed.version3.view.campaign.entity;

/**
 * The reply of v3/activity/list/bannerById: a campaign's home data.
 */
public class ActionHomeData extends CommenResult {

    private ActionHome result;

    public ActionHome getResult() {
        return result;
    }

    public void setResult(ActionHome result) {
        this.result = result;
    }
}
