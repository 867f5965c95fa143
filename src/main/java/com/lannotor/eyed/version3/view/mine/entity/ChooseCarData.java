/*
 * Wraps the plate list, one Result per plate, in a subclass of CommenResult.
 */
package com.lannotor.eyed.version3.view.mine.entity;

import com.lannotor.eyed.version3.view.campaign.entity.CommenResult;

import java.io.Serializable;
import java.util.List;

/** The user's bound plates (v3/wallet/findUserCarNumbers). */
public class ChooseCarData extends CommenResult {
    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    /**
     * Serializable, so a plate can be put into an Intent or Bundle.
     */
    public static class Result implements Serializable {
        private String carNumber;

        public String getCarNumber() {
            return carNumber;
        }
    }
}
