/*
 * Base holder of a reply's code and msg as plain strings. Nothing here checks the code, so callers
 * compare it against the success value themselves.
 */
package com.lannotor.eyed.version3.view.campaign.entity;

/**
 * The frame of every reply: code ("0000" success) and msg; replies with a result extend it.
 */
public class CommenResult {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
