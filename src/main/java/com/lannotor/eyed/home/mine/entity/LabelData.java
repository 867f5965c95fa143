package com.lannotor.eyed.home.mine.entity;

import java.util.List;

/**
 * 所有标签：{"code":"0000","msg":"…","result":["标签",…]}
 */
public class LabelData {
    private String code;
    private String msg;
    private List<String> result;

    public String getCode() {
        return code;
    }

    public List<String> getLabels() {
        return result;
    }
}
