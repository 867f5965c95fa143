/*
 * Adds only sender to the shared circle request fields; everything else comes from
 * RequestCircleData.
 */
package com.lannotor.eyed.home.message.entity;


/**
 * A circle join request row.
 */
public class RequestGroupData extends RequestCircleData {
    private String sender;

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }
}
