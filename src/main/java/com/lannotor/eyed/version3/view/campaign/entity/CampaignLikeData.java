/*
 * Holds one hot word in result, read and written through its only getter and setter; result is
 * null until it is set.
 */
package com.lannotor.eyed.version3.view.campaign.entity;

/**
 * A hot word of the campaign search ("guess you like", v3/activity/guessword).
 */
public class CampaignLikeData {

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
