/*
 * Holds what the upgrade reply says about the newest version: a numeric code, a version name, a
 * description, a download address and the upgrade type. It has getters only and no setters.
 */
package com.lannotor.eyed.version3.view.circle.entity;

/**
 * The newest app version the backend offers (v3/activity/cover/upgrade): upgradeType 1 forces
 * the update, 2 offers it.
 */
public class UpdateAppInfo {
    private int verCode;
    private String version;
    private String desc;
    private String url;
    private int upgradeType;

    public int getVerCode() {
        return verCode;
    }

    public String getVersion() {
        return version;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public int getUpgradeType() {
        return upgradeType;
    }
}
