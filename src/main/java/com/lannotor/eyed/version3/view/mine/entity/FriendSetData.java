/*
 * Holds three string flags with plain getters and setters and no checks or defaults, so each stays
 * null until set.
 */
package com.lannotor.eyed.version3.view.mine.entity;

public class FriendSetData {

    private String blockFlag;
    private String hideOtherFlag;
    private String hideMeFlag;

    public String getBlockFlag() {
        return blockFlag;
    }

    public void setBlockFlag(String blockFlag) {
        this.blockFlag = blockFlag;
    }

    public String getHideOtherFlag() {
        return hideOtherFlag;
    }

    public void setHideOtherFlag(String hideOtherFlag) {
        this.hideOtherFlag = hideOtherFlag;
    }

    public String getHideMeFlag() {
        return hideMeFlag;
    }

    public void setHideMeFlag(String hideMeFlag) {
        this.hideMeFlag = hideMeFlag;
    }
}
