/*
 * Pairs two ints fixed at construction, with no setters, so an instance never changes once built.
 */
package com.lannotor.eyed.version3.view.circle.entity;

public class EmojiIndicatorInfo {
    private int emojiType;
    private int indicatorIndex;

    public EmojiIndicatorInfo(int emojiType, int indicatorIndex) {
        this.emojiType = emojiType;
        this.indicatorIndex = indicatorIndex;
    }

    public int getEmojiType() {
        return emojiType;
    }

    public int getIndicatorIndex() {
        return indicatorIndex;
    }
}
