/*
 * Adds a list of dynamic rows to the fields inherited from CommenResult. Each Result is a
 * DynamicRowData with one extra String type.
 */
package com.lannotor.eyed.home.home.entity;

import com.lannotor.eyed.version3.view.campaign.entity.CommenResult;

import java.util.List;

/**
 * Reply of v3/gp/listGpDynamic: a group's dynamics.
 */
public class GroupDynamicData extends CommenResult {
    /**
     * Null until set; a reply without rows leaves getResult returning null, not an empty list.
     */
    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    public static class Result extends DynamicRowData {
        private String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
