/*
 * Wraps one hot-topic string in result.
 */
package com.lannotor.eyed.version3.view.find.entity;

/**
 * A hot topic offered on the search screen (v3/search/findHotTopicList).
 */
public class HotSpotsData {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
