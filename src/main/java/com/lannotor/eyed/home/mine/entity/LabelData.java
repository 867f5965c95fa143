/*
 * Holds every label as a plain string list read through getLabels; the list is null until the
 * reply fills it.
 */
package com.lannotor.eyed.home.mine.entity;

import com.lannotor.eyed.version3.view.campaign.entity.CommenResult;

import java.util.List;

/**
 * 所有标签：{"code":"0000","msg":"…","result":["标签",…]}
 */
public class LabelData extends CommenResult {
    private List<String> result;

    public List<String> getLabels() {
        return result;
    }
}
