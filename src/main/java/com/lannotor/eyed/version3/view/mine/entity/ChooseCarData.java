package com.lannotor.eyed.version3.view.mine.entity;

import java.io.Serializable;
import java.util.List;

/** The user's bound plates (v3/wallet/findUserCarNumbers). */
public class ChooseCarData {
    private String code;
    private String msg;
    private List<Result> result;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Result> getResult() {
        return result;
    }

    public static class Result implements Serializable {
        private String carNumber;

        public String getCarNumber() {
            return carNumber;
        }
    }
}
