/*
 * Bundles a list of member ids and a list of member names into one object; the fields hold the
 * caller's lists themselves, not copies.
 */
package com.lannotor.eyed.home.message.event;

import java.util.ArrayList;

/**
 * 描述: @多个人时的通知
 */

public class AtMultiPeopleEvent {

    public final ArrayList<String> memberIds;
    public final ArrayList<String> memberNames;

    public AtMultiPeopleEvent(ArrayList<String> memberIds, ArrayList<String> memberNames) {
        this.memberIds = memberIds;
        this.memberNames = memberNames;
    }
}
